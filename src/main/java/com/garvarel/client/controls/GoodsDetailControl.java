/*
 * Fetches one product's detail through findGoodsInfoDetail and hands a ResultGoodsBean to a
 * ResultGoodsDetailInterface. requestGoodsDetail serializes a RequestDetailBean as {"data":...},
 * Base64-encodes it into the json query parameter and sends it through BaseControl.request.
 * callBack decodes and parses the reply. Network, decode and encode failures reach getGoodsDetail
 * as a ResultGoodsBean with a ConstInt status and errorMsg. destory cancels the pending request
 * and detaches the listener.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultGoodsDetailInterface;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultGoodsBean;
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
 * 商品详情 (findGoodsInfoDetail)
 */
public class GoodsDetailControl extends BaseControl {
	/**
	 * All outcomes go to getGoodsDetail. Null after destory, so late results are dropped.
	 */
	ResultGoodsDetailInterface mInterface = null;

	/**
	 * Shared by every detail request of this instance.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultGoodsBean result = new ResultGoodsBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getGoodsDetail(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultGoodsBean result;
			try {
				// The reply is decoded from Base64 before the JSON is parsed.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultGoodsBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultGoodsBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			if (mInterface != null) {
				mInterface.getGoodsDetail(result);
			}
		}

	};

	public GoodsDetailControl(ResultGoodsDetailInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	public void requestGoodsDetail(RequestDetailBean request) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findGoodsInfoDetail");

		String data = GsonHelper.getGson().toJson(request);
		// For example, a bean that serializes to {"id":9} gives {"data":{"id":9}}. This call sends
		// no authCode.
		String s = "{\"data\":" + data + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// No request is sent on this path, and the failure is delivered before
			// requestGoodsDetail returns.
			ResultGoodsBean result = new ResultGoodsBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getGoodsDetail(result);
			}
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		// The request is cancelled first, then the listener and callback are released, ending the
		// instance's use.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
