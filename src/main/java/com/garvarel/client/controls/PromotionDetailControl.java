/*
 * Fetches the details of one promotion from the service's findPromotionDetail method and reports
 * them to a ResultPromotionInterface listener. requestPromotionDetail serializes the
 * RequestDetailBean with Gson and wraps it as {"data": ...}. That text is Base64-encoded into the
 * "json" query parameter and handed, with callBack, to the inherited request. callBack decodes and
 * parses the reply into a ResultSalesBean, or builds one with a network or decode error status. It
 * forwards the bean while the listener is still set.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultPromotionInterface;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultSalesBean;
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

public class PromotionDetailControl extends BaseControl {
	/**
	 * Cleared by destory; each callback path checks it before delivering.
	 */
	ResultPromotionInterface mInterface = null;

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultSalesBean result = new ResultSalesBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getPromotion(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultSalesBean result;
			try {
				// The server's reply is Base64, so it is decoded first; a decode failure leads to
				// the error bean below instead of a parse.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultSalesBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultSalesBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";

			}

			if (mInterface != null) {
				mInterface.getPromotion(result);
			}
		}

	};

	public PromotionDetailControl(ResultPromotionInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	/**
	 * 
	 * 描述：获取促销详情
	 * 
	 * @param request
	 */
	public void requestPromotionDetail(RequestDetailBean request) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findPromotionDetail");

		String data = GsonHelper.getGson().toJson(request);
		// If data is {"a":1}, s becomes {"data":{"a":1}}.
		String s = "{\"data\":" + data + "}";

		try {

			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultSalesBean result = new ResultSalesBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";

			if (mInterface != null) {
				mInterface.getPromotion(result);
			}
			// Reporting and returning here keeps the request from being sent without its json
			// parameter.
			return;
		}

		request(params, callBack);

	}

	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		// A request made after this would pass a null callBack to request, so destory belongs
		// last.
		callBack = null;
	}
}
