/*
 * Callback with one method that passes a BaseReturnBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.BaseReturnBean;

public interface ResultMailRegisterInterface {
    void getMailRegister(BaseReturnBean baseReturnBean);
}
