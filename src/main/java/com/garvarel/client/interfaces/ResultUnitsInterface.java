/*
 * Callback with one method that delivers a ResultUnitsBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultUnitsBean;

public interface ResultUnitsInterface {
    public void getUnits(ResultUnitsBean unitsBean);
}
