/*
 * Files a complaint through cService's addComplainInfo and reports the outcome through
 * getAddComplaintData as a BaseReturnBean. requestAddComplaint combines the Gson form of the
 * complaint bean with the authCode, Base64-encodes the text into the json query parameter and
 * passes it to the inherited request with the shared callBack. The callback decodes and parses the
 * reply. A network, encode or decode failure instead yields a bean with only status and errorMsg
 * set.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultAddComplaintDataInterface;
import com.garvarel.client.request.RequestAddComplaintBean;
import com.garvarel.client.result.BaseReturnBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 投诉商铺 (addComplainInfo). authCode is spliced in verbatim, as SignControl does.
 */
public class AddComplaintControl extends BaseControl {
	/**
	 * Set at construction and nulled by destory; every report checks it, so replies after destory
	 * are dropped.
	 */
	ResultAddComplaintDataInterface mInterface = null;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			BaseReturnBean result = new BaseReturnBean();
			// The caller sees a network failure as a result with NET_ERROE_CODE, not as an
			// exception.
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getAddComplaintData(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			BaseReturnBean result;
			try {
				// The reply body is Base64; it is decoded into JSON before being parsed into
				// BaseReturnBean.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						BaseReturnBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new BaseReturnBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			// Reached for both a parsed reply and a decode failure, so each reply produces one
			// report.
			if (mInterface != null) {
				mInterface.getAddComplaintData(result);
			}
		}

	};

	public AddComplaintControl(ResultAddComplaintDataInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	public void requestAddComplaint(RequestAddComplaintBean request, String authCode) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "addComplainInfo");

		String data = GsonHelper.getGson().toJson(request);
		// authCode goes through the same Gson serializer, so it arrives as a quoted JSON value:
		// bean JSON J with code "abc" gives {"data":J, "authCode":"abc"}.
		String s = "{\"data\":" + data + ", \"authCode\":" + GsonHelper.getGson().toJson(authCode) + "}";
		try {
			// If encoding fails, the error is reported immediately and the return means no request
			// is sent.
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BaseReturnBean result = new BaseReturnBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getAddComplaintData(result);
			}
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		super.destory();
		// Clears the interface so that a reply still in flight is dropped instead of reaching a
		// finished screen.
		mInterface = null;
		callBack = null;
	}
}
