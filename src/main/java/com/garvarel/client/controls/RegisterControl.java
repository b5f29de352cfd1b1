/*
 * Registers a user by phone number and reports the server's answer as a ResultLoginBean to a
 * ResultLoginDataInterface listener. requestRegisterByPhone fills a reused User, passing the
 * password through MD5.encode, and then calls the local request overload. That overload serializes
 * the User into {"data": ...}, Base64-encodes it into the "json" query parameter and sends it with
 * registerCallback. registerCallback decodes and parses the reply, or builds a bean with a network
 * or decode error status, and passes it to the listener. destory sets the User to null, so
 * registration must not be requested afterwards.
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

public class RegisterControl extends BaseControl {

	/**
	 * A single User is reused for every call; its fields are overwritten each time instead of a
	 * new bean being built.
	 */
	User requestBean = null;
	ResultLoginDataInterface registerInterface = null;

	public RegisterControl(ResultLoginDataInterface registerInterface) {
		super();

		this.registerInterface = registerInterface;
		requestBean = new User();
	}

	/**
	 * Like any field initializer, this runs before the constructor body, but registerInterface is
	 * read only when a reply arrives, by which point it is set.
	 */
	RequestCallBack<String> registerCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultLoginBean result = new ResultLoginBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (registerInterface != null) {

				registerInterface.getLoginResult(result);
			}
			
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultLoginBean result;
			try {
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultLoginBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

				ResultLoginBean errorResult = new ResultLoginBean();
				errorResult.status = ConstInt.BASE64_DECODE_ERROR;
				errorResult.errorMsg = "base64解码错误";
				
				if (registerInterface != null) {

					registerInterface.getLoginResult(errorResult);
				}
				// The return is required: result is unassigned on this path, so the code below
				// could not compile if it were reached.
				return;
			}

			if (registerInterface != null) {

				registerInterface.getLoginResult(result);
			}
			
		}

	};

	public void requestRegisterByPhone(String phoneNumber, String password, String loginCode) {

		this.requestBean.username = phoneNumber;
		// authCode and id are cleared so that values left in the reused User are not sent with a
		// registration.
		this.requestBean.authCode = null;
		this.requestBean.id = null;
		// The password passes through MD5.encode before it is stored, so requestBean never holds
		// the raw value.
		this.requestBean.password = MD5.encode(password);
		this.requestBean.loginCode = loginCode;
		request("registerByPhone", registerCallback);
	}

	/**
	 * Unlike the inherited two-argument request, this overload takes the service method name first
	 * and reads the payload from requestBean.
	 */
	void request( String methodName,RequestCallBack<String> callback) {

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);

		// Serializes whatever requestBean holds, so requestRegisterByPhone must fill it before
		// calling this.
		String data = GsonHelper.getGson().toJson(requestBean);
		String s = "{\"data\":" + data + "}";

		try {

			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultLoginBean result = new ResultLoginBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";

			if (registerInterface != null) {

				registerInterface.getLoginResult(result);
			}
			return;
		}

		request(params, callback);

	}
	
	@Override
	public void destory() {
		super.destory();
		
		// After this, requestRegisterByPhone would throw NullPointerException at its first
		// assignment to requestBean.
		requestBean = null;
	}

}
