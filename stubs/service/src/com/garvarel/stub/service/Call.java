// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One request: its "data" object and the user whose authCode it carries.
 */
public class Call {
	/** the request's "data" (an empty object when missing) */
	public final JsonObject data;
	/** user id of a login that this server issued, else null */
	public final String userId;
	public final Store store;

	Call(JsonObject data, String authCode, Store store) {
		this.data = data == null ? new JsonObject() : data;
		this.store = store;
		this.userId = authCode == null ? null : store.authCodes.get(authCode);
	}

	/** the data object read into a bean (e.g. the app's request bean) */
	public <T> T data(Class<T> cls) {
		return Store.GSON.fromJson(data, cls);
	}

	/** a top-level field of data as text, or null when missing, null or empty */
	public String str(String key) {
		JsonElement e = data.get(key);
		if (e == null || e.isJsonNull())
			return null;
		String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
		return s.isEmpty() ? null : s;
	}

	/** one page of the list, from data.pg */
	public <T> java.util.List<T> page(java.util.List<T> all) {
		return Reply.page(all, data);
	}
}
