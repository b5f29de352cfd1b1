/*
 * Callback with one method that passes a ResultShopGoodsListBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultShopGoodsListBean;

public interface ResultShopGoodsListInterface {
    public void getGoodsList(ResultShopGoodsListBean resultShopGoodsListBean);
}
