/*
 * Requests shop details through one of two server methods and delivers the result to a
 * ResultShopDetailInterface listener. Both public methods serialize the same RequestDetailBean
 * with Gson and differ only in the method name they pass to requestShopDetail. requestShopDetail
 * wraps the JSON as the data member, Base64-encodes it and sends it with the shared callBack. Both
 * kinds of reply come back through one getShopDetail call as ResultShopDetailBean, and the call
 * carries no argument naming the request it answers.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultShopDetailInterface;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultShopDetailBean;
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

public class ShopDetailControl extends BaseControl {

	public ShopDetailControl(ResultShopDetailInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	ResultShopDetailInterface mInterface = null;

	public void requestShopBasicInfo(RequestDetailBean request) {
		String data = GsonHelper.getGson().toJson(request);
		requestShopDetail(data, "findShopBaseDetail");
	}

	public void requestShopExpandInfo(RequestDetailBean request) {
		String data = GsonHelper.getGson().toJson(request);
		requestShopDetail(data, "findShopOhterDetail");
	}

	/**
	 * 获取商铺信息
	 * 
	 * @param data
	 * @param methodName
	 */
	protected void requestShopDetail(String data, String methodName) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName",
				"dhtc");
		params.addQueryStringParameter("serviceName",
				"cService");
		params.addQueryStringParameter("methodName", methodName);

		// The data argument must already be JSON text, because it is spliced in unchanged. A
		// serialized bean {...} becomes {"data":{...}}.
		String s = "";
		s += "{\"data\":";

		s += data;
		s += "}";

		// An encoding failure skips the request and reports BASE64_ENCODE_ERROR.
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultShopDetailBean result = new ResultShopDetailBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null) {
				mInterface.getShopDetail(result);
			}
			return;
		}
		request(params, callBack);

	}
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String responseMsg) {
			LogUtils.e(exception.getMessage() + "  " + responseMsg);
			ResultShopDetailBean result = new ResultShopDetailBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null) {
				mInterface.getShopDetail(result);
			}
		}

		// The body is decoded from Base64 and then parsed. A decoding failure becomes
		// BASE64_DECODE_ERROR and goes through the same listener call below.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String resultStr = "";
			ResultShopDetailBean result = null;
			try {
				resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultShopDetailBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShopDetailBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if(mInterface != null) {
				mInterface.getShopDetail(result);
			}

		}
	};
	/**
	 * Drops the listener and callback references after base cleanup, so later replies find no
	 * listener.
	 */
	public void destory() {
		super.destory();
		mInterface = null;
		callBack = null;
	}

}
