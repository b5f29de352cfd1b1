/*
 * Callback with one method that hands a ResultNearSalesesBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultNearSalesesBean;

public interface ResultNearSalesesInterface {
    public void getNearSaleses(ResultNearSalesesBean nearSalesesBean);
}
