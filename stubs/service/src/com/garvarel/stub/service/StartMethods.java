// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.garvarel.client.bean.VersionBean;
import com.garvarel.client.request.RequestAddTokenBean;
import com.garvarel.client.request.RequestVersionBean;

import java.util.Map;

/**
 * App start: device token and version check.
 */
public class StartMethods {

	static void register(Map<String, Method> m) {
		m.put("addToken", StartMethods::addToken);
		m.put("checkVersion", StartMethods::checkVersion);
	}

	/** RequestAddTokenBean → ResultStringBean (returnSingleObject: the token) */
	static Object addToken(Call c) {
		RequestAddTokenBean req = c.data(RequestAddTokenBean.class);
		if (req.token == null || req.token.isEmpty())
			return Reply.fail("token不能为空");
		c.store.tokens.put(req.token, req);
		return Reply.single(req.token);
	}

	/** RequestVersionBean → ResultVersionBean; isMustUpdate 0 up to date, 1 optional, 2 below the minimum */
	static Object checkVersion(Call c) {
		RequestVersionBean req = c.data(RequestVersionBean.class);
		Store.Version cur = c.store.version;
		VersionBean v = new VersionBean();
		v.version = cur.version;
		v.updateContent = cur.updateContent;
		v.downloadUrl = cur.downloadUrl;
		v.isMustUpdate = compare(req.version, cur.minVersion) < 0 ? 2 : compare(req.version, cur.version) < 0 ? 1 : 0;
		return Reply.single(v);
	}

	/** compares dotted version names part by part as numbers; a missing version is the oldest */
	static int compare(String a, String b) {
		if (a == null || a.isEmpty())
			return -1;
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int part(String[] p, int i) {
		String s = i < p.length ? p[i].replaceAll("\\D.*$", "") : "";
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}
}
