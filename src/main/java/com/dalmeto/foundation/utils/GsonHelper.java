/*
 * Hands out one shared default Gson instance for the whole process.
 */
package com.dalmeto.foundation.utils;

import com.google.gson.Gson;

public class GsonHelper {
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
