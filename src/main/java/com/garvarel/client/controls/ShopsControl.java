/*
 * Requests shop lists through one of two server methods and delivers them to a
 * ResultShopsInterface listener. findNearShopList takes a RequestShopListBean, and
 * findShopInfoInMarket takes a RequestMarketShopsBean. Both public methods serialize their bean
 * with Gson and pass the JSON to requestShops, which wraps it as the data member, Base64-encodes
 * it and sends it with the shared callBack. Both kinds of reply arrive through the same getShops
 * call as ResultShopsBean, with a status code on encoding, network or decoding failure.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultShopsInterface;
import com.garvarel.client.request.RequestMarketShopsBean;
import com.garvarel.client.request.RequestShopListBean;
import com.garvarel.client.result.ResultShopsBean;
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
 * 商铺列表api
 * 
 */
public class ShopsControl extends BaseControl {

	public ShopsControl(ResultShopsInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	/**
	 * Field initializers run before the constructor body, so this null does not replace the
	 * listener given to the constructor.
	 */
	ResultShopsInterface mInterface = null;

	public void requestNearbyShops(RequestShopListBean request) {
		String data = GsonHelper.getGson().toJson(request);
		requestShops(data, "findNearShopList");
	}

	public void requestMarketShops(RequestMarketShopsBean request) {
		String data = GsonHelper.getGson().toJson(request);

		requestShops(data, "findShopInfoInMarket");
	}

	/**
	 * 附近商铺，在某市查看商铺列表
	 * 
	 * @param data
	 * @param method
	 */
	void requestShops(String data, String method) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName",
				"dhtc");
		params.addQueryStringParameter("serviceName",
				"cService");

		params.addQueryStringParameter("methodName", method);

		// The space after the colon is ordinary JSON whitespace. For data {"a":1} the string
		// becomes {"data": {"a":1}}.
		String s = "";
		s += "{\"data\": ";
		s += data;
		s += "}";
		// On an encoding failure nothing is sent and BASE64_ENCODE_ERROR is reported to the
		// listener.
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultShopsBean result = new ResultShopsBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null) {
				mInterface.getShops(result);
			}
			return;
		}
		request(params, callBack);
	}

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String responseMsg) {
			LogUtils.e(exception.getMessage() + "  " + responseMsg);
			ResultShopsBean result = new ResultShopsBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null) {
				mInterface.getShops(result);
			}
		}

		// Decodes the Base64 body before parsing. A decoding failure is delivered as
		// BASE64_DECODE_ERROR through the same getShops call.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String resultStr = "";
			ResultShopsBean result = null;
			try {
				resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultShopsBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShopsBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if(mInterface != null) {
				mInterface.getShops(result);
			}
		}
	};
	/**
	 * Clears only these two references. BaseControl's destory is not invoked from here.
	 */
	public void destory() {
		mInterface = null;
		callBack = null;
	}
}
