/*
 * Requests a recruitment detail record for a RequestDetailBean and hands the parsed
 * ResultJobDetailBean to a ResultJobDetailInterface listener. requestJobDetail always names the
 * findRecruitmentDetail server method. It serializes the bean with Gson, wraps it as the data
 * member of a JSON object, Base64-encodes that into the query parameters and sends it with the
 * shared callBack. getJobDetailData receives the parsed result, or an error result with a status
 * code on encoding, network or decoding failure.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultJobDetailInterface;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultJobDetailBean;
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
 * 获取工作详情
 * 
 */
public class ShopJobControl extends BaseControl {

	public ShopJobControl(ResultJobDetailInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	/**
	 * The null default is applied before the constructor body runs, so the constructor's
	 * assignment stands.
	 */
	ResultJobDetailInterface mInterface = null;

	public void requestJobDetail(RequestDetailBean request) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName",
				"dhtc");
		params.addQueryStringParameter("serviceName",
				"cService");
		params.addQueryStringParameter("methodName", "findRecruitmentDetail");

		// The Gson output is spliced in unchanged as the data value, so a bean serialized as {...}
		// yields {"data":{...}} before encoding.
		String data = GsonHelper.getGson().toJson(request);
		String s = "";
		s += "{\"data\":";

		s += data;
		s += "}";

		// On an encoding failure no request is made and BASE64_ENCODE_ERROR is reported.
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultJobDetailBean result = new ResultJobDetailBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null) {
				mInterface.getJobDetailData(result);
			}
			return;
		}
		request(params, callBack);

	}
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String responseMsg) {
			LogUtils.e(exception.getMessage() + "  " + responseMsg);
			ResultJobDetailBean result = new ResultJobDetailBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null) {
				mInterface.getJobDetailData(result);
			}
		}

		// On a decoding failure the error result is delivered and the method returns at once, so
		// the listener is not called a second time below.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String resultStr = "";
			ResultJobDetailBean result = null;
			try {
				resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultJobDetailBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultJobDetailBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
				if(mInterface != null) {
					mInterface.getJobDetailData(result);
				}
				return;
			}
			if(mInterface != null) {
				mInterface.getJobDetailData(result);
			}

		}
	};
	/**
	 * Clears both references after base cleanup, so a reply arriving later reaches no listener.
	 */
	public void destory() {
		super.destory();
		mInterface = null;
		callBack = null;
	}

}
