/*
 * Callback with a single method that hands over a BaseReturnBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.BaseReturnBean;

public interface ResultBaseDataInterface {
    public void getBaseData(BaseReturnBean baseBean);
}
