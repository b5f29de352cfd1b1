/*
 * Lazily builds one shared image loader from the first caller's context, with the empty drawable
 * as both the loading and the failure placeholder; later calls return it and ignore their context.
 */
package com.dalmeto.foundation.bitmap;

import android.content.Context;

import com.garvarel.client.ui.R;
import com.lidroid.xutils.BitmapUtils;

public class BitmapHelper extends BitmapUtils {

    static BitmapHelper mBitmapHelper = null;

    private BitmapHelper(Context ctx) {
        super(ctx);
    }

    public static BitmapHelper getInstance(Context ctx) {
        if (mBitmapHelper == null) {
            mBitmapHelper = new BitmapHelper(ctx);
            mBitmapHelper.configDefaultLoadingImage(R.drawable.ic_empty);
            mBitmapHelper.configDefaultLoadFailedImage(R.drawable.ic_empty);
        }
        return mBitmapHelper;
    }

}
