/*
 * Requests the details of one order by id and delivers the outcome to a ResultOrderInterface
 * listener. requestOrderDetail builds the JSON payload by string concatenation, Base64-encodes it
 * into the "json" query parameter and sends it through the inherited request with callBack.
 * callBack decodes and parses the reply into a ResultOrderBean. On a network or decode failure it
 * builds a bean with the matching ConstInt status instead, and it passes the bean on only while
 * the listener is still set.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultOrderInterface;
import com.garvarel.client.result.ResultOrderBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class OrderDetailControl extends BaseControl {
	/**
	 * Null-checked before every call because destory clears it and a reply can arrive afterwards.
	 */
	ResultOrderInterface mInterface = null;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultOrderBean result = new ResultOrderBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getOrder(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultOrderBean result;
			try {
				// Response text is Base64, so it is decoded first and the decoded JSON is parsed
				// into ResultOrderBean.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultOrderBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultOrderBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";

			}

			if (mInterface != null) {
				mInterface.getOrder(result);
			}
		}

	};

	public OrderDetailControl(ResultOrderInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	/**
	 * 
	 * 描述：获得订单详情
	 * 
	 * @param id
	 * @param authCode
	 */
	protected void requestOrderDetail(String id, String authCode) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findOrderDetail");

		// For id "12" and authCode "ab", s is {"data":{id:"12"}, "authCode":"ab"}; both values are
		// inserted into the text exactly as given.
		String s = "{\"data\":{id:\"" + id + "\"}, \"authCode\":\"" + authCode
				+ "\"}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultOrderBean result = new ResultOrderBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getOrder(result);
			}
			// Returning skips request, so no network call follows an encode error.
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		super.destory();
		// Clearing the listener and callback means a late reply is dropped by the null checks in
		// callBack.
		mInterface = null;
		callBack = null;
	}

}
