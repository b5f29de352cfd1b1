/*
 * Callback with one method that passes a ResultOrdersBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultOrdersBean;

public interface ResultOrdersInterface {
    public void getOrders(ResultOrdersBean ordersBean);
}
