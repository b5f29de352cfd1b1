/*
 * Callback whose single method passes a ResultMarketsBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultMarketsBean;

public interface ResultMarketsInterface {
    public void getMarkets(ResultMarketsBean marketsBean);
}
