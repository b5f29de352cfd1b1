/*
 * Asks the server for the user's score through findMyScore and hands a ResultStringBean to a
 * ResultStringInterface. requestGetIntegral builds the JSON text by hand from userId and adds the
 * authCode serialized through toJson. It then Base64-encodes the result into the json query
 * parameter and sends it through BaseControl.request. callBack decodes and parses the reply.
 * Network, decode and encode failures come back as a ResultStringBean carrying a ConstInt status.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.result.ResultStringBean;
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
 * 查询我的积分 (findMyScore). The score comes back as text in returnSingleObject.
 * authCode is spliced in verbatim, as SignControl does.
 */
public class GetIntegralControl extends BaseControl {
	/**
	 * Null after destory, which stops any further delivery.
	 */
	ResultStringInterface mInterface = null;

	/**
	 * The same callback handles every score request from this instance.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultStringBean result;
			try {
				// The body is Base64 text around the JSON, so it is decoded first.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultStringBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultStringBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
		}

	};

	public GetIntegralControl(ResultStringInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	public void requestGetIntegral(String userId, String authCode) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findMyScore");

		// No request bean is used here. For example, userId 42 and authCode abc give
		// {"data":{"userId":"42"}, "authCode":"abc"}.
		String s = "{\"data\":{\"userId\":\"" + userId + "\"}, \"authCode\":" + GsonHelper.getGson().toJson(authCode) + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// When encoding fails, nothing is sent and the listener gets BASE64_ENCODE_ERROR right
			// away.
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		// The request is cancelled before the fields are cleared. callBack is null afterwards, so
		// the control must not be used again.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
