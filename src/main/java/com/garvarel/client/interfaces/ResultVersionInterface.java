/*
 * Callback with one method that hands a ResultVersionBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultVersionBean;

public interface ResultVersionInterface {
    void getVersionData(ResultVersionBean versionBean);
}
