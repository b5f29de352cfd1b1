/*
 * Fetches the hot search keyword list for a city and hands it to a ResultSeekHotListInterface
 * listener. requestSeekHotList wraps the city id in a JSON envelope, Base64-encodes it into the
 * query parameters, and passes them with the shared callBack to the inherited request. callBack
 * then decodes and parses the reply. Every outcome, error or not, reaches the listener through
 * getSeekHotList as a ResultSeekHotList carrying a status.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultSeekHotListInterface;
import com.garvarel.client.result.ResultSeekHotList;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 获取当前城市热门搜索关键词列表
 * 
 */
public class SeekHotListControl extends BaseControl {
	
	
	public SeekHotListControl(ResultSeekHotListInterface mInterface) {
		super();
		this.mInterface = mInterface;
	}

	/**
	 * Field initializers run before the constructor body, so this null default does not overwrite
	 * the listener set in the constructor.
	 */
	ResultSeekHotListInterface mInterface = null;

	public void requestSeekHotList(String cityId) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", "hotSearchKeyList");

		// For cityId "101" this builds {"data":{"cityId":"101"}}, with the id placed between
		// quotes without escaping.
		String s = "";
		s += "{\"data\":{";
		s += "\"cityId\":\"" + cityId + "\"";
		
		s+= "}"; // values
		s += "}"; // data
		
		// If encoding fails, no request is sent and the listener gets BASE64_ENCODE_ERROR instead.
		try {
			params.addQueryStringParameter("json", Base64.encode(s));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResultSeekHotList result = new ResultSeekHotList();
			result.status = ConstInt.BASE64_ENCODE_ERROR;
			result.errorMsg = "base64编码错误";
			if(mInterface != null) {
				mInterface.getSeekHotList(result);
			}
			return;
		}
		request(params, callBack);
		
	}
	/**
	 * The callback reads mInterface when a reply arrives, so after destory a reply reaches no
	 * listener.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String responseMsg) {
			LogUtils.e(exception.getMessage() + "  " + responseMsg);
			ResultSeekHotList result = new ResultSeekHotList();
			result.status = ConstInt.NET_ERROE_CODE;
			result.errorMsg = "网络错误!";
			if(mInterface != null) {
				mInterface.getSeekHotList(result);
			}
		}

		// The response body is Base64 text, so it is decoded first and then parsed. A decoding
		// failure is reported as BASE64_DECODE_ERROR through the same listener call below.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			
			String resultStr = "";
			ResultSeekHotList result = null;
			try {
				resultStr = Base64.decode(responseInfo.result);
				result = GsonParser.onGetObjectByGson(resultStr, ResultSeekHotList.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result =new ResultSeekHotList();
				result.status = ConstInt.BASE64_DECODE_ERROR;
				result.errorMsg = "base64解码错误";
			} 

			if(mInterface != null) {
				mInterface.getSeekHotList(result);
			}
		}
	};
	public void destory() {
		super.destory();
		mInterface = null;
		callBack = null;
	}
}
