/*
 * Callback whose single method hands a ResultCommentCountBean to the implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultCommentCountBean;

public interface ResultCommentCountInterface {
    public void getCommentCount(ResultCommentCountBean commentCountResult);
}
