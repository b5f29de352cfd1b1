/*
 * Callback with one method that delivers a ResultSalesBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultSalesBean;

public interface ResultPromotionInterface {
    void getPromotion(ResultSalesBean promotion);
}
