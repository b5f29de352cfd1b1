// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.garvarel.client.bean.GoodsSetBean;
import com.garvarel.client.bean.PromitionSaleBean;
import com.garvarel.client.bean.SalesBean;
import com.garvarel.client.bean.SpecialOfferBean;
import com.garvarel.client.bean.SpecialPromotionBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lists of the tabs: the city's preferentials, nearby promotions grouped by shop, nearby special offers.
 * Requests are RequestNearBean {pg, cityId, bigCate, latitude, longitude}.
 */
public class TabsMethods {

	static void register(Map<String, Method> m) {
		m.put("findPreferentialList", TabsMethods::preferentials);
		m.put("findNearPromotionListGroupByShop", TabsMethods::salesByShop);
		m.put("findNearSpecialOfferList", TabsMethods::specialOffers);
	}

	/** the city's preferentials (of shops in bigCate when given), by sort */
	static Object preferentials(Call c) {
		List<SpecialPromotionBean> all = new ArrayList<>();
		List<Store.Preferential> seed = new ArrayList<>(c.store.preferentials);
		seed.sort(Comparator.comparingDouble(p -> Reply.num(p.sort)));
		for (Store.Preferential p : seed)
			if (p.cityId.equals(c.str("cityId")) && inCate(c, Store.byId(c.store.shops, p.shopId)))
				all.add(Store.copy(p, SpecialPromotionBean.class));
		return Reply.list(c.page(all));
	}

	/** shops of the city with promotions or goods sets, nearest first; proList holds the first two, hasProCount the rest */
	static Object salesByShop(Call c) {
		List<PromitionSaleBean> all = new ArrayList<>();
		for (Store.Shop s : shops(c)) {
			LinkedList<SalesBean> pro = new LinkedList<>();
			for (SalesBean p : c.store.promotions)
				if (s.id.equals(p.shopId)) {
					SalesBean b = Store.copy(p, SalesBean.class);
					b.shopName = s.shopName;
					pro.add(b);
				}
			for (GoodsSetBean g : c.store.goodsSets)
				if (s.id.equals(g.shopId)) {
					SalesBean b = new SalesBean();
					b.id = g.id;
					b.name = g.name;
					b.type = 3;
					b.price = g.price;
					b.picPath = g.picPath;
					b.shopId = s.id;
					b.shopName = s.shopName;
					b.activeTimeType = g.activeTimeType;
					b.activeTimeStart = g.activeTimeStart;
					b.activeTimeEnd = g.activeTimeEnd;
					pro.add(b);
				}
			if (pro.isEmpty())
				continue;
			PromitionSaleBean r = new PromitionSaleBean();
			r.id = s.id;
			r.shopName = s.shopName;
			r.isDelivery = s.isDelivery;
			r.distance = distance(c, s);
			r.hasProCount = Math.max(0, pro.size() - 2);
			r.proList = new LinkedList<>(pro.subList(0, Math.min(2, pro.size())));
			all.add(r);
		}
		all.sort(Comparator.comparingInt(r -> r.distance < 0 ? Integer.MAX_VALUE : r.distance));
		return Reply.list(c.page(all));
	}

	/** special offers of the city's shops, nearest first */
	static Object specialOffers(Call c) {
		List<SpecialOfferBean> all = new ArrayList<>();
		for (Store.Shop s : shops(c))
			for (SpecialOfferBean o : c.store.specialOffers)
				if (s.id.equals(o.shopId)) {
					SpecialOfferBean b = Store.copy(o, SpecialOfferBean.class);
					b.shopName = s.shopName;
					b.distance = distance(c, s);
					all.add(b);
				}
		all.sort(Comparator.comparingInt(r -> r.distance < 0 ? Integer.MAX_VALUE : r.distance));
		return Reply.list(c.page(all));
	}

	/** shops in the request's city and big category (when given) */
	private static List<Store.Shop> shops(Call c) {
		List<Store.Shop> l = new ArrayList<>();
		for (Store.Shop s : c.store.shops)
			if (s.cityId.equals(c.str("cityId")) && inCate(c, s))
				l.add(s);
		return l;
	}

	private static boolean inCate(Call c, Store.Shop s) {
		String cate = c.str("bigCate");
		return cate == null || s != null && cate.equals(s.bigCate);
	}

	/** metres from the request's latitude/longitude, -1 without them */
	private static int distance(Call c, Store.Shop s) {
		double lat = Reply.num(c.str("latitude")), lon = Reply.num(c.str("longitude"));
		return Double.isNaN(lat) || Double.isNaN(lon) ? -1 : Reply.distance(lat, lon, s.latitude, s.longtitude);
	}
}
