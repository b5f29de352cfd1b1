/*
 * Callback with one method that hands a ResultActivityDetailBean to whatever implements it.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultActivityDetailBean;

public interface ResultActivityDetailInterface {
    public void getActivityDetail(ResultActivityDetailBean resultActivityDetailBean);
}
