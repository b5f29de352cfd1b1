/*
 * Callback with one method that delivers a ResultHistoryintegralBean to whatever implements it.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultHistoryintegralBean;

public interface ResultHistoryintegralInterface {
    void getHistoryintegralList(ResultHistoryintegralBean resultHistoryintegralBean);
}
