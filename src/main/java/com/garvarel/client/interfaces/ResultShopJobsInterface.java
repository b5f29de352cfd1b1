/*
 * Callback whose single method hands a ResultShopJobsBean to the implementing class.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultShopJobsBean;

public interface ResultShopJobsInterface {
    public void getJobsData(ResultShopJobsBean allJobsBean);
}
