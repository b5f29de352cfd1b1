// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.bean.MarketBean;
import com.garvarel.client.bean.MarketListAndPayProListBean;
import com.garvarel.client.bean.SalesBean;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.request.RequestMarketShopsBean;
import com.garvarel.client.request.RequestMarketsBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Markets: nearby markets (with the banner's market activities), market search, market detail, shops in a market,
 * market activities and their detail.
 */
public class MarketMethods {

	static void register(Map<String, Method> m) {
		m.put("findMarketListAndPayProList", MarketMethods::findMarketListAndPayProList);
		m.put("findMarketList", c -> Reply.list(c.page(markets(c, c.data(RequestMarketsBean.class)))));
		m.put("findMarketInfoDetail", MarketMethods::findMarketInfoDetail);
		m.put("findShopInfoInMarket", MarketMethods::findShopInfoInMarket);
		m.put("findMarketActivityList", MarketMethods::findMarketActivityList);
		m.put("findMarketActivityDetail", MarketMethods::findMarketActivityDetail);
	}

	/** RequestMarketsBean → one page of nearby markets; isGetPayPro 1 adds the city's running market activities */
	static Object findMarketListAndPayProList(Call c) {
		RequestMarketsBean req = c.data(RequestMarketsBean.class);
		MarketListAndPayProListBean b = new MarketListAndPayProListBean();
		b.marketList = new LinkedList<>(c.page(markets(c, req)));
		if (req.isGetPayPro == 1) {
			b.marketActivityList = new LinkedList<>();
			for (Store.Activity a : c.store.marketActivities) {
				Store.Market m = Store.byId(c.store.markets, a.marketId);
				if (a.status == 1 && m != null && (req.cityId == null || req.cityId.equals(m.cityId)))
					b.marketActivityList.add(Store.copy(a, ActivityBean.class));
			}
		}
		return Reply.single(b);
	}

	/**
	 * Markets of cityId: a name search, or the radius (distance, metres), areaId and tag filters; orderBy "1" nearest
	 * first when the request has a position.
	 */
	static List<MarketBean> markets(Call c, RequestMarketsBean req) {
		double lat = Reply.num(req.latitude), lon = Reply.num(req.longitude);
		double radius = Reply.num(req.distance);
		List<MarketBean> list = new ArrayList<>();
		for (Store.Market m : c.store.markets) {
			MarketBean b = market(m, lat, lon);
			if ((req.cityId != null && !req.cityId.equals(m.cityId)) || (req.name != null && !m.name.contains(req.name))
					|| (req.areaId != null && !req.areaId.equals(m.areaId)) || (req.tag != null && !req.tag.equals(String.valueOf(m.tag)))
					|| (!Double.isNaN(radius) && b.distance >= 0 && b.distance > radius))
				continue;
			b.activityList = activities(c, m.id);
			list.add(b);
		}
		if ("1".equals(c.str("orderBy")) && !Double.isNaN(lat))
			list.sort(Comparator.comparingInt(b -> b.distance));
		return list;
	}

	/** a plain MarketBean with its distance from lat/lon (-1 when the request has no position) */
	static MarketBean market(Store.Market m, double lat, double lon) {
		MarketBean b = Store.copy(m, MarketBean.class);
		b.distance = Double.isNaN(lat) || Double.isNaN(lon) ? -1 : Reply.distance(lat, lon, m.latitude, m.longitude);
		return b;
	}

	/** the market's activities that have not ended */
	static LinkedList<ActivityBean> activities(Call c, String marketId) {
		LinkedList<ActivityBean> list = new LinkedList<>();
		for (Store.Activity a : c.store.marketActivities)
			if (marketId.equals(a.marketId) && a.status != 2)
				list.add(Store.copy(a, ActivityBean.class));
		return list;
	}

	/** RequestDetailBean{id, optionUserId} → MarketBean with isCollection, discussCount and activityList */
	static Object findMarketInfoDetail(Call c) {
		RequestDetailBean req = c.data(RequestDetailBean.class);
		Store.Market m = Store.byId(c.store.markets, req.id);
		if (m == null)
			return Reply.fail("该商场不存在");
		MarketBean b = market(m, Double.NaN, Double.NaN);
		b.activityList = activities(c, m.id);
		b.isCollection = c.store.isCollected(req.optionUserId, m.id);
		for (Store.Comment d : c.store.comments)
			if (d.type == 2 && m.id.equals(d.targetId))
				b.discussCount++;
		return Reply.single(b);
	}

	/**
	 * RequestMarketShopsBean → one page of the market's shops, filtered by floor ("-2", "3") and shopName; orderBy "3"
	 * most promotions first, "4" most coupons (preferentials) first.
	 */
	static Object findShopInfoInMarket(Call c) {
		RequestMarketShopsBean req = c.data(RequestMarketShopsBean.class);
		if (Store.byId(c.store.markets, req.marketId) == null)
			return Reply.fail("该商场不存在");
		List<ShopBean> list = new ArrayList<>();
		for (Store.Shop s : c.store.shops) {
			if (s.marketLocation == null || !req.marketId.equals(s.marketLocation.marketId)
					|| (req.floor != null && !req.floor.equals(s.marketLocation.floor))
					|| (req.shopName != null && (s.shopName == null || !s.shopName.contains(req.shopName))))
				continue;
			ShopBean b = Store.copy(s, ShopBean.class);
			AddressBean cate = Store.byId(c.store.categories, s.smallCate1);
			b.smallCate1Name = cate == null ? null : cate.name;
			b.hasPromotion = count(c, s.id, false) > 0 ? 1 : 0;
			list.add(b);
		}
		if ("3".equals(req.orderBy) || "4".equals(req.orderBy)) {
			boolean coupons = "4".equals(req.orderBy);
			list.sort(Comparator.comparingInt(b -> -count(c, b.id, coupons)));
		}
		return Reply.list(c.page(list));
	}

	/** the shop's promotions, or its preferentials (coupons) */
	static int count(Call c, String shopId, boolean coupons) {
		int n = 0;
		if (coupons) {
			for (Store.Preferential p : c.store.preferentials)
				n += shopId.equals(p.shopId) ? 1 : 0;
		} else {
			for (SalesBean p : c.store.promotions)
				n += shopId.equals(p.shopId) ? 1 : 0;
		}
		return n;
	}

	/**
	 * RequestMarketsBean → one page of market activities of cityId's markets, by the market's radius or areaId; orderBy
	 * "1" latest start first, "2" not yet started first (soonest first), else nearest market first.
	 */
	static Object findMarketActivityList(Call c) {
		RequestMarketsBean req = c.data(RequestMarketsBean.class);
		double lat = Reply.num(req.latitude), lon = Reply.num(req.longitude), radius = Reply.num(req.distance);
		List<ActivityBean> list = new ArrayList<>();
		for (Store.Activity a : c.store.marketActivities) {
			Store.Market m = Store.byId(c.store.markets, a.marketId);
			if (m == null || a.status == 2 || (req.cityId != null && !req.cityId.equals(m.cityId))
					|| (req.areaId != null && !req.areaId.equals(m.areaId)))
				continue;
			ActivityBean b = Store.copy(a, ActivityBean.class);
			b.market = market(m, lat, lon);
			if (!Double.isNaN(radius) && b.market.distance > radius)
				continue;
			list.add(b);
		}
		String order = c.str("orderBy"); // as sent: the bean's default "1" would stand in for a missing one
		if ("1".equals(order))
			list.sort(Comparator.comparing((ActivityBean b) -> b.startDate).reversed());
		else if ("2".equals(order))
			list.sort(Comparator.comparingInt((ActivityBean b) -> b.status).thenComparing(b -> b.startDate));
		else if (!Double.isNaN(lat))
			list.sort(Comparator.comparingInt(b -> b.market.distance));
		return Reply.list(c.page(list));
	}

	/** {id} → ActivityBean with its market */
	static Object findMarketActivityDetail(Call c) {
		Store.Activity a = Store.byId(c.store.marketActivities, c.str("id"));
		if (a == null)
			return Reply.fail("该活动不存在");
		ActivityBean b = Store.copy(a, ActivityBean.class);
		Store.Market m = Store.byId(c.store.markets, a.marketId);
		b.market = m == null ? null : market(m, Double.NaN, Double.NaN);
		return Reply.single(b);
	}
}
