/*
 * Loads a list of comments through findDiscussList and hands a ResultCommentBean to a
 * ResultCommentListInterface. requestCommentList serializes the request bean as {"data":...},
 * Base64-encodes it into the json query parameter and sends it through BaseControl.request.
 * callBack decodes and parses the reply. Network, decode and encode failures reach getCommentData
 * as a ResultCommentBean with a ConstInt status and errorMsg. destory cancels the pending request
 * and detaches the listener.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultCommentListInterface;
import com.garvarel.client.request.RequestCommentListBean;
import com.garvarel.client.result.ResultCommentBean;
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
 * 评论列表 (findDiscussList)
 */
public class CommentListControl extends BaseControl {
	/**
	 * Set once in the constructor and nulled by destory. All deliveries go through getCommentData.
	 */
	ResultCommentListInterface mInterface = null;

	/**
	 * One callback for every list request. A second request replaces the handler held by
	 * BaseControl.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultCommentBean result = new ResultCommentBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getCommentData(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultCommentBean result;
			try {
				// The reply JSON is Base64-wrapped, so it is decoded before parsing into
				// ResultCommentBean.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultCommentBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultCommentBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			if (mInterface != null) {
				mInterface.getCommentData(result);
			}
		}

	};

	public CommentListControl(ResultCommentListInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	public void requestCommentList(RequestCommentListBean request) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findDiscussList");

		String data = GsonHelper.getGson().toJson(request);
		// For example, a bean that serializes to {"page":2} gives {"data":{"page":2}}, and no
		// authCode is added.
		String s = "{\"data\":" + data + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Encoding failed, so nothing is sent and the listener learns of it synchronously.
			ResultCommentBean result = new ResultCommentBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getCommentData(result);
			}
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		// Cancelling before nulling the fields means no reply reaches the listener after teardown.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
