// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.request.RequestJoinActivityBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * City activities: list by city (paged), detail, sign-up (needs a login). isCollection for optionUserId.
 */
public class ActivityMethods {
	static void register(Map<String, Method> m) {
		m.put("findCActivityInfoList", ActivityMethods::list);
		m.put("findCActivityInfoDetail", ActivityMethods::detail);
		m.put("addJoinCActivityLink", Method.login(ActivityMethods::join));
	}

	/** RequestActivitiesBean{pg, cityId, optionUserId} → ResultActivitiesBean */
	static Object list(Call c) {
		String cityId = c.str("cityId");
		List<Store.Activity> all = new ArrayList<>();
		for (Store.Activity a : c.store.activities)
			if (cityId == null || cityId.equals(a.cityId))
				all.add(a);
		List<ActivityBean> list = new ArrayList<>();
		for (Store.Activity a : c.page(all))
			list.add(bean(c, a));
		return Reply.list(list);
	}

	/** RequestDetailBean{id, optionUserId} → ResultActivityDetailBean */
	static Object detail(Call c) {
		Store.Activity a = Store.byId(c.store.activities, c.str("id"));
		return a == null ? Reply.fail("该活动不存在") : Reply.single(bean(c, a));
	}

	static ActivityBean bean(Call c, Store.Activity a) {
		ActivityBean b = Store.copy(a, ActivityBean.class);
		b.isCollection = c.store.isCollected(c.str("optionUserId"), a.id);
		return b;
	}

	/** RequestJoinActivityBean{targetId, userName, phone, createUser} → ResultStringBean; stores the sign-up */
	static Object join(Call c) {
		RequestJoinActivityBean req = c.data(RequestJoinActivityBean.class);
		if (Store.byId(c.store.activities, req.targetId) == null)
			return Reply.fail("该活动不存在");
		if (req.userName == null || req.userName.trim().isEmpty() || req.phone == null || req.phone.trim().isEmpty())
			return Reply.fail("请填写姓名和联系方式");
		req.createUser = c.userId;
		c.store.joins.add(req);
		return Reply.ok();
	}
}
