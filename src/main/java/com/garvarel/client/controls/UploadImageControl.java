/*
 * Uploads one or more local image files in a single POST to the "/upload" URL and reports a
 * ResultUploadImage to a ResultUplaodImageDataInterface listener. While the transfer runs,
 * callBack writes progress text into an optional TextView. uploadImageRequest stores that view,
 * adds the file parts and fixed routing names as body parameters, and sends them directly through
 * HttpHelper instead of the inherited request method. The reply is Base64-decoded and parsed into
 * the result. destory also drops the view.
 */
package com.garvarel.client.controls;

import android.widget.TextView;

import com.garvarel.client.interfaces.ResultUplaodImageDataInterface;
import com.garvarel.client.result.ResultUploadImage;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

public class UploadImageControl extends BaseControl{
	ResultUplaodImageDataInterface mInterface = null;
	/**
	 * Progress view set by each upload call; when it is null, progress is not shown.
	 */
	TextView tv = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultUploadImage result = new ResultUploadImage();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if (mInterface != null) {
				mInterface.getUploadImageResult(result);
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultUploadImage result = null;
			try {
				String resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultUploadImage.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ResultUploadImage();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
				if (mInterface != null) {
					mInterface.getUploadImageResult(result);
				}
				// Returns after reporting, so the listener is not called a second time below.
				return;
			}
			if (mInterface != null) {
				mInterface.getUploadImageResult(result);
			}
		}
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			if (tv != null) {
				// Multiplying before dividing keeps long-integer precision; for example, total
				// 2000 and current 500 give 100*500/2000 = 25, shown as "25%".
				tv.setText(100*current/total + "%");
			}
		}
		@Override
		public void onStart() {
			super.onStart();
			if (tv != null) {
				// Shows a placeholder until the first progress update replaces it.
				tv.setText("...");
			}
		}
	};

	public UploadImageControl(ResultUplaodImageDataInterface mInterface){
		this.mInterface = mInterface;
	}
	
	public void uploadImageRequest(LinkedList<String> fileList, TextView tv) {
		// An empty or null list returns without any network call and without notifying the
		// listener.
		if (fileList == null || fileList.size() == 0) {
			return;
		}
		this.tv = tv;
		RequestParams params = new RequestParams();
		params.addBodyParameter("applicationName", "framework");
		params.addBodyParameter("serviceName", "attachmentManager");
		params.addBodyParameter("methodName", "upload");
		for(String item : fileList){
			// Each path becomes its own "attachments" part, so several files share one request.
			params.addBodyParameter("attachments", new File(item));
		}
		// The target is the base URL plus "/upload", sent as a POST with body parameters rather
		// than query parameters.
		HttpHelper.getInstance().send(HttpRequest.HttpMethod.POST, HttpHelper.getUrl()+"/upload", params, callBack);
	}
	
	@Override
	public void destory() {
		super.destory();
		mInterface = null;
		callBack = null;
		// Clearing tv prevents further progress writes to a view the caller may be discarding.
		tv = null;
	}
	
}
