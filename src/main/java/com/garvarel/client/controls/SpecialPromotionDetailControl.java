/*
 * Requests the detail of one special promotion, calling the server method findPreferentialDetail,
 * and reports the result to a ResultSpecialPromotionInterface listener.
 * requestSpecialPromotionDetail serializes a RequestDetailBean with Gson, wraps it under "data",
 * and Base64-encodes it into the "json" query parameter. The parameters then go with callBack to
 * the inherited request method. callBack converts a network failure, a decode failure or a parsed
 * reply into a ResultSpecailPromotionBean, so the listener always sees a bean with a status.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultSpecialPromotionInterface;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultSpecailPromotionBean;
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

public class SpecialPromotionDetailControl extends BaseControl{
	/**
	 * Listener for results; when it is null, as after destory, results are built but not passed
	 * on.
	 */
	ResultSpecialPromotionInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultSpecailPromotionBean result = new ResultSpecailPromotionBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getSpecialPromotion(result);
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultSpecailPromotionBean result = null;
			try {
				// The response text is Base64, so it must be decoded before Gson can read it as
				// ResultSpecailPromotionBean.
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultSpecailPromotionBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultSpecailPromotionBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getSpecialPromotion(result);
			}
		}
	};
	
	public SpecialPromotionDetailControl(ResultSpecialPromotionInterface mInterface){
		this.mInterface = mInterface;
	}
	
	public void requestSpecialPromotionDetail(RequestDetailBean request) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findPreferentialDetail");
		String data = GsonHelper.getGson().toJson(request);
		// Gson output is embedded as a JSON object; for example, a bean serialized as {"id":"5"}
		// becomes {"data":{"id":"5"}} before encoding.
		String s = "{\"data\":" + data + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultSpecailPromotionBean result = new ResultSpecailPromotionBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getSpecialPromotion(result);
			}
			// Exits so that a failed encoding produces only the error result and no request.
			return;
		}
		request(params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// The callback is released together with the listener, so the control is finished after
		// this call.
		callBack = null;
	}
}
