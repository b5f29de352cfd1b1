/*
 * Callback with one method that hands a ResultGoodsListBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultGoodsListBean;

public interface ResultGoodsListInterface {
    public void getGoodsList(ResultGoodsListBean goodsListResult);
}
