/*
 * Fetches a package's detail through findGoodsSetDetail and hands a ResultGoodsSetBean to a
 * ResultGoodsSetInterface. It takes the same RequestDetailBean as the product detail call, wraps
 * it as {"data":...}, Base64-encodes it into the json query parameter and sends it through
 * BaseControl.request. callBack decodes and parses the reply. Network, decode and encode failures
 * reach getGoodsSet as a ResultGoodsSetBean with a ConstInt status and errorMsg. destory cancels
 * the pending request and detaches the listener.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultGoodsSetInterface;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultGoodsSetBean;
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
 * 套餐详情 (findGoodsSetDetail)
 */
public class GoodsSetDetailControl extends BaseControl {
	/**
	 * Receives every result and error bean. Null after destory.
	 */
	ResultGoodsSetInterface mInterface = null;

	/**
	 * One callback serves all requests from this instance.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultGoodsSetBean result = new ResultGoodsSetBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getGoodsSet(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultGoodsSetBean result;
			try {
				// The server Base64-wraps its JSON, so the body is decoded before parsing.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultGoodsSetBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultGoodsSetBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			if (mInterface != null) {
				mInterface.getGoodsSet(result);
			}
		}

	};

	public GoodsSetDetailControl(ResultGoodsSetInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	public void requestGoodsSetDetail(RequestDetailBean request) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findGoodsSetDetail");

		String data = GsonHelper.getGson().toJson(request);
		// For example, a bean that serializes to {"id":4} gives {"data":{"id":4}}, and no authCode
		// is added.
		String s = "{\"data\":" + data + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// When encoding fails, nothing is sent and the listener is told synchronously.
			ResultGoodsSetBean result = new ResultGoodsSetBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getGoodsSet(result);
			}
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		// Cancelling before clearing keeps a late reply from reaching the listener. The control
		// cannot be reused afterwards.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
