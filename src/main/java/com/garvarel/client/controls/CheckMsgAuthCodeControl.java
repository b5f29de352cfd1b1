/*
 * Asks the server to send a verification code, for registration by phone or for password recovery
 * by phone or mail. The three public methods differ only in methodName and all funnel into
 * requestCode. requestCode puts the phone or mail into one reused User bean, serializes it as
 * {"data":...}, Base64-encodes it and sends it through BaseControl.request. callBack decodes the
 * reply into a ResultStringBean for the listener, and failures arrive the same way with a ConstInt
 * status. destory cancels the request and clears the listener, the callback and the bean.
 */
package com.garvarel.client.controls;

import com.garvarel.client.bean.User;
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
 * 获取验证码 (注册 / 找回密码). The phone or mail goes in User.username, the same field that
 * RegisterControl, MailRegisterControl and ModifyPasswordControl send it in.
 */
public class CheckMsgAuthCodeControl extends BaseControl {
	ResultStringInterface mInterface = null;
	/**
	 * A single User is reused by every requestCode call. Only username is set here, and the other
	 * fields keep what new User() gives them. The field is null after destory, so requestCode must
	 * not run after that.
	 */
	User requestBean = null;

	/**
	 * The same callback answers all three code requests, so the listener cannot tell them apart by
	 * the callback alone.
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
				// The reply is Base64 text wrapping JSON, so it is decoded before parsing.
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

	public CheckMsgAuthCodeControl(ResultStringInterface mInterface) {
		super();
		this.mInterface = mInterface;
		requestBean = new User();
	}

	/** 注册验证码 */
	public void requestRegisterCheckAuthCodeByPhone(String phone) {
		requestCode(phone, "getLoginCodeForReg");
	}

	/** 找回密码验证码(手机) */
	public void requestForgetPasswordCheckAuthCodeByPhone(String phone) {
		requestCode(phone, "getLoginCodeForFindPwd");
	}

	/** 找回密码验证码(邮箱) */
	public void requestForgetPasswordCheckAuthCodeByMail(String mail) {
		requestCode(mail, "getLoginCodeForFindPwdByEmail");
	}

	/**
	 * methodName selects which code the server sends, and username carries the phone number or
	 * mail address.
	 */
	void requestCode(String username, String methodName) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);

		// The previous value is overwritten, but serialization happens on the next line, so each
		// call sends its own value even when calls come quickly.
		requestBean.username = username;
		String data = GsonHelper.getGson().toJson(requestBean);
		// For example, if the User serializes to {"username":"u1"}, then s is
		// {"data":{"username":"u1"}}.
		String s = "{\"data\":" + data + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// When encoding fails, no request is sent and the listener gets the error before
			// requestCode returns.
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
		// The request is cancelled first so nothing can call back. The bean is then released along
		// with the listener and callback.
		super.destory();
		mInterface = null;
		callBack = null;
		requestBean = null;
	}
}
