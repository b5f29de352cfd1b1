/*
 * Fetches the prize-exchange history through findExchangeTrophyList and hands a
 * ResultHistoryintegralBean to a ResultHistoryintegralInterface. requestsHistoryintegralList wraps
 * the request bean and the authCode as {"data":..., "authCode":...}, Base64-encodes it into the
 * json query parameter and sends it through BaseControl.request. callBack decodes and parses the
 * reply. Network, decode and encode failures come back as a ResultHistoryintegralBean with only
 * status and errorMsg set. destory cancels the pending request and detaches the listener.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultHistoryintegralInterface;
import com.garvarel.client.request.RequestHistoryintegralBean;
import com.garvarel.client.result.ResultHistoryintegralBean;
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
 * 兑奖明细 (findExchangeTrophyList). authCode is spliced in verbatim, as SignControl does.
 */
public class HistoryintegralListControl extends BaseControl {
	/**
	 * All outcomes reach getHistoryintegralList here. The null checks make results after destory
	 * disappear.
	 */
	ResultHistoryintegralInterface mInterface = null;

	/**
	 * Shared by every history request. A second request replaces the handler that BaseControl can
	 * cancel.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultHistoryintegralBean result = new ResultHistoryintegralBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getHistoryintegralList(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultHistoryintegralBean result;
			try {
				// The body must be Base64-decoded before the JSON can be parsed.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultHistoryintegralBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultHistoryintegralBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			if (mInterface != null) {
				mInterface.getHistoryintegralList(result);
			}
		}

	};

	public HistoryintegralListControl(ResultHistoryintegralInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	public void requestsHistoryintegralList(RequestHistoryintegralBean request, String authCode) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "findExchangeTrophyList");

		String data = GsonHelper.getGson().toJson(request);
		// authCode goes through toJson and is therefore a quoted JSON string. For example, bean
		// {"page":1} with authCode abc gives {"data":{"page":1}, "authCode":"abc"}.
		String s = "{\"data\":" + data + ", \"authCode\":" + GsonHelper.getGson().toJson(authCode) + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// No request is sent when encoding fails. The listener receives BASE64_ENCODE_ERROR
			// before the method returns.
			ResultHistoryintegralBean result = new ResultHistoryintegralBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getHistoryintegralList(result);
			}
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		// The request is cancelled before the fields are cleared. A later call would pass a null
		// callBack to request.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
