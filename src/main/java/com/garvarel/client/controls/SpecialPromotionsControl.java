/*
 * Loads a list of special promotions near a location, calling the server method
 * findPreferentialList, and hands a ResultSpecialPromotionsBean to a
 * ResultSpecialPromotionsInterface listener. requestSpecialPromotions serializes a RequestNearBean
 * with Gson, wraps it under "data", Base64-encodes it as the "json" query parameter, and sends it
 * through the inherited request method with callBack. callBack reports a network failure as
 * NET_ERROE_CODE and a decode failure as BASE64_DECODE_ERROR. Otherwise it parses the decoded
 * reply.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultSpecialPromotionsInterface;
import com.garvarel.client.request.RequestNearBean;
import com.garvarel.client.result.ResultSpecialPromotionsBean;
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

public class SpecialPromotionsControl extends BaseControl{
	/**
	 * Receives both list results and error beans; null after destory, which makes the callbacks
	 * drop their output.
	 */
	ResultSpecialPromotionsInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultSpecialPromotionsBean result = new ResultSpecialPromotionsBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getSpecialPromotions(result);
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultSpecialPromotionsBean result = null;
			try {
				// Decoding precedes parsing because the server answers in Base64; parsing is
				// skipped if decoding throws.
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultSpecialPromotionsBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultSpecialPromotionsBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getSpecialPromotions(result);
			}
		}
	};
	
	public SpecialPromotionsControl(ResultSpecialPromotionsInterface mInterface){
		this.mInterface = mInterface;
	}
	
	public void requestSpecialPromotions(RequestNearBean request) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findPreferentialList");
		String data = GsonHelper.getGson().toJson(request);
		// The body has a single "data" key and no authCode, unlike requests built elsewhere that
		// also pass one.
		String s = "{\"data\":" + data + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultSpecialPromotionsBean result = new ResultSpecialPromotionsBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getSpecialPromotions(result);
			}
			// Returns early, so no request is made when encoding fails.
			return;
		}
		request(params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// Releasing the callback and listener ends this control's use.
		callBack = null;
	}
}
