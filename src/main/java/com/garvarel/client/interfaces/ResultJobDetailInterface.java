/*
 * Callback whose single method hands a ResultJobDetailBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultJobDetailBean;

public interface ResultJobDetailInterface {
    public void getJobDetailData(ResultJobDetailBean jobDetailBean);
}
