/*
 * Callback whose single method hands a ResultPrizesBean to its implementer.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultPrizesBean;

public interface ResultPrizesInterface {
    public void getPrizes(ResultPrizesBean prizesBean);
}
