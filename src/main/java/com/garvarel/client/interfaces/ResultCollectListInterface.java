/*
 * Callback with one method that delivers a ResultCollectListBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultCollectListBean;

public interface ResultCollectListInterface {
    void getCollectList(ResultCollectListBean collectList);
}
