/*
 * Requests one activity's details from cService and reports every outcome through
 * getActivityDetail. City details send the Gson form of a RequestDetailBean, and market details
 * send a bare id; both wrap it as {"data": ...}. requestDetail Base64-encodes that text into the
 * json query parameter next to the method name and passes it to the inherited request with the
 * shared callBack. Replies are decoded and parsed into ResultActivityDetailBean. Network, encode
 * and decode failures become a bean with only status and errorMsg set.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultActivityDetailInterface;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultActivityDetailBean;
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
 * 活动详情: city activity (findCActivityInfoDetail) and market activity
 * (findMarketActivityDetail). Both answer through getActivityDetail.
 */
public class ActivityDetailControl extends BaseControl {
	/**
	 * Set at construction and nulled by destory; every report checks it first.
	 */
	ResultActivityDetailInterface mInterface = null;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultActivityDetailBean result = new ResultActivityDetailBean();
			// A network failure reaches the caller as a result with NET_ERROE_CODE rather than as
			// an exception.
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getActivityDetail(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultActivityDetailBean result;
			try {
				// The response is Base64; it is decoded before Gson parses it into the detail
				// bean.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultActivityDetailBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultActivityDetailBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			// A reply arriving after destory finds the interface null and is dropped.
			if (mInterface != null) {
				mInterface.getActivityDetail(result);
			}
		}

	};

	public ActivityDetailControl(ResultActivityDetailInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	/** 城市活动详情 */
	public void requestActivityDetail(RequestDetailBean request) {
		String data = GsonHelper.getGson().toJson(request);
		// A bean whose JSON is J is sent as {"data":J}.
		requestDetail("{\"data\":" + data + "}", "findCActivityInfoDetail");
	}

	/** 市场活动详情 */
	public void requestMarketActivityDetail(String id) {
		// The id is placed inside quotes as is; id 12 gives {"data":{"id":"12"}}.
		requestDetail("{\"data\":{\"id\":\"" + id + "\"}}", "findMarketActivityDetail");
	}

	/**
	 * s is the whole json payload, Base64-encoded here.
	 */
	void requestDetail(String s, String methodName) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);

		try {
			// If encoding fails, the error is reported right away and the return prevents any
			// request from being sent.
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultActivityDetailBean result = new ResultActivityDetailBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getActivityDetail(result);
			}
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		super.destory();
		// Once this is null, an in-flight reply still runs the callback but reports nothing.
		mInterface = null;
		callBack = null;
	}
}
