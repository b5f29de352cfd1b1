/*
 * Callback whose single method hands a ResultStringBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultStringBean;

public interface ResultStringInterface {
    void getResultStringData(ResultStringBean stringBean);
}
