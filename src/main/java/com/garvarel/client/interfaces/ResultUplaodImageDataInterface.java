/*
 * Callback whose single method passes a ResultUploadImage to the implementing class.
 */
package com.garvarel.client.interfaces;

import com.garvarel.client.result.ResultUploadImage;

public interface ResultUplaodImageDataInterface {
    void getUploadImageResult(ResultUploadImage result);
}
