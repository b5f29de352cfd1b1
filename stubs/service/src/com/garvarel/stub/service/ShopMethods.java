// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.bean.AttactmentBean;
import com.garvarel.client.bean.DiscontGoodsBean;
import com.garvarel.client.bean.GoodsBean;
import com.garvarel.client.bean.GoodsSetBean;
import com.garvarel.client.bean.JobBean;
import com.garvarel.client.bean.SalesBean;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.bean.SpecialOfferBean;
import com.garvarel.client.bean.SpecialPromotionBean;
import com.garvarel.client.bean.TypeGoodsListBean;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.request.RequestGoodsListBean;
import com.garvarel.client.request.RequestShopJobsBean;
import com.garvarel.client.request.RequestShopListBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Shops and what they offer: nearby shop list and search, shop detail (base and other), goods list and detail, goods
 * sets, promotions, special offers, preferentials, hot search words, jobs.
 */
public class ShopMethods {

	static void register(Map<String, Method> m) {
		m.put("findNearShopList", ShopMethods::findNearShopList);
		m.put("findShopBaseDetail", ShopMethods::findShopBaseDetail);
		m.put("findShopOhterDetail", ShopMethods::findShopOhterDetail);
		m.put("findGoodsList", ShopMethods::findGoodsList);
		m.put("findGoodsInfoDetail", c -> found(goods(Store.byId(c.store.goods, c.str("id")))));
		m.put("findGoodsSetDetail", ShopMethods::findGoodsSetDetail);
		m.put("hotSearchKeyList", c -> Reply.list(c.store.hotWords.get(c.str("cityId"))));
		m.put("findPromotionDetail", ShopMethods::findPromotionDetail);
		m.put("findSpecialOfferDetail", ShopMethods::findSpecialOfferDetail);
		m.put("findPreferentialDetail", ShopMethods::findPreferentialDetail);
		m.put("findNearRecruitmentList", ShopMethods::findNearRecruitmentList);
		m.put("findRecruitmentDetail", ShopMethods::findRecruitmentDetail);
	}

	static Object found(Object o) {
		return o == null ? Reply.fail("数据不存在") : Reply.single(o);
	}

	/** metres from the request's position (latitude, longtitude), -1 without one */
	static int distance(String lat, String lon, Store.Shop s) {
		double la = Reply.num(lat), lo = Reply.num(lon);
		return Double.isNaN(la) || Double.isNaN(lo) ? -1 : Reply.distance(la, lo, s.latitude, s.longtitude);
	}

	static <T> int count(List<T> list, java.util.function.Predicate<T> p) {
		int n = 0;
		for (T t : list)
			n += p.test(t) ? 1 : 0;
		return n;
	}

	/**
	 * RequestShopListBean → one page of the city's shops: shopName (part of the name), bigCate, smallCate1, area,
	 * isHasSpecialOffer 1, and distance (radius in metres from the position). Nearest first when there is a position;
	 * orderBy "2" most hot goods, "3" most promotions, "4" most preferentials (coupons) first.
	 */
	static Object findNearShopList(Call c) {
		RequestShopListBean req = c.data(RequestShopListBean.class);
		double radius = Reply.num(req.distance);
		List<ShopBean> list = new ArrayList<>();
		for (Store.Shop s : c.store.shops) {
			int d = distance(req.latitude, req.longtitude, s);
			if ((req.city != null && !req.city.equals(s.cityId)) || (req.shopName != null && !s.shopName.contains(req.shopName))
					|| (req.bigCate != null && !req.bigCate.equals(s.bigCate)) || (req.smallCate1 != null && !req.smallCate1.equals(s.smallCate1))
					|| (req.area != null && !req.area.equals(s.areaId)) || (req.isHasSpecialOffer == 1 && specialOffer(c, s.id) == null)
					|| (!Double.isNaN(radius) && d >= 0 && d > radius))
				continue;
			ShopBean b = row(c, s);
			b.distance = d;
			list.add(b);
		}
		list.sort(Comparator.comparingInt(b -> b.distance < 0 ? 0 : b.distance));
		if ("2".equals(req.orderBy))
			list.sort(Comparator.comparingInt(b -> -count(c.store.goods, g -> g.shopId.equals(b.id) && g.isHot == 1)));
		else if ("3".equals(req.orderBy))
			list.sort(Comparator.comparingInt(b -> -count(c.store.promotions, p -> b.id.equals(p.shopId))));
		else if ("4".equals(req.orderBy))
			list.sort(Comparator.comparingInt(b -> -count(c.store.preferentials, p -> b.id.equals(p.shopId))));
		return Reply.list(c.page(list));
	}

	/** a shop as a list row: category name and the promotion and job flags */
	static ShopBean row(Call c, Store.Shop s) {
		ShopBean b = Store.copy(s, ShopBean.class);
		AddressBean cate = Store.byId(c.store.categories, s.smallCate1);
		b.smallCate1Name = cate == null ? null : cate.name;
		b.hasPromotion = count(c.store.promotions, p -> s.id.equals(p.shopId)) > 0 ? 1 : 0;
		b.hasRecruitment = count(c.store.jobs, j -> s.id.equals(j.shopId)) > 0 ? 1 : 0;
		return b;
	}

	static SpecialOfferBean specialOffer(Call c, String shopId) {
		for (SpecialOfferBean o : c.store.specialOffers)
			if (shopId.equals(o.shopId))
				return o;
		return null;
	}

	/** RequestDetailBean{id, optionUserId} → the shop with its special offer, promotions, goods sets and isCollection */
	static Object findShopBaseDetail(Call c) {
		RequestDetailBean req = c.data(RequestDetailBean.class);
		Store.Shop s = Store.byId(c.store.shops, req.id);
		if (s == null)
			return Reply.fail("该商铺不存在");
		ShopBean b = row(c, s);
		SpecialOfferBean o = specialOffer(c, s.id);
		if (o != null) {
			b.specialOffer = new DiscontGoodsBean();
			b.specialOffer.id = o.id;
			b.specialOffer.name = o.name;
			b.specialOffer.oldPrice = o.oldPrice;
			b.specialOffer.nowPrice = o.nowPrice;
			b.specialOffer.oneOfPicPath = o.picPath;
		}
		b.promotionList = new LinkedList<>();
		for (SalesBean p : c.store.promotions)
			if (s.id.equals(p.shopId))
				b.promotionList.add(Store.copy(p, SalesBean.class));
		b.goodsSetList = new LinkedList<>();
		for (GoodsSetBean g : c.store.goodsSets)
			if (s.id.equals(g.shopId)) {
				SalesBean p = new SalesBean();
				p.id = g.id;
				p.shopId = g.shopId;
				p.name = g.name;
				p.type = Integer.parseInt(g.type);
				p.activeTimeStart = g.activeTimeStart;
				p.activeTimeEnd = g.activeTimeEnd;
				b.goodsSetList.add(p);
			}
		b.isCollection = c.store.isCollected(req.optionUserId, s.id);
		return Reply.single(b);
	}

	/** RequestDetailBean{id} → recruitmentCount, discussCount (its comments), hotGoodsList, newGoodsList */
	static Object findShopOhterDetail(Call c) {
		String id = c.str("id");
		if (Store.byId(c.store.shops, id) == null)
			return Reply.fail("该商铺不存在");
		ShopBean b = new ShopBean();
		b.recruitmentCount = count(c.store.jobs, j -> id.equals(j.shopId));
		b.discussCount = count(c.store.comments, k -> k.type == 1 && id.equals(k.targetId));
		b.hotGoodsList = new LinkedList<>();
		b.newGoodsList = new LinkedList<>();
		for (Store.Goods g : c.store.goods)
			if (id.equals(g.shopId)) {
				if (g.isHot == 1)
					b.hotGoodsList.add(goods(g));
				if (g.isNew == 1)
					b.newGoodsList.add(goods(g));
			}
		return Reply.single(b);
	}

	/** goods as the app reads it: the name also as goodsName */
	static GoodsBean goods(Store.Goods g) {
		GoodsBean b = Store.copy(g, GoodsBean.class);
		if (b != null) {
			b.goodsId = b.id;
			b.goodsName = b.name;
		}
		return b;
	}

	/** RequestGoodsListBean{shopId, isHot, isNew "1"} → one page of the shop's goods, grouped by typeName */
	static Object findGoodsList(Call c) {
		RequestGoodsListBean req = c.data(RequestGoodsListBean.class);
		List<GoodsBean> all = new ArrayList<>();
		for (Store.Goods g : c.store.goods)
			if (g.shopId.equals(req.shopId) && (!"1".equals(req.isHot) || g.isHot == 1) && (!"1".equals(req.isNew) || g.isNew == 1))
				all.add(goods(g));
		List<TypeGoodsListBean> groups = new ArrayList<>();
		for (GoodsBean g : c.page(all)) {
			TypeGoodsListBean t = null;
			for (TypeGoodsListBean x : groups)
				if (x.typeName.equals(g.typeName))
					t = x;
			if (t == null) {
				t = new TypeGoodsListBean();
				t.typeName = g.typeName;
				t.goodsList = new LinkedList<>();
				groups.add(t);
			}
			t.goodsList.add(g);
		}
		return Reply.list(groups);
	}

	/** RequestDetailBean{id, shopId, optionUserId} → the goods set with its goods (picture as attachment) */
	static Object findGoodsSetDetail(Call c) {
		RequestDetailBean req = c.data(RequestDetailBean.class);
		GoodsSetBean set = Store.byId(c.store.goodsSets, req.id);
		if (set == null || (req.shopId != null && !req.shopId.equals(set.shopId)))
			return Reply.fail("该套餐不存在");
		GoodsSetBean b = Store.copy(set, GoodsSetBean.class);
		b.goodsDetails = new LinkedList<>();
		for (GoodsBean row : set.goodsDetails) {
			GoodsBean g = goods(Store.byId(c.store.goods, row.goodsId));
			g.goodsNumber = row.goodsNumber;
			g.attachment = new AttactmentBean();
			g.attachment.filePath = g.picPath;
			b.goodsDetails.add(g);
		}
		b.isCollection = c.store.isCollected(req.optionUserId, set.id);
		return Reply.single(b);
	}

	/** RequestDetailBean{id, shopId, optionUserId} → the promotion with shopName and isCollection */
	static Object findPromotionDetail(Call c) {
		RequestDetailBean req = c.data(RequestDetailBean.class);
		SalesBean p = Store.byId(c.store.promotions, req.id);
		if (p == null || (req.shopId != null && !req.shopId.equals(p.shopId)))
			return Reply.fail("该促销不存在");
		SalesBean b = Store.copy(p, SalesBean.class);
		b.shopName = Store.byId(c.store.shops, p.shopId).shopName;
		b.isCollection = c.store.isCollected(req.optionUserId, p.id);
		return Reply.single(b);
	}

	/** {shopId, id} → the special offer with shopName */
	static Object findSpecialOfferDetail(Call c) {
		SpecialOfferBean o = Store.byId(c.store.specialOffers, c.str("id"));
		if (o == null || !o.shopId.equals(c.str("shopId")))
			return Reply.fail("该特价不存在");
		SpecialOfferBean b = Store.copy(o, SpecialOfferBean.class);
		b.shopName = Store.byId(c.store.shops, o.shopId).shopName;
		return Reply.single(b);
	}

	/** RequestDetailBean{id, optionUserId} → the preferential with isCollection */
	static Object findPreferentialDetail(Call c) {
		RequestDetailBean req = c.data(RequestDetailBean.class);
		Store.Preferential p = Store.byId(c.store.preferentials, req.id);
		if (p == null)
			return Reply.fail("该特惠不存在");
		SpecialPromotionBean b = Store.copy(p, SpecialPromotionBean.class);
		b.isCollection = c.store.isCollected(req.optionUserId, p.id);
		return Reply.single(b);
	}

	/** a job with its shop's name, picture and address */
	static JobBean job(Call c, JobBean j, int distance) {
		JobBean b = Store.copy(j, JobBean.class);
		Store.Shop s = Store.byId(c.store.shops, j.shopId);
		b.shopName = s.shopName;
		b.shopPicPath = s.logo;
		b.shopAddress = s.address;
		b.distance = distance;
		return b;
	}

	/**
	 * RequestShopJobsBean → one page of jobs: with shopId that shop's jobs; otherwise the city's, filtered by area,
	 * distance (radius from the position), type and the shop's bigCate, nearest first.
	 */
	static Object findNearRecruitmentList(Call c) {
		RequestShopJobsBean req = c.data(RequestShopJobsBean.class);
		double radius = Reply.num(req.distance);
		List<JobBean> list = new ArrayList<>();
		for (JobBean j : c.store.jobs) {
			Store.Shop s = Store.byId(c.store.shops, j.shopId);
			int d = distance(req.latitude, req.longtitude, s);
			if (req.shopId != null ? !req.shopId.equals(j.shopId)
					: (req.city != null && !req.city.equals(s.cityId)) || (req.area != null && !req.area.equals(s.areaId))
							|| (req.type != null && !req.type.equals(String.valueOf(j.type)))
							|| (req.bigCate != null && !req.bigCate.equals(s.bigCate)) || (!Double.isNaN(radius) && d >= 0 && d > radius))
				continue;
			list.add(job(c, j, d));
		}
		list.sort(Comparator.comparingInt(b -> b.distance < 0 ? 0 : b.distance));
		return Reply.list(c.page(list));
	}

	/** RequestDetailBean{id, optionUserId} → the job with its shop and isCollection */
	static Object findRecruitmentDetail(Call c) {
		RequestDetailBean req = c.data(RequestDetailBean.class);
		JobBean j = Store.byId(c.store.jobs, req.id);
		if (j == null)
			return Reply.fail("该职位不存在");
		JobBean b = job(c, j, -1);
		b.isCollection = c.store.isCollected(req.optionUserId, j.id);
		return Reply.single(b);
	}
}
