/*
 * Callback whose single method delivers a ResultGoodsBean to the implementing class.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultGoodsBean;

public interface ResultGoodsDetailInterface {
    void getGoodsDetail(ResultGoodsBean goodsInfo);
}
