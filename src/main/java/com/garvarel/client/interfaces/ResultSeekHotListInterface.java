/*
 * Callback whose single method passes a ResultSeekHotList to the implementing class.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultSeekHotList;

public interface ResultSeekHotListInterface {
    void getSeekHotList(ResultSeekHotList seekHotList);
}
