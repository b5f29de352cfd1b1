/*
 * Requests the market list and the PayPro list together in one findMarketListAndPayProList call.
 * requestMarketListAndPayProList serializes the RequestMarketsBean with Gson, wraps it as {"data":
 * ...} and Base64-encodes it into the "json" query parameter. It then hands the parameters and
 * callBack to the inherited request. callBack decodes and parses the reply into one
 * ResultMarketListAndPayProListBean for getMarketListAndPayProList. Encoding, network and decoding
 * failures deliver a bean of the same type carrying a ConstInt error status and a Chinese error
 * message instead.
 */
package com.garvarel.client.controls;

import com.garvarel.client.interfaces.ResultMarketListAndPayProListInterface;
import com.garvarel.client.request.RequestMarketsBean;
import com.garvarel.client.result.ResultMarketListAndPayProListBean;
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
 * 获取超市列表和PayPro列表 控制器 (合并发送)
 */
public class MarketListAndPayProListControl extends BaseControl {
    ResultMarketListAndPayProListInterface mInterface = null;
    public MarketListAndPayProListControl(ResultMarketListAndPayProListInterface imply) {
        mInterface = imply;
    }
    
    public void requestMarketListAndPayProList(RequestMarketsBean request) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("applicationName", "dhtc");
        params.addQueryStringParameter("serviceName", "cService");
        params.addQueryStringParameter("methodName", "findMarketListAndPayProList");
        
        String data = GsonHelper.getGson().toJson(request);
        // Example: a request serializing to {"page":1} yields {"data": {"page":1}}, and that full
        // string is Base64-encoded.
        String jsonData = "{\"data\": " + data + "}";
        try {
            String base64Str = Base64.encode(jsonData);
            params.addQueryStringParameter("json", base64Str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            
            ResultMarketListAndPayProListBean result = new ResultMarketListAndPayProListBean();
            result.status = ConstInt.BASE64_ENCODE_ERROR;
            result.errorMsg = "base64编码错误";
            // This error reaches the listener synchronously inside the request method. The return
            // keeps a request with no "json" parameter from being sent.
            if (mInterface != null) mInterface.getMarketListAndPayProList(result);
            
            return;
        }
        
        request(params, callBack);
    }
    
    RequestCallBack<String> callBack = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            // The library's error text is only logged, and the listener receives just the fixed
            // NET_ERROE_CODE status and the "Network error!" message.
            LogUtils.e(error.getMessage() + "  " + msg);
            
            //---返回错误信息---//
            ResultMarketListAndPayProListBean result = new ResultMarketListAndPayProListBean();
            result.status = ConstInt.NET_ERROE_CODE;
            result.errorMsg = "网络错误!";
            if (mInterface != null) mInterface.getMarketListAndPayProList(result);
            
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            
            ResultMarketListAndPayProListBean result = null;
            // Both branches leave result assigned, so the listener below is called exactly once
            // per reply.
            try {
                String resultStr = Base64.decode(responseInfo.result);
                result = GsonParser.onGetObjectByGson(resultStr, ResultMarketListAndPayProListBean.class);
                
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                
                result = new ResultMarketListAndPayProListBean();
                result.status = ConstInt.BASE64_DECODE_ERROR;
                result.errorMsg = "base64解码错误";
            }
            
            if (mInterface != null) mInterface.getMarketListAndPayProList(result);
        }
    };
    
    @Override
    public void destory() {
        super.destory();
        // After this, replies still in flight are dropped by the null check, and a further
        // requestMarketListAndPayProList call would hand a null callBack to request.
        mInterface      = null;
        callBack        = null;
    }
}
