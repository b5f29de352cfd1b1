/*
 * Checks the app version by calling the server method checkVersion and delivers a
 * ResultVersionBean to a ResultVersionInterface listener. requestVersionData serializes a
 * RequestVersionBean with Gson and wraps it with authCode into a JSON object. It Base64-encodes
 * that object into the "json" query parameter and passes the parameters with callBack to the
 * inherited request method. callBack maps a network failure or a decode failure to ConstInt codes,
 * or parses the decoded reply.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultVersionInterface;
import com.garvarel.client.request.RequestVersionBean;
import com.garvarel.client.result.ResultVersionBean;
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

public class VersionControl extends BaseControl{
	/**
	 * Listener for version results; null after destory, so late replies go nowhere.
	 */
	ResultVersionInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultVersionBean result = new ResultVersionBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getVersionData(result);
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultVersionBean result = null;
			try {
				String resultStr = Base64.decode(responseInfo.result);
				// Gson reads the decoded text into ResultVersionBean; the catch below supplies an
				// error bean in its place.
				result = GsonParser.onGetObjectByGson(resultStr, ResultVersionBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultVersionBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getVersionData(result);
			}
		}
	};
	
	public VersionControl(ResultVersionInterface mInterface){
		this.mInterface = mInterface;
	}
	
	public void requestVersionData(RequestVersionBean request,String authCode) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "checkVersion");
		String data = GsonHelper.getGson().toJson(request);
		// authCode goes through Gson so it becomes a quoted, escaped JSON string; for example,
		// authCode x1 yields {"data":{...}, "authCode":"x1"}.
		String s = "{\"data\":" + data + ", \"authCode\":" + GsonHelper.getGson().toJson(authCode) +"}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultVersionBean result = new ResultVersionBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getVersionData(result);
			}
			// Leaves without sending, so the encode-error bean is the only result delivered.
			return;
		}
		request(params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// With the callback cleared as well, this instance is not meant for further requests.
		callBack = null;
	}
}
