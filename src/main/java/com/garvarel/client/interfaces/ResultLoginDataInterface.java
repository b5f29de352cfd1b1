/*
 * Callback whose single method delivers a ResultLoginBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultLoginBean;

public interface ResultLoginDataInterface {
    void getLoginResult(ResultLoginBean loginBean);
}
