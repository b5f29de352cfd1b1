/*
 * Callback with one method that hands a ResultShipingAddressesBean to whatever implements it.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultShipingAddressesBean;

public interface ResultShipingAddressesInterface {
    public void getShipingAddresses(ResultShipingAddressesBean shipingAddressesBean);
}
