/*
 * Sends a sign request to the server's "sign" method and reports the outcome to a
 * ResultStringInterface listener. requestSign puts fixed routing names and a Base64-encoded JSON
 * body into query parameters, then hands them with the shared callBack to the inherited request
 * method. callBack turns a network failure, a Base64 decode failure or a decoded reply into a
 * ResultStringBean with a status code. After destory the listener is null, so any later result is
 * dropped.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestSignInBean;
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

public class SignControl extends BaseControl{
	/**
	 * Receives every result, whether success or error; when it is null, results are built but not
	 * delivered.
	 */
	ResultStringInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultStringBean result = null;
			try {
				// The reply body is Base64 text, so it is decoded first and only then parsed by
				// Gson into ResultStringBean.
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultStringBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// On a decode failure a fresh bean carries BASE64_DECODE_ERROR, so the listener
				// still gets exactly one result.
				result = new ResultStringBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
		}
	};

	public SignControl(ResultStringInterface mInterface){
		this.mInterface = mInterface;
	}
	
	public void requestSign(RequestSignInBean request,String authCode) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "sign");
		String data = GsonHelper.getGson().toJson(request);
		// authCode is serialized by Gson as a JSON string, so any quotes in it are escaped; for
		// example, authCode abc gives {"data":{...}, "authCode":"abc"}.
		String s = "{\"data\":" + data + ", \"authCode\":" + GsonHelper.getGson().toJson(authCode) +"}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
			// Returns without sending, so the listener receives only the encode-error result.
			return;
		}
		request(params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		// Both the listener and the callback are dropped, so this instance should not issue
		// further requests after this call.
		mInterface = null;
		callBack = null;
	}
}
