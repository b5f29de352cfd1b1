/*
 * Fetches the detail of one special offer by shop id and offer id, and delivers a
 * ResultSpecialOfferBean to a ResultSpecialOfferInterface listener. requestSpecialOfferDetail
 * writes the JSON body by hand and Base64-encodes it into the "json" query parameter beside fixed
 * routing names. It then passes the parameters with callBack to the inherited request method.
 * callBack maps a network failure or a decode failure to ConstInt status codes, or parses the
 * decoded reply.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultSpecialOfferInterface;
import com.garvarel.client.result.ResultSpecialOfferBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class SpecialOfferDetailControl extends BaseControl{
	/**
	 * Target for results; after destory it is null and replies are silently discarded.
	 */
	ResultSpecialOfferInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultSpecialOfferBean result = new ResultSpecialOfferBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getSpecialOffer(result);
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultSpecialOfferBean result = null;
			try {
				String resultStr = Base64.decode(responseInfo.result);
				// Parsing runs only when decoding succeeds; a decode exception replaces it with an
				// error bean built below.
				result = GsonParser.onGetObjectByGson(resultStr, ResultSpecialOfferBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultSpecialOfferBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}
			if (mInterface != null) {
				mInterface.getSpecialOffer(result);
			}
		}
	};
	
	public SpecialOfferDetailControl(ResultSpecialOfferInterface mInterface){
		this.mInterface = mInterface;
	}
	
	public void requestSpecialOfferDetail(String shopId,String id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findSpecialOfferDetail");
		// The ids are pasted between quotes as they are, without escaping; for example, shopId 7
		// and id 12 give {"data":{shopId:"7", "id":"12"}}.
		String s = "{\"data\":{shopId:\"" + shopId + "\", \"id\":\"" + id + "\"}}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ResultSpecialOfferBean result = new ResultSpecialOfferBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getSpecialOffer(result);
			}
			// Stops before any network call when the body cannot be encoded.
			return;
		}
		request(params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		// A reply that arrives after this point reaches no listener.
		mInterface = null;
		callBack = null;
	}
}
