/*
 * Sends a join-activity request for the logged-in user and reports the reply to a
 * ResultJoinActivityInterface. The payload carries the serialized request bean under "data" plus
 * the authCode. It is Base64-encoded into the "json" query parameter and sent with the inherited
 * request method. The callback decodes and parses the reply into a ResultStringBean. Network
 * failures and Base64 errors are also reported as beans with status and errorMsg set.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultJoinActivityInterface;
import com.garvarel.client.request.RequestJoinActivityBean;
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
 * 参与活动 (addJoinCActivityLink). authCode is spliced in verbatim, as SignControl does.
 */
public class JoinActivityControl extends BaseControl {
	ResultJoinActivityInterface mInterface = null;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				// Failures use the same listener method as successes; callers tell them apart by
				// status.
				mInterface.getJoinActivityDate(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultStringBean result;
			try {
				// Decoding mirrors the Base64 encoding applied to the outgoing json parameter.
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
				mInterface.getJoinActivityDate(result);
			}
		}

	};

	public JoinActivityControl(ResultJoinActivityInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	public void requestJoinActivity(RequestJoinActivityBean request, String authCode) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "addJoinCActivityLink");

		String data = GsonHelper.getGson().toJson(request);
		// authCode is passed through Gson, so it is written as a quoted, escaped JSON string: abc
		// gives {"data":{...}, "authCode":"abc"}, and a null authCode gives the JSON literal null.
		String s = "{\"data\":" + data + ", \"authCode\":" + GsonHelper.getGson().toJson(authCode) + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getJoinActivityDate(result);
			}
			// Stops before sending because the payload could not be encoded; the error has already
			// been delivered.
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// After destory, late replies find a null listener and are discarded.
		callBack = null;
	}
}
