/*
 * Callback with one method that passes a ResultSpecialPromotionsBean to whatever implements it.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultSpecialPromotionsBean;

public interface ResultSpecialPromotionsInterface {
    public void getSpecialPromotions(ResultSpecialPromotionsBean specialPromotionsBean);
}
