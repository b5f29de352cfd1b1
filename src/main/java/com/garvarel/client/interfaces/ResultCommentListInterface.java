/*
 * Callback with one method that passes a ResultCommentBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultCommentBean;

public interface ResultCommentListInterface {
    public void getCommentData(ResultCommentBean resultCommentBean);
}
