/*
 * Callback whose single method passes a BaseReturnBean to the implementing class.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.BaseReturnBean;

public interface ResultAddCommentInterface {
    public void getAddCommentData(BaseReturnBean baseReturnBean);
}
