/*
 * Fetches the shipping address list for a given id and hands it to a
 * ResultShipingAddressesInterface listener. requestShipingAddresses puts the id in a JSON
 * envelope, Base64-encodes it into the query parameters and sends it with the shared callBack. The
 * callback decodes the reply and parses it into a ResultShipingAddressesBean. Encoding, network
 * and decoding failures all arrive at the same getShipingAddresses call, marked by a status code.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultShipingAddressesInterface;
import com.garvarel.client.result.ResultShipingAddressesBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ShipingAddressesControl extends BaseControl {

	public ShipingAddressesControl(ResultShipingAddressesInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	ResultShipingAddressesInterface mInterface = null;

	public void requestShipingAddresses(String id) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName",
				"dhtc");
		params.addQueryStringParameter("serviceName",
				"cService");
		params.addQueryStringParameter("methodName", "findReceiveAddressList");

		// For id "42" this builds {"data":{"linkMan":"42"}}. The parameter goes under the linkMan
		// key and is inserted without escaping.
		String s = "";
		s += "{\"data\":{";
		s += "\"linkMan\":\"" + id + "\"";
		s += "}"; // values
		s += "}"; // data
		// If encoding fails, nothing is sent and the listener gets BASE64_ENCODE_ERROR.
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultShipingAddressesBean result = new ResultShipingAddressesBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null) {
				mInterface.getShipingAddresses(result);
			}
			return;
		}
		request(params, callBack);

	}

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		// A network failure is logged and reported as NET_ERROE_CODE. The null check skips
		// delivery once destory has cleared the listener.
		@Override
		public void onFailure(HttpException exception, String responseMsg) {
			LogUtils.e(exception.getMessage() + "  " + responseMsg);
			ResultShipingAddressesBean result = new ResultShipingAddressesBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null) {
				mInterface.getShipingAddresses(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String resultStr = "";
			ResultShipingAddressesBean result = null;
			try {
				resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultShipingAddressesBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShipingAddressesBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if(mInterface != null) {
				mInterface.getShipingAddresses(result);
			}
		}
	};

	/**
	 * Once this runs, both fields are null, so a callback still pending finds no listener and
	 * delivers nothing.
	 */
	public void destory() {
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
