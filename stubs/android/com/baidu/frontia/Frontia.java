// Stand-in for Baidu Frontia's Frontia: init and the statistics object, nothing is sent anywhere.
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaStatistics;

public class Frontia {
	private static final FrontiaStatistics statistics = new FrontiaStatistics();

	public static boolean init(Context context, String apiKey) {
		return true;
	}

	public static FrontiaStatistics getStatistics() {
		return statistics;
	}
}
