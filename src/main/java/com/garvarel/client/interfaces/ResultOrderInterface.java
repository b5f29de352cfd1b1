/*
 * Callback whose single method delivers a ResultOrderBean to the implementing class.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultOrderBean;

public interface ResultOrderInterface {
    public void getOrder(ResultOrderBean orderBean);
}
