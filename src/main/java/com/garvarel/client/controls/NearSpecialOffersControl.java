/*
 * Fetches the list of nearby special offers from the remote service and hands the outcome to a
 * ResultSpecailOffersInterface listener. requestSpecialOffers serializes the request bean and
 * wraps it as {"data": ...}. It Base64-encodes that text into the "json" query parameter and
 * passes it, with the shared callBack, to the inherited request method. callBack Base64-decodes
 * the reply, parses it into a ResultNearSpecialOffersBean and forwards it; network and encoding
 * failures become beans that carry a ConstInt status instead. destory clears both the listener and
 * the callback, so it is meant to be the last call on an instance.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultSpecailOffersInterface;
import com.garvarel.client.request.RequestNearBean;
import com.garvarel.client.result.ResultNearSpecialOffersBean;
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

public class NearSpecialOffersControl extends BaseControl{

	/**
	 * Receives every outcome. Each use is null-checked because destory sets it to null while a
	 * reply may still be pending.
	 */
	ResultSpecailOffersInterface mInterface = null;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			// A network failure still reaches the listener as a normal result bean, so the
			// listener only has to inspect status rather than handle a separate error path.
			ResultNearSpecialOffersBean result = new ResultNearSpecialOffersBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getSpecailOffers(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultNearSpecialOffersBean result;
			try {
				// The reply body is Base64 text, so it has to be decoded before Gson can parse it.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultNearSpecialOffersBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If decoding fails, this error bean replaces the parsed one, and the listener is
				// still called once for this reply.
				result = new ResultNearSpecialOffersBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";

			}

			if (mInterface != null) {
				mInterface.getSpecailOffers(result);
			}
		}

	};

	public NearSpecialOffersControl(ResultSpecailOffersInterface mInterface) {

		super();
		this.mInterface = mInterface;
	}

	public void requestSpecialOffers(RequestNearBean request) {

		
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findNearSpecialOfferList");

		String data = GsonHelper.getGson().toJson(request);
		// If data is {"a":1}, s becomes {"data":{"a":1}}; this service is sent no authCode.
		String s = "{\"data\":" + data + "}";

		try {

			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultNearSpecialOffersBean result = new ResultNearSpecialOffersBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";

			if (mInterface != null) {
				mInterface.getSpecailOffers(result);
			}
			// Returning here skips the network call once the listener has been told of the encode
			// error.
			return;
		}

		request(params, callBack);
	}

	@Override
	public void destory() {

		super.destory();
		mInterface = null;
		// After this, a later requestSpecialOffers would hand request a null callBack.
		callBack = null;
	}
	
}
