/*
 * Adds, updates or deletes a shipping address on the server and reports the outcome to a
 * ResultBaseDataInterface listener. The three public methods differ only in the server method name
 * they pass to request. request serializes the address bean with Gson, wraps it as the data member
 * of a JSON object, Base64-encodes it into the query parameters and sends it with the shared
 * callBack. Every outcome reaches the listener through getBaseData as a BaseReturnBean.
 */
package com.garvarel.client.controls;

import com.garvarel.client.bean.ShipingAddressBean;
import com.garvarel.client.interfaces.ResultBaseDataInterface;
import com.garvarel.client.result.BaseReturnBean;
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

public class ShipingAddressControl extends BaseControl {
	public ShipingAddressControl(ResultBaseDataInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}
	
	/**
	 * Field initializers run before the constructor body, so this null does not undo the
	 * constructor's assignment. The callback checks this field before each delivery.
	 */
	ResultBaseDataInterface mInterface = null;

	public void requestAddNewShipingAddress(ShipingAddressBean newAddress) {
		request(newAddress, "addReceiveAddress");
	}

	public void requestUpdateNewShipingAddress(ShipingAddressBean newAddress) {
		request(newAddress, "updateReceiveAddress");
	}

	public void requestDeleteNewShipingAddress(ShipingAddressBean newAddress) {
		request(newAddress, "deleteReceiveAddress");
	}

	/**
	 * 增删改
	 * 
	 * @param newAddress
	 * @param method
	 */
	void request(ShipingAddressBean newAddress, String method) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName",
				"dhtc");
		params.addQueryStringParameter("serviceName",
				"cService");
		params.addQueryStringParameter("methodName", method);

		// The shared GsonHelper instance does the serializing, so field names follow its
		// configuration. Its output becomes the data value, as in {"data":{...address fields...}}.
		String data = GsonHelper.getGson().toJson(newAddress);
		String s = "";
		s += "{\"data\":";

		s += data;
		s += "}";
		// An encoding failure sends nothing and reports BASE64_ENCODE_ERROR instead.
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BaseReturnBean result = new BaseReturnBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null) {
				mInterface.getBaseData(result);
			}
			return;
		}
		// This call takes RequestParams and a callback, so it resolves to the inherited
		// two-argument method rather than to request(ShipingAddressBean, String) above.
		request(params, callBack);
	}

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String responseMsg) {
			LogUtils.e(exception.getMessage() + "  " + responseMsg);
			BaseReturnBean result = new BaseReturnBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null) {
				mInterface.getBaseData(result);
			}
		}

		// Decodes the Base64 body before parsing. On a decoding failure it reports
		// BASE64_DECODE_ERROR and returns at once, so the listener is not called a second time
		// below.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String resultStr = "";
			BaseReturnBean result = null;
			try {
				resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						BaseReturnBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new BaseReturnBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
				if(mInterface != null) {
					mInterface.getBaseData(result);
				}
				return;
			}

			if(mInterface != null) {
				mInterface.getBaseData(result);
			}
		}
	};

	/**
	 * Clears only the listener after base cleanup. callBack stays set, but with mInterface null
	 * any later reply is dropped.
	 */
	public void destory() {
		super.destory();
		mInterface = null;
	}
}
