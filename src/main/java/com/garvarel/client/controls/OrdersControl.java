/*
 * Loads a page of orders from the service's findOrderList method and reports it to a
 * ResultOrdersInterface listener. requestOrders serializes the request bean with Gson and adds the
 * auth code, also through Gson, to build {"data": ..., "authCode" : ...}. That text is
 * Base64-encoded into the "json" query parameter and sent with callBack through the inherited
 * request. callBack decodes the Base64 reply and parses it into a ResultOrdersBean, or builds one
 * with a network or decode error status. It then passes the bean on while the listener is still
 * set.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultOrdersInterface;
import com.garvarel.client.request.RequestOrdersBean;
import com.garvarel.client.result.ResultOrdersBean;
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

public class OrdersControl extends BaseControl {
	/**
	 * Null after destory; every callback path checks it so late replies are ignored.
	 */
	ResultOrdersInterface mInterface = null;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultOrdersBean result = new ResultOrdersBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getOrders(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultOrdersBean result;
			try {
				// Decoding comes before parsing because the server answers with Base64 text.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultOrdersBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultOrdersBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";

			}

			if (mInterface != null) {
				mInterface.getOrders(result);
			}
		}

	};
	
	public OrdersControl(ResultOrdersInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}
	/**
	 * 
	 * 描述：获取订单列表
	 * 
	 * @param request
	 * @param authCode
	 */
	public void requestOrders(RequestOrdersBean request, String authCode){
		
		
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findOrderList");

		String data = GsonHelper.getGson().toJson(request);
		// Serializing authCode with Gson quotes it: authCode "ab" gives {"data": {...}, "authCode"
		// :"ab"}; null gives the literal null.
		String s = "{\"data\": " + data + ", \"authCode\" :"+GsonHelper.getGson().toJson(authCode)+"}";
		try {

			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultOrdersBean result = new ResultOrdersBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";

			if (mInterface != null) {
				mInterface.getOrders(result);
			}
			// The early return means a failed encode never reaches the network.
			return;
		}

		request(params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// Clearing callBack as well means any requestOrders call must come before destory.
		callBack = null;
	}

}
