/*
 * Every request is sent as a GET to HttpHelper.getUrl(), with the caller's parameters in the query
 * string.
 */
package com.garvarel.client.controls;

import com.dalmeto.foundation.http.HttpHelper;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 所有接口控制类的基类: 发送请求, destory 时取消未完成的请求
 */
public class BaseControl {
	/**
	 * Holds only the latest request. Starting a second request before the first ends replaces it,
	 * so destory cancels only the newer one.
	 */
	HttpHandler<String> handler;

	protected void request(RequestParams params, RequestCallBack<String> callBack) {
		handler = HttpHelper.getInstance().send(HttpRequest.HttpMethod.GET, HttpHelper.getUrl(), params, callBack);
	}

	/**
	 * 取消未完成的请求, 之后不再回调
	 */
	public void destory() {
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
	}
}
