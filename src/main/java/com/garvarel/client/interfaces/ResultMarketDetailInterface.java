/*
 * Callback whose single method hands a ResultMarketBean to the implementing class.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultMarketBean;

public interface ResultMarketDetailInterface {
    public void getMarketDetail(ResultMarketBean marketDetailBean);
}
