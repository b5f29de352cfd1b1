/*
 * Callback with one method that hands a ResultSpecialOfferBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultSpecialOfferBean;

public interface ResultSpecialOfferInterface {
    public void getSpecialOffer(ResultSpecialOfferBean specialOfferBean);
}
