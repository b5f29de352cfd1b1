// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.bean.CollectListBean;
import com.garvarel.client.bean.JobBean;
import com.garvarel.client.bean.SalesBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collections (all need a login): add, delete one (by user and target), delete one type, list one type. Type codes as
 * the app sends them: 1 market, 2 shop, 3 preferential, 4 job, 5 promotion, 6 goods set, 7 activity.
 */
public class CollectMethods {
	/**
	 * Each handler below dereferences c.userId without a null check, so every one is registered
	 * only through Method.login.
	 */
	static void register(Map<String, Method> m) {
		m.put("addCollection", Method.login(CollectMethods::add));
		m.put("deleteCollection", Method.login(CollectMethods::delete));
		m.put("deleteCollectionByType", Method.login(CollectMethods::deleteByType));
		m.put("findCollectionList", Method.login(CollectMethods::list));
	}

	/** RequestCollectBean{targetId, targetType} → ResultStringBean; collecting twice keeps one record */
	static Object add(Call c) {
		String targetId = c.str("targetId"), type = c.str("targetType");
		// A missing or empty targetId or targetType fails here, before the store is touched.
		if (targetId == null || type == null)
			return Reply.fail("收藏参数错误");
		// The duplicate check asks by user and target id only, not by type, so a repeat add for
		// the same id stores nothing and still replies ok.
		if (c.store.isCollected(c.userId, targetId) == 0) {
			Store.Collect k = new Store.Collect();
			k.userId = c.userId;
			k.targetId = targetId;
			k.targetType = type;
			// The time is stored, but list order comes from position in collections, not from this
			// value.
			k.time = System.currentTimeMillis();
			c.store.collections.add(k);
		}
		return Reply.ok();
	}

	/** RequestCollectBean{targetId} (targetType null) → ResultStringBean */
	static Object delete(Call c) {
		String targetId = c.str("targetId");
		// Only the first match is removed; add never stores a second record for one user and
		// target id, so one is enough. The type is not compared.
		for (Iterator<Store.Collect> it = c.store.collections.iterator(); it.hasNext();) {
			Store.Collect k = it.next();
			if (c.userId.equals(k.userId) && k.targetId.equals(targetId)) {
				it.remove();
				return Reply.ok();
			}
		}
		return Reply.fail("该收藏不存在");
	}

	/** RequestCollectBean{targetType} → ResultStringBean */
	static Object deleteByType(Call c) {
		String type = c.str("targetType");
		// This removes every matching record, not just the first. A missing targetType gives null,
		// equals(null) is false, so nothing is removed and the reply is still ok.
		c.store.collections.removeIf(k -> c.userId.equals(k.userId) && k.targetType.equals(type));
		return Reply.ok();
	}

	/** RequestCollectListBean{pg, targetType (int)} → ResultCollectListBean, newest first; id is the target's id */
	static Object list(Call c) {
		// str turns a JSON number into text, so a type sent as 7 becomes "7" and matches records
		// that add stored from the same kind of value.
		String type = c.str("targetType");
		List<CollectListBean> all = new ArrayList<>();
		// add appends, so walking backwards from the last index yields newest first; for example,
		// three collects A, B, C list as C, B, A.
		for (int i = c.store.collections.size() - 1; i >= 0; i--) {
			Store.Collect k = c.store.collections.get(i);
			// Rows whose target has gone come back null and are dropped before paging, so pages
			// count only live targets.
			CollectListBean b = c.userId.equals(k.userId) && k.targetType.equals(type) ? row(c.store, k) : null;
			if (b != null)
				all.add(b);
		}
		return Reply.list(c.page(all));
	}

	/** the list row of one collection, with the fields its type shows; null when the target is gone */
	static CollectListBean row(Store s, Store.Collect k) {
		CollectListBean b = new CollectListBean();
		// The row id is the collected target's id, not the collection record's, which is what
		// delete expects as targetId.
		b.id = k.targetId;
		// Type "6" and any other unlisted code fall to default, giving a row that holds only the
		// id.
		switch (k.targetType) {
		case "1":
			Store.Market mk = Store.byId(s.markets, k.targetId);
			if (mk == null)
				return null;
			b.shopName = mk.name;
			b.logo = mk.picPath;
			b.address = mk.address;
			b.tag = mk.tag;
			return b;
		case "2":
			Store.Shop sh = Store.byId(s.shops, k.targetId);
			if (sh == null)
				return null;
			// The category name comes from the shop's smallCate1 and is null when that category is
			// not in the store.
			AddressBean cate = Store.byId(s.categories, sh.smallCate1);
			b.shopName = sh.shopName;
			b.logo = sh.logo;
			b.address = sh.address;
			b.smallCate1Name = cate == null ? null : cate.name;
			b.stars = sh.stars;
			b.avgPrice = sh.avgPrice;
			b.isDelivery = sh.isDelivery;
			b.isReservation = sh.isReservation;
			// The flag becomes 1 when any promotion or job names this shop; otherwise it keeps the
			// value the new bean starts with.
			for (SalesBean p : s.promotions)
				if (sh.id.equals(p.shopId))
					b.hasPromotion = 1;
			for (JobBean j : s.jobs)
				if (sh.id.equals(j.shopId))
					b.hasRecruitment = 1;
			return b;
		case "3":
			Store.Preferential pf = Store.byId(s.preferentials, k.targetId);
			if (pf == null)
				return null;
			b.name = pf.name;
			b.picPath = pf.picPath;
			b.nowPrice = pf.nowPrice;
			b.oldPrice = pf.oldPrice;
			b.address = pf.address;
			b.status = pf.status;
			return b;
		case "4":
			JobBean j = Store.byId(s.jobs, k.targetId);
			if (j == null)
				return null;
			// A job whose shop is gone still gets a row, only with a null shopName.
			Store.Shop js = Store.byId(s.shops, j.shopId);
			b.jdTitle = j.jdTitle;
			b.shopId = j.shopId;
			b.shopName = js == null ? null : js.shopName;
			b.type = j.type;
			b.salaryType = j.salaryType;
			b.salaryFrom = j.salaryFrom;
			b.salaryTo = j.salaryTo;
			b.numberOfPeoPle = j.numberOfPeoPle;
			b.isProvideFood = j.isProvideFood;
			b.isCommission = j.isCommission;
			b.isWrap = j.isWrap;
			return b;
		case "5":
			SalesBean p = Store.byId(s.promotions, k.targetId);
			if (p == null)
				return null;
			Store.Shop ps = Store.byId(s.shops, p.shopId);
			b.name = p.name;
			b.picPath = p.picPath;
			b.shopId = p.shopId;
			b.shopName = ps == null ? null : ps.shopName;
			b.type = p.type;
			b.discount = p.discount;
			b.consume = p.consume;
			b.derate = p.derate;
			b.price = p.price;
			b.oldPrice = p.oldPrice;
			b.nowPrice = p.nowPrice;
			b.activeTimeType = p.activeTimeType;
			b.activeTimeStart = p.activeTimeStart;
			b.activeTimeEnd = p.activeTimeEnd;
			// The row is expired only when an end date is set and compares below today; a null end
			// date counts as not expired, and an end date equal to today gives 0.
			b.isExpire = p.activeDateEnd != null && p.activeDateEnd.compareTo(Store.today()) < 0 ? 1 : 0;
			return b;
		case "7":
			Store.Activity a = Store.byId(s.activities, k.targetId);
			if (a == null)
				return null;
			b.title = a.title;
			b.picPath = a.picPath;
			b.host = a.host;
			b.status = a.status;
			return b;
		default:
			return b;
		}
	}
}
