/*
 * Logs a user in and reports the server reply to a ResultLoginDataInterface. requestLogin fills a
 * reused User bean with the login name and the MD5 digest of the password. It wraps the serialized
 * bean under "data", Base64-encodes it into the "json" parameter and sends it with the inherited
 * request method. The callback decodes the reply into a ResultLoginBean. Network failures and
 * Base64 errors arrive through the same getLoginResult call, carrying status and errorMsg.
 */
package com.garvarel.client.controls;

import com.garvarel.client.bean.User;
import com.garvarel.client.interfaces.ResultLoginDataInterface;
import com.garvarel.client.result.ResultLoginBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.dalmeto.foundation.utils.MD5;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 登录 (login). Sends a User bean like RegisterControl: username and the MD5 of the password.
 * The reply (user with id and authCode) comes through getLoginResult.
 */
public class LoginControl extends BaseControl {
	ResultLoginDataInterface mInterface = null;
	/**
	 * A single bean is reused across calls; each requestLogin overwrites username and password
	 * before serializing, so only the latest values are sent.
	 */
	User requestBean = null;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultLoginBean result = new ResultLoginBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getLoginResult(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultLoginBean result;
			try {
				// The reply is Base64 text, like the request, and is decoded before Gson parsing.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultLoginBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultLoginBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			if (mInterface != null) {
				mInterface.getLoginResult(result);
			}
		}

	};

	public LoginControl(ResultLoginDataInterface mInterface) {
		super();
		this.mInterface = mInterface;
		// Created here so requestLogin can fill it; destory sets it to null, so requestLogin must
		// not be called after teardown.
		requestBean = new User();
	}

	public void requestLogin(String loginName, String password) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "login");

		requestBean.username = loginName;
		// The password enters the payload only as its MD5 digest, not as typed.
		requestBean.password = MD5.encode(password);
		String data = GsonHelper.getGson().toJson(requestBean);
		String s = "{\"data\":" + data + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultLoginBean result = new ResultLoginBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getLoginResult(result);
			}
			// Nothing is sent when encoding fails; the listener already has the error bean.
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		callBack = null;
		// Also drops the reused request bean along with the listener and the callback.
		requestBean = null;
	}
}
