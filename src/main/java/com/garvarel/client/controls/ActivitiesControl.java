/*
 * Requests activity lists from cService and reports every outcome through the single getActivities
 * callback. Both public methods wrap their bean's Gson form as {"data": ...}. requestList puts the
 * method name and the Base64 of that text into query parameters and passes them, with the shared
 * callBack, to the inherited request. Replies are Base64-decoded and parsed into
 * ResultActivitiesBean. A network failure or an encode or decode failure produces a bean with only
 * status and errorMsg set.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultActivityiesInterface;
import com.garvarel.client.request.RequestActivitiesBean;
import com.garvarel.client.request.RequestMarketsBean;
import com.garvarel.client.result.ResultActivitiesBean;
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
 * 活动列表: city activities (findCActivityInfoList) and nearby market activities
 * (findMarketActivityList). Both answer through getActivities.
 */
public class ActivitiesControl extends BaseControl {
	/**
	 * Set at construction and nulled by destory. Every report checks it, so nothing is delivered
	 * after destory.
	 */
	ResultActivityiesInterface mInterface = null;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultActivitiesBean result = new ResultActivitiesBean();
			// A network failure reaches the caller as a result carrying NET_ERROE_CODE, never as
			// an exception.
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getActivities(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultActivitiesBean result;
			try {
				// The body is Base64 text; it is decoded into JSON first and then parsed into the
				// result bean.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultActivitiesBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultActivitiesBean();
				// A decode failure is reported with BASE64_DECODE_ERROR instead of a parsed
				// result.
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			// A reply that lands after destory finds the interface null and is dropped.
			if (mInterface != null) {
				mInterface.getActivities(result);
			}
		}

	};

	public ActivitiesControl(ResultActivityiesInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	/** 城市活动列表 */
	public void requestHotActivities(RequestActivitiesBean request) {
		String data = GsonHelper.getGson().toJson(request);
		// A bean whose JSON is J is sent as {"data":J}.
		requestList("{\"data\":" + data + "}", "findCActivityInfoList");
	}

	/** 附近市场活动列表 */
	public void requestActivities(RequestMarketsBean request) {
		String data = GsonHelper.getGson().toJson(request);
		requestList("{\"data\":" + data + "}", "findMarketActivityList");
	}

	/**
	 * s is the whole json payload, Base64-encoded here.
	 */
	void requestList(String s, String methodName) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);

		try {
			// If encoding fails, the error is reported at once and the return skips the network
			// request entirely.
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultActivitiesBean result = new ResultActivitiesBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getActivities(result);
			}
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		super.destory();
		// Nulling the interface silences any reply still in flight, because the callback checks it
		// before reporting.
		mInterface = null;
		callBack = null;
	}
}
