/*
 * Callback with one method that receives a ResultStringBean for the implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultStringBean;

public interface ResultJoinActivityInterface {
    void getJoinActivityDate(ResultStringBean stringBean);
}
