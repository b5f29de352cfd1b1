// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply builders ({status, errorMsg, returnSingleObject | returnListObject}) and small helpers for paging and distance.
 */
public final class Reply {
	public static final int RELOGIN = -80000;

	private Reply() {
	}

	/** status 1, no object */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("errorMsg", "成功");
		return o;
	}

	/** status 1 with returnSingleObject (a bean, a String, a number ...) */
	public static JsonObject single(Object obj) {
		JsonObject o = ok();
		o.add("returnSingleObject", Store.GSON.toJsonTree(obj));
		return o;
	}

	/** status 1 with returnListObject */
	public static JsonObject list(List<?> list) {
		JsonObject o = ok();
		o.add("returnListObject", Store.GSON.toJsonTree(list == null ? new ArrayList<>() : list));
		return o;
	}

	public static JsonObject error(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("errorMsg", msg);
		return o;
	}

	/** status 0 with a message */
	public static JsonObject fail(String msg) {
		return error(0, msg);
	}

	public static JsonObject relogin() {
		return error(RELOGIN, "登录已失效，请重新登录");
	}

	/**
	 * One page of all, from the request's pg.currentPage (from 1) and pg.pageSize; without pg, or with a size below 1,
	 * the whole list.
	 */
	public static <T> List<T> page(List<T> all, JsonObject data) {
		JsonElement pg = data == null ? null : data.get("pg");
		if (pg == null || !pg.isJsonObject())
			return new ArrayList<>(all);
		JsonObject p = pg.getAsJsonObject();
		int size = p.has("pageSize") ? p.get("pageSize").getAsInt() : 0;
		int cur = p.has("currentPage") ? Math.max(1, p.get("currentPage").getAsInt()) : 1;
		if (size < 1)
			return new ArrayList<>(all);
		int from = (cur - 1) * size;
		if (from >= all.size())
			return new ArrayList<>();
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** great-circle distance in metres (haversine) */
	public static int distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** a number sent as text ("32.05", "3000"); NaN when null, blank or not a number */
	public static double num(String s) {
		try {
			return s == null || s.trim().isEmpty() ? Double.NaN : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
