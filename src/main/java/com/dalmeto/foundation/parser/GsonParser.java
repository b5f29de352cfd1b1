/*
 * Turns a JSON string into an object of the given class through one shared lenient Gson, giving
 * null for null input or any parse failure.
 */
package com.dalmeto.foundation.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;

/**
 * JSON 转对象; JSON 为空或格式错误时返回 null
 */
public class GsonParser {
	private static final Gson gson = new GsonBuilder().setStrictness(Strictness.LENIENT).create();

	public static <T> T onGetObjectByGson(String json, Class<T> cls) {
		if (json == null)
			return null;
		try {
			return gson.fromJson(json, cls);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}
