/*
 * Callback with one method that delivers a ResultShopsBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultShopsBean;

public interface ResultShopsInterface {
    public void getShops(ResultShopsBean shopsBean);
}
