/*
 * Shows a toast from a string or from a string resource id; longTime picks Toast.LENGTH_LONG,
 * otherwise Toast.LENGTH_SHORT.
 */
package com.dalmeto.foundation.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String msg, boolean longTime) {
		Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId, boolean longTime) {
		Toast.makeText(context, resId, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
