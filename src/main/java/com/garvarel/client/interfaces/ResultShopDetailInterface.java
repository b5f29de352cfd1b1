/*
 * Callback whose single method delivers a ResultShopDetailBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultShopDetailBean;

public interface ResultShopDetailInterface {
    public void getShopDetail(ResultShopDetailBean shopDetailBean);
}
