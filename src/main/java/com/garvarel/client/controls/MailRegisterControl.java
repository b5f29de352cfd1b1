/*
 * Registers an account by mail: requestRegisterByMail fills a reused User bean with the mail as
 * username and an MD5 hash of the password. The private request method then wraps the bean's Gson
 * JSON as {"data":...}, Base64-encodes it into the "json" query parameter and passes it with
 * registerCallback to the inherited two-argument request. registerCallback Base64-decodes the
 * reply, parses it into a BaseReturnBean and hands it to the ResultMailRegisterInterface. Each
 * failure path (encoding, network, decoding) delivers a bean whose status is a ConstInt error code
 * instead, so a non-null listener gets one result per attempt.
 */
package com.garvarel.client.controls;

import com.garvarel.client.bean.User;
import com.garvarel.client.interfaces.ResultMailRegisterInterface;
import com.garvarel.client.result.BaseReturnBean;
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

public class MailRegisterControl extends BaseControl {
	
	ResultMailRegisterInterface mInterface = null;
	
	/**
	 * requestBean is created here rather than at its declaration further down. Field initializers
	 * run before the constructor body, so that later "= null" initializer does not undo this
	 * assignment.
	 */
	public MailRegisterControl(ResultMailRegisterInterface imply) {
		mInterface = imply;
		
		requestBean = new User();
	}
	
	RequestCallBack<String> registerCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			
			//---返回错误信息---//
            BaseReturnBean result = new BaseReturnBean();
            result.status = ConstInt.NET_ERROE_CODE;
            result.errorMsg = "网络错误!";
            if (mInterface != null) mInterface.getMailRegister(result);
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			
			BaseReturnBean result = null;
			try {
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, BaseReturnBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
                // A decode failure is reported as a ResultLoginBean with BASE64_DECODE_ERROR. The
                // early return keeps the listener from being called a second time by the final
                // line of onSuccess.
                ResultLoginBean resultLoginBean = new ResultLoginBean();
                resultLoginBean.status = ConstInt.BASE64_DECODE_ERROR;
                resultLoginBean.errorMsg = "base64解码错误";
                if (mInterface != null) mInterface.getMailRegister(resultLoginBean);
                return;
			}
            if (mInterface != null) mInterface.getMailRegister(result);
		}
	};
	
	public void requestRegisterByMail(String mail, String password) {
		// The bean is reused across calls, so the fields this request does not use are reset to
		// null each time, and only username and the hashed password carry values.
		requestBean.username = mail;
		
		requestBean.authCode = null;
		requestBean.id = null;
		requestBean.password = MD5.encode(password);
		requestBean.loginCode =null;
		
		request("registerByMail", registerCallback);
	}
	
	User requestBean = null;
	
	void request(String methodName, RequestCallBack<String> callback) {
		RequestParams params = new RequestParams();
        params.addQueryStringParameter("applicationName", "dhtc");
        params.addQueryStringParameter("serviceName", "cService");
        params.addQueryStringParameter("methodName", methodName);
        
        // Example: a bean that serializes to {"username":"a"} becomes {"data":{"username":"a"}},
        // and that whole string is what gets Base64-encoded.
        String data = GsonHelper.getGson().toJson(requestBean);
        String jsonData = "{\"data\":" + data + "}";
        try {
            String base64Str = Base64.encode(jsonData);
            params.addQueryStringParameter("json", base64Str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            
            BaseReturnBean result = new BaseReturnBean();
            result.status = ConstInt.BASE64_ENCODE_ERROR;
            result.errorMsg = "base64编码错误";
            if (mInterface != null) mInterface.getMailRegister(result);
            return;
        }
        
        request(params, callback);
	}
	
	@Override
	public void destory() {
		super.destory();
		// Once this runs, requestRegisterByMail would dereference a null requestBean, so the
		// control must not be used again after destory.
		requestBean = null;
	}
}
