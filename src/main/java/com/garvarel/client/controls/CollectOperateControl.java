/*
 * Adds a collection entry, deletes one, or deletes all entries of one type, and reports each
 * outcome to a ResultStringInterface. The three public methods pass a different methodName into
 * requestCollect. requestCollect wraps the bean and the authCode as {"data":..., "authCode":...},
 * Base64-encodes it into the json query parameter and sends it through BaseControl.request. All
 * three operations share one callBack, so the listener receives every reply through the same
 * method. Failures come back as a ResultStringBean with a ConstInt status.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestCollectBean;
import com.garvarel.client.result.ResultStringBean;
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
 * 收藏操作: add (addCollection), delete one (deleteCollection), delete all of one type
 * (deleteCollectionByType). All answer through getResultStringData.
 */
public class CollectOperateControl extends BaseControl {
	/**
	 * Null after destory. Every delivery checks for that, so results after teardown are dropped.
	 */
	ResultStringInterface mInterface = null;

	/**
	 * The reply does not say which operation it answers, so a caller that runs several operations
	 * must track this itself.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String message) {
			LogUtils.e(error.getMessage() + "  " + message);

			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String resultStr;
			ResultStringBean result;
			try {
				// Decoding comes before parsing because the server Base64-wraps its JSON.
				resultStr = Base64.decode(response.result);
				result = GsonParser.onGetObjectByGson(resultStr,
						ResultStringBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultStringBean();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			}

			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
		}

	};

	public CollectOperateControl(ResultStringInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	/** 添加收藏 */
	public void requestAddCollect(RequestCollectBean request, String authCode) {
		requestCollect(request, authCode, "addCollection");
	}

	/** 删除收藏 */
	public void requestDeleteCollect(RequestCollectBean request, String authCode) {
		requestCollect(request, authCode, "deleteCollection");
	}

	/** 清空同类收藏 */
	public void requestDeleteAllSameCollect(RequestCollectBean request, String authCode) {
		requestCollect(request, authCode, "deleteCollectionByType");
	}

	/**
	 * authCode is spliced in verbatim, as SignControl does.
	 */
	void requestCollect(RequestCollectBean request, String authCode, String methodName) {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		// The methodName is addCollection, deleteCollection or deleteCollectionByType, depending
		// on the caller. The same RequestCollectBean shape is sent for all three.
		params.addQueryStringParameter("methodName", methodName);

		String data = GsonHelper.getGson().toJson(request);
		// For example, bean {"id":7} with authCode abc gives {"data":{"id":7}, "authCode":"abc"},
		// and toJson puts the quotes around authCode.
		String s = "{\"data\":" + data + ", \"authCode\":" + GsonHelper.getGson().toJson(authCode) + "}";
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// When encoding fails, the listener is called synchronously and no request is sent.
			ResultStringBean result = new ResultStringBean();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if (mInterface != null) {
				mInterface.getResultStringData(result);
			}
			return;
		}
		request(params, callBack);
	}

	@Override
	public void destory() {
		// BaseControl keeps only the latest handler, so only the most recent operation is
		// cancelled here.
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
