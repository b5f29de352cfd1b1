/*
 * Callback whose single method passes a ResultGoodsSetBean to the implementing class.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultGoodsSetBean;

public interface ResultGoodsSetInterface {
    public void getGoodsSet(ResultGoodsSetBean shopDetailBean);
}
