/*
 * Callback whose single method delivers a ResultSpecailPromotionBean to whatever implements it.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultSpecailPromotionBean;

public interface ResultSpecialPromotionInterface {
    public void getSpecialPromotion(ResultSpecailPromotionBean specailPromotionBean);
}
