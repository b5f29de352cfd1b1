/*
 * Callback with one method that delivers a ResultActivitiesBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultActivitiesBean;

public interface ResultActivityiesInterface {
    public void getActivities(ResultActivitiesBean resultActivitiesBean);
}
