package com.garvarel.client.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvarel.client.Wait;
import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.bean.CollectListBean;
import com.garvarel.client.bean.HistoryintegralBean;
import com.garvarel.client.bean.PrizeBean;
import com.garvarel.client.controls.*;
import com.garvarel.client.request.*;
import com.garvarel.client.result.*;
import com.garvarel.stub.service.MallService;
import com.garvarel.stub.service.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

/** The collection, city activity and points methods, called through their controls as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class CollectControlsTest {
	static final String CITY = "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a1001";
	static final String SHOP = "b2000000-0000-4000-8000-000000000001", MARKET = "a1000000-0000-4000-8000-000000000001";
	static final String ACT = "b8000000-0000-4000-8000-000000000001";
	final Replies r = new Replies();
	String userId, auth;
	Store store;

	@Before
	public void start() {
		Wait.service();
		store = MallService.store();
		String[] u = Replies.login();
		userId = u[0];
		auth = u[1];
	}

	RequestCollectBean collect(String targetId, String type) {
		RequestCollectBean b = new RequestCollectBean();
		b.userId = userId;
		b.targetId = targetId;
		b.targetType = type;
		return b;
	}

	LinkedList<CollectListBean> list(int type, String authCode) {
		RequestCollectListBean b = new RequestCollectListBean();
		b.pg.currentPage = 1;
		b.pg.pageSize = 20;
		b.userId = userId;
		b.targetType = type;
		new CollectListControl(r).requestCollectList(b, authCode);
		return r.next(ResultCollectListBean.class).returnListObject;
	}

	int status(Class<? extends BaseReturnBean> type) {
		return r.next(type).status;
	}

	/** one collection operation (0 add, 1 delete, 2 clear a type), waiting for its reply */
	int op(int kind, String targetId, String type, String authCode) {
		CollectOperateControl ops = new CollectOperateControl(r);
		if (kind == 0)
			ops.requestAddCollect(collect(targetId, type), authCode);
		else if (kind == 1)
			ops.requestDeleteCollect(collect(targetId, null), authCode);
		else
			ops.requestDeleteAllSameCollect(collect(null, type), authCode);
		return status(ResultStringBean.class);
	}

	@Test
	public void collectionsAddListDeleteAndClear() {
		assertEquals(1, op(2, null, "2", auth));
		assertEquals(1, op(2, null, "1", auth));
		assertEquals(1, op(0, SHOP, "2", auth));
		assertEquals(1, op(0, SHOP, "2", auth));
		assertEquals(1, op(0, MARKET, "1", auth));
		LinkedList<CollectListBean> shops = list(2, auth);
		assertEquals(1, shops.size());
		CollectListBean shop = shops.getFirst();
		assertEquals(SHOP, shop.id);
		assertEquals("江南小馆", shop.shopName);
		assertEquals("85", shop.avgPrice);
		assertEquals(1, shop.hasPromotion);
		assertEquals(1, shop.hasRecruitment);
		assertTrue(shop.smallCate1Name.length() > 0);
		assertEquals("东海万象城", list(1, auth).getFirst().shopName);
		assertEquals(1, store.isCollected(userId, SHOP));

		assertEquals(1, op(1, SHOP, null, auth));
		assertEquals(0, store.isCollected(userId, SHOP));
		assertEquals(0, list(2, auth).size());
		assertEquals(0, op(1, SHOP, null, auth));
		assertEquals(1, op(2, null, "1", auth));
		assertEquals(0, list(1, auth).size());
		assertEquals(0, store.isCollected(userId, MARKET));
		assertEquals(-80000, op(0, SHOP, "2", ""));
		new CollectListControl(r).requestCollectList(new RequestCollectListBean(), "");
		assertEquals(-80000, status(ResultCollectListBean.class));
	}

	@Test
	public void cityActivitiesPagedWithCollectFlagDetailAndJoin() {
		assertEquals(1, op(2, null, "7", auth));
		assertEquals(1, op(0, ACT, "7", auth));
		RequestActivitiesBean req = new RequestActivitiesBean();
		req.cityId = CITY;
		req.optionUserId = userId;
		req.pg.currentPage = 2;
		req.pg.pageSize = 3;
		ActivitiesControl activities = new ActivitiesControl(r);
		activities.requestHotActivities(req);
		assertEquals(2, r.next(ResultActivitiesBean.class).returnListObject.size());
		req.pg.currentPage = 1;
		req.pg.pageSize = 10;
		activities.requestHotActivities(req);
		LinkedList<ActivityBean> page = r.next(ResultActivitiesBean.class).returnListObject;
		assertEquals(5, page.size());
		assertEquals(ACT, page.getFirst().id);
		assertEquals(1, page.getFirst().isCollection);
		assertEquals(0, page.get(1).isCollection);
		CollectListBean row = list(7, auth).getFirst();
		assertEquals(ACT, row.id);
		assertEquals("东海美食节", row.title);

		RequestDetailBean detail = new RequestDetailBean();
		detail.id = ACT;
		ActivityDetailControl details = new ActivityDetailControl(r);
		details.requestActivityDetail(detail);
		ActivityBean a = r.next(ResultActivityDetailBean.class).returnSingleObject;
		assertEquals("东海美食节", a.title);
		assertEquals("1", a.activityUrl);
		assertEquals(0, a.isCollection);
		detail.optionUserId = userId;
		details.requestActivityDetail(detail);
		assertEquals(1, r.next(ResultActivityDetailBean.class).returnSingleObject.isCollection);
		detail.id = "none";
		details.requestActivityDetail(detail);
		assertEquals(0, status(ResultActivityDetailBean.class));
		assertEquals(1, op(1, ACT, null, auth));

		RequestJoinActivityBean join = new RequestJoinActivityBean();
		join.targetId = ACT;
		join.targetType = 1;
		join.userName = "张三";
		join.phone = "13912345678";
		join.createUser = userId;
		JoinActivityControl joins = new JoinActivityControl(r);
		joins.requestJoinActivity(join, "ac0");
		assertEquals(-80000, status(ResultStringBean.class));
		int before = store.joins.size();
		joins.requestJoinActivity(join, auth);
		assertEquals(1, status(ResultStringBean.class));
		assertEquals(before + 1, store.joins.size());
		assertEquals("13912345678", store.joins.get(before).phone);
	}

	@Test
	public void scorePrizesRedeemAndHistory() {
		store.scores.put(userId, 100);
		GetIntegralControl score = new GetIntegralControl(r);
		score.requestGetIntegral(userId, auth);
		assertEquals("100", r.next(ResultStringBean.class).returnSingleObject);
		RequestGoodsListBean pg = new RequestGoodsListBean();
		pg.pg.currentPage = 1;
		pg.pg.pageSize = 20;
		new PrizesControl(r).requestPrizes(pg);
		LinkedList<PrizeBean> prizes = r.next(ResultPrizesBean.class).returnListObject;
		assertEquals(5, prizes.size());
		PrizeBean bag = prizes.getFirst();

		RequestCashGiftBean gift = new RequestCashGiftBean();
		gift.userId = userId;
		gift.userName = "张三";
		gift.phone = "13912345678";
		gift.address = "东海市";
		gift.trophyId = bag.id;
		gift.score = bag.score + "";
		CashGiftControl cash = new CashGiftControl(r);
		cash.requestCashGift(gift, auth);
		assertEquals(String.valueOf(100 - bag.score), r.next(ResultStringBean.class).returnSingleObject);
		assertEquals(bag.num - 1, Store.byId(store.prizes, bag.id).num);
		gift.trophyId = prizes.get(2).id; // 200 points
		cash.requestCashGift(gift, auth);
		assertEquals("积分不足", r.next(ResultStringBean.class).errorMsg);
		gift.trophyId = prizes.get(4).id; // none left
		cash.requestCashGift(gift, auth);
		assertEquals("该礼品已兑完", r.next(ResultStringBean.class).errorMsg);
		score.requestGetIntegral(userId, auth);
		assertEquals(String.valueOf(100 - bag.score), r.next(ResultStringBean.class).returnSingleObject);

		RequestHistoryintegralBean history = new RequestHistoryintegralBean();
		history.userId = userId;
		history.pg.currentPage = 1;
		history.pg.pageSize = 20;
		new HistoryintegralListControl(r).requestsHistoryintegralList(history, auth);
		HistoryintegralBean row = r.next(ResultHistoryintegralBean.class).returnListObject.getFirst();
		assertEquals(bag.name, row.trophyInfo.name);
		assertEquals(bag.score + "", row.score);
		new HistoryintegralListControl(r).requestsHistoryintegralList(history, null);
		assertEquals(-80000, status(ResultHistoryintegralBean.class));
	}
}
