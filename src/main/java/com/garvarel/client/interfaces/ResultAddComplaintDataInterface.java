/*
 * Callback whose one method receives a BaseReturnBean for the implementer to handle.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.BaseReturnBean;

public interface ResultAddComplaintDataInterface {
    void getAddComplaintData(BaseReturnBean baseReturn);
}
