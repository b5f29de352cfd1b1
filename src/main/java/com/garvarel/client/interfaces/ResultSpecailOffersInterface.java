/*
 * Callback whose single method passes a ResultNearSpecialOffersBean to whatever implements it.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultNearSpecialOffersBean;

public interface ResultSpecailOffersInterface {
    public void getSpecailOffers(ResultNearSpecialOffersBean specialOffersBean);
}
