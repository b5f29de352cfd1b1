// Stand-in for the Baidu map SDK's SDKInitializer: nothing to set up, the map SDK is not used here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
