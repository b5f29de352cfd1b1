/*
 * Asks the server for a comment count through findDiscussCount and hands a ResultCommentCountBean
 * to a ResultCommentCountInterface. requestCommentCount serializes the request bean as
 * {"data":...} with no authCode, Base64-encodes it into the json query parameter and sends it
 * through BaseControl.request. callBack decodes and parses the reply. Network, decode and encode
 * failures come back as a ResultCommentCountBean with a ConstInt status and errorMsg. destory
 * cancels the pending request and detaches the listener.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultCommentCountInterface;
import com.garvarel.client.request.RequestCommentCountBean;
import com.garvarel.client.result.ResultCommentCountBean;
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
 * 评论数 (findDiscussCount)
 */
public class CommentCountControl extends BaseControl {
	/**
	 * Receives both counts and error beans. The null checks before each call keep a destroyed
	 * control from reporting anything.
	 */
	ResultCommentCountInterface mInterface = null;

	/**
	 * Shared by every count request on this instance.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultCommentCountBean result = new ResultCommentCountBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getCommentCount(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultCommentCountBean result;
			try {
				// The body arrives Base64-encoded, so it is decoded before the JSON is parsed.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultCommentCountBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultCommentCountBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			if (mInterface != null) {
				mInterface.getCommentCount(result);
			}
		}

	};

	public CommentCountControl(ResultCommentCountInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	public void requestCommentCount(RequestCommentCountBean request) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findDiscussCount");

		String data = GsonHelper.getGson().toJson(request);
		// For example, a bean that serializes to {"id":3} gives s = {"data":{"id":3}}. This call
		// sends no authCode.
		String s = "{\"data\":" + data + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// No request is made on this path. The listener receives BASE64_ENCODE_ERROR before
			// requestCommentCount returns.
			ResultCommentCountBean result = new ResultCommentCountBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getCommentCount(result);
			}
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		// The request is cancelled first so no late reply can arrive, then the references are
		// cleared. The instance cannot be reused afterwards.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
