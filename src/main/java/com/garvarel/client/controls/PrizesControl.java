/*
 * Loads the prize list from the service's findTrophyInfoList method and reports it to a
 * ResultPrizesInterface listener. requestPrizes only supplies that method name to a local request
 * overload. The overload serializes the RequestGoodsListBean into {"data": ...}, Base64-encodes it
 * into the "json" query parameter and sends it with callBack through the inherited request.
 * callBack decodes and parses the reply into a ResultPrizesBean, or builds one with a network or
 * decode error status. It forwards the bean while the listener is set, and destory clears both
 * fields.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultPrizesInterface;
import com.garvarel.client.request.RequestGoodsListBean;
import com.garvarel.client.result.ResultPrizesBean;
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

public class PrizesControl extends BaseControl {
	/**
	 * Set to null by destory, so each delivery is guarded by a null check.
	 */
	ResultPrizesInterface mInterface = null;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultPrizesBean result = new ResultPrizesBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getPrizes(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultPrizesBean result;
			try {
				// The reply is Base64 text; it is decoded before Gson parses it into
				// ResultPrizesBean.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultPrizesBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultPrizesBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";

			}

			if (mInterface != null) {
				mInterface.getPrizes(result);
			}
		}

	};

	public PrizesControl(ResultPrizesInterface mInterface) {
		super();

		this.mInterface = mInterface;
	}

	/**
	 * 
	 * 描述：获取奖品列表
	 * 
	 * @param request
	 */
	public void requestPrizes(RequestGoodsListBean request) {
		// Resolves to the two-argument overload below, because its arguments are a
		// RequestGoodsListBean and a String.
		request(request, "findTrophyInfoList");
	}

	/**
	 * The service method name is the only part of the request that varies; everything else is
	 * fixed or taken from the bean.
	 */
	void request(RequestGoodsListBean request, String methodName) {

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", methodName);

		String data = GsonHelper.getGson().toJson(request);
		// If data is {"a":1}, s becomes {"data":{"a":1}}; no authCode is included.
		String s = "{\"data\":" + data + "}";

		try {

			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultPrizesBean result = new ResultPrizesBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";

			if (mInterface != null) {
				mInterface.getPrizes(result);
			}
			// Returns after reporting, so a failed encode sends nothing.
			return;
		}

		// Calls the inherited request, not this overload, because params is a RequestParams and
		// callBack a RequestCallBack.
		request(params, callBack);

	}

	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
