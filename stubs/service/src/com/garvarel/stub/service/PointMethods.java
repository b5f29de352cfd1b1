// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.garvarel.client.bean.AwardBean;
import com.garvarel.client.bean.HistoryintegralBean;
import com.garvarel.client.bean.PrizeBean;
import com.garvarel.client.request.RequestCashGiftBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Points: daily sign-in, my score, the prize shop and redemptions.
 */
public class PointMethods {
	/** points for one daily sign-in */
	public static final int SIGN_POINTS = 5;

	static void register(Map<String, Method> m) {
		m.put("sign", Method.login(PointMethods::sign));
		m.put("findMyScore", Method.login(c -> Reply.single(String.valueOf(c.store.score(c.userId)))));
		m.put("findTrophyInfoList", PointMethods::findTrophyInfoList);
		m.put("exchangeTrophy", Method.login(PointMethods::exchangeTrophy));
		m.put("findExchangeTrophyList", Method.login(c -> Reply.list(c.page(
				c.store.exchanges.getOrDefault(c.userId, new LinkedList<>())))));
	}

	/** RequestSignInBean → ResultStringBean (returnSingleObject: the new score); once a day per user */
	static Object sign(Call c) {
		String today = Store.today();
		if (today.equals(c.store.signDays.get(c.userId)))
			return Reply.fail("今天已经签到");
		c.store.signDays.put(c.userId, today);
		int score = c.store.score(c.userId) + SIGN_POINTS;
		c.store.scores.put(c.userId, score);
		return Reply.single(String.valueOf(score));
	}

	/** pg → ResultPrizesBean, prizes in seed order */
	static Object findTrophyInfoList(Call c) {
		List<PrizeBean> list = new ArrayList<>();
		for (PrizeBean p : c.page(c.store.prizes))
			list.add(Store.copy(p, PrizeBean.class));
		return Reply.list(list);
	}

	/**
	 * RequestCashGiftBean{trophyId, userName, phone, address} → ResultStringBean (returnSingleObject: the score left).
	 * The prize's own score is the cost; score and stock go down and a history row is added.
	 */
	static Object exchangeTrophy(Call c) {
		RequestCashGiftBean req = c.data(RequestCashGiftBean.class);
		PrizeBean p = Store.byId(c.store.prizes, req.trophyId);
		if (p == null)
			return Reply.fail("该礼品不存在");
		if (p.num <= 0)
			return Reply.fail("该礼品已兑完");
		int score = c.store.score(c.userId);
		if (score < p.score)
			return Reply.fail("积分不足");
		score -= p.score;
		c.store.scores.put(c.userId, score);
		p.num--;
		HistoryintegralBean h = new HistoryintegralBean();
		h.id = Store.newId();
		h.score = String.valueOf(p.score);
		h.createTime = Store.now();
		h.status = 1;
		h.trophyInfo = new AwardBean();
		h.trophyInfo.id = p.id;
		h.trophyInfo.name = p.name;
		h.trophyInfo.picPath = p.picPath;
		c.store.exchanges.computeIfAbsent(c.userId, k -> new LinkedList<>()).addFirst(h);
		return Reply.single(String.valueOf(score));
	}
}
