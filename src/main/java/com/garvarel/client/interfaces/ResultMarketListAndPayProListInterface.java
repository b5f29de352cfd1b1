/*
 * Callback with one method that delivers a combined ResultMarketListAndPayProListBean to whatever
 * implements it.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultMarketListAndPayProListBean;

public interface ResultMarketListAndPayProListInterface {
    void getMarketListAndPayProList(ResultMarketListAndPayProListBean marketListAndPayProListBean);
}
