/*
 * Requests a goods list from the server, sending a RequestGoodsListBean as the request body, and
 * hands the parsed ResultShopGoodsListBean to a ResultShopGoodsListInterface listener.
 * requestShopGoodsList always names the findGoodsList server method. request serializes the bean
 * with Gson as the data member of a JSON envelope, Base64-encodes it into the query parameters and
 * sends it with the shared callBack. Encoding, network and decoding failures reach the listener
 * through getGoodsList as results with a status code.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultShopGoodsListInterface;
import com.garvarel.client.request.RequestGoodsListBean;
import com.garvarel.client.result.ResultShopGoodsListBean;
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
 * 获取商品列表
 * 
 */
public class ShopGoodsListControl extends BaseControl {

	public ShopGoodsListControl(ResultShopGoodsListInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	/**
	 * The null default is applied before the constructor body runs, so the listener passed to the
	 * constructor stays in place.
	 */
	ResultShopGoodsListInterface mInterface = null;

	public void requestShopGoodsList(RequestGoodsListBean request) {

		request(request, "findGoodsList");
	}

	/**
	 * 获取商品列表
	 * 
	 * @param request
	 * @param methodName
	 */
	void request(RequestGoodsListBean request, String methodName) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName",
				"dhtc");
		params.addQueryStringParameter("serviceName",
				"cService");
		params.addQueryStringParameter("methodName", methodName);

		// The Gson output is inserted unchanged as the value of data, giving {"data":<bean JSON>}.
		String data = GsonHelper.getGson().toJson(request);
		String s = "";
		s += "{\"data\":";

		s += data;
		s += "}";

		// If encoding fails, nothing is sent and the listener gets BASE64_ENCODE_ERROR.
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultShopGoodsListBean result = new ResultShopGoodsListBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null) {
				mInterface.getGoodsList(result);
			}
			return;
		}
		// This two-argument call takes params and a callback, so it reaches the inherited request,
		// not this class's request(RequestGoodsListBean, String).
		request(params, callBack);
	}
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String responseMsg) {
			LogUtils.e(exception.getMessage() + "  " + responseMsg);
			ResultShopGoodsListBean result = new ResultShopGoodsListBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null) {
				mInterface.getGoodsList(result);
			}
		}

		// Decodes the Base64 body, then parses it. On a decoding failure the result carries
		// BASE64_DECODE_ERROR and is still delivered below.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String resultStr = "";
			ResultShopGoodsListBean result = null;
			try {
				resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultShopGoodsListBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultShopGoodsListBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if(mInterface != null) {
				mInterface.getGoodsList(result);
			}

		}
	};
	/**
	 * Clears the listener and callback after base cleanup, so later replies find no listener.
	 */
	public void destory() {
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
