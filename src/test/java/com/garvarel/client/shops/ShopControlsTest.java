package com.garvarel.client.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvarel.client.bean.GoodsBean;
import com.garvarel.client.bean.JobBean;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.controls.*;
import com.garvarel.client.request.*;
import com.garvarel.client.result.*;
import com.garvarel.client.Wait;
import com.garvarel.stub.service.MallService;
import com.garvarel.stub.service.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

/** The service methods of shops, goods, promotions, offers and jobs, through the controls the screens use. */
@RunWith(RobolectricTestRunner.class)
public class ShopControlsTest {
	static final String CITY = "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a1001", FOOD = "aaf9f128-2925-449e-0540-5e310fe78bed";
	static final String SHOP1 = "b2000000-0000-4000-8000-000000000001";
	final Replies r = new Replies();

	@Before
	public void start() {
		Wait.service();
	}

	LinkedList<ShopBean> shops(RequestShopListBean q) {
		new ShopsControl(r).requestNearbyShops(q);
		ResultShopsBean b = r.next(ResultShopsBean.class);
		assertEquals(1, b.status);
		return b.returnListObject;
	}

	RequestShopListBean query(int page) {
		RequestShopListBean q = new RequestShopListBean();
		q.city = CITY;
		q.pg.pageSize = 20;
		q.pg.currentPage = page;
		return q;
	}

	@Test
	public void shopListFiltersSortsAndPages() {
		int inCity = 0;
		for (Store.Shop s : MallService.store().shops)
			inCity += CITY.equals(s.cityId) ? 1 : 0;
		assertEquals(20, shops(query(1)).size());
		assertEquals(inCity - 20, shops(query(2)).size());
		RequestShopListBean q = query(1);
		q.shopName = "KTV";
		assertEquals(2, shops(q).size());
		q = query(1);
		q.bigCate = FOOD;
		q.latitude = "32.05";
		q.longtitude = "118.78";
		q.distance = "500";
		int last = 0;
		for (ShopBean b : shops(q)) {
			assertTrue(b.distance >= last && b.distance <= 500);
			last = b.distance;
		}
		q.distance = null;
		q.isHasSpecialOffer = 1;
		LinkedList<ShopBean> offers = shops(q);
		assertEquals(1, offers.size());
		assertEquals("蜀香川菜", offers.get(0).shopName);
		q.isHasSpecialOffer = 0;
		q.orderBy = "3";
		assertEquals(SHOP1, shops(q).getFirst().id);
		q.orderBy = null;
		q.area = "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a2002";
		for (ShopBean b : shops(q))
			assertEquals(q.area, Store.byId(MallService.store().shops, b.id).areaId);
	}

	@Test
	public void shopDetailFollowsCollectionsAndComments() {
		String[] user = Replies.login(RuntimeEnvironment.getApplication());
		RequestDetailBean q = new RequestDetailBean();
		q.id = SHOP1;
		q.optionUserId = user[0];
		ShopDetailControl detail = new ShopDetailControl(r);
		detail.requestShopBasicInfo(q);
		ShopBean base = r.next(ResultShopDetailBean.class).returnSingleObject;
		assertEquals("江南小馆", base.shopName);
		assertEquals(2, base.promotionList.size());
		assertEquals(0, base.goodsSetList.getFirst().type);
		assertEquals(1, base.hasRecruitment);
		assertEquals(0, base.isCollection);
		RequestCollectBean collect = new RequestCollectBean();
		collect.userId = user[0];
		collect.targetId = SHOP1;
		collect.targetType = "2";
		new CollectOperateControl(r).requestAddCollect(collect, user[1]);
		assertEquals(1, r.next(ResultStringBean.class).status);
		detail.requestShopBasicInfo(q);
		assertEquals(1, r.next(ResultShopDetailBean.class).returnSingleObject.isCollection);
		new CollectOperateControl(r).requestDeleteCollect(collect, user[1]);
		assertEquals(1, r.next(ResultStringBean.class).status);
		detail.requestShopBasicInfo(q);
		assertEquals(0, r.next(ResultShopDetailBean.class).returnSingleObject.isCollection);

		detail.requestShopExpandInfo(q);
		ShopBean other = r.next(ResultShopDetailBean.class).returnSingleObject;
		int comments = 0;
		for (Store.Comment c : MallService.store().comments)
			comments += c.type == 1 && SHOP1.equals(c.targetId) ? 1 : 0;
		assertEquals(comments, other.discussCount);
		assertEquals(2, other.recruitmentCount);
		assertEquals(3, other.hotGoodsList.size());
		assertEquals(3, other.newGoodsList.size());
		q.id = "nope";
		detail.requestShopBasicInfo(q);
		assertEquals(0, r.next(ResultShopDetailBean.class).status);
	}

	@Test
	public void goodsListsGoodsAndGoodsSets() {
		RequestGoodsListBean q = new RequestGoodsListBean();
		q.shopId = SHOP1;
		q.isHot = "1";
		new ShopGoodsListControl(r).requestShopGoodsList(q);
		ResultShopGoodsListBean list = r.next(ResultShopGoodsListBean.class);
		assertEquals(2, list.returnListObject.size());
		assertEquals("热菜", list.returnListObject.get(0).typeName);
		assertEquals("松鼠鳜鱼", list.returnListObject.get(0).goodsList.get(0).goodsName);
		RequestDetailBean d = new RequestDetailBean();
		d.id = "c3000000-0000-4000-8000-000000000002";
		new GoodsDetailControl(r).requestGoodsDetail(d);
		assertEquals("东坡肉", r.next(ResultGoodsBean.class).returnSingleObject.name);
		d.id = "d4000000-0000-4000-8000-000000000001";
		d.shopId = SHOP1;
		new GoodsSetDetailControl(r).requestGoodsSetDetail(d);
		LinkedList<GoodsBean> goods = r.next(ResultGoodsSetBean.class).returnSingleObject.goodsDetails;
		assertEquals(3, goods.size());
		assertEquals(2, goods.getLast().goodsNumber);
		assertTrue(goods.getFirst().attachment.filePath.endsWith("goods-01.png"));
		d.shopId = "b2000000-0000-4000-8000-000000000002";
		new GoodsSetDetailControl(r).requestGoodsSetDetail(d);
		assertEquals(0, r.next(ResultGoodsSetBean.class).status);
	}

	@Test
	public void hotWordsPromotionsOffersAndPreferentials() {
		SeekHotListControl hot = new SeekHotListControl(r);
		hot.requestSeekHotList(CITY);
		assertEquals("火锅", r.next(ResultSeekHotList.class).returnListObject.get(0));
		hot.requestSeekHotList("nowhere");
		assertEquals(0, r.next(ResultSeekHotList.class).returnListObject.size());
		RequestDetailBean d = new RequestDetailBean();
		d.id = "e5000000-0000-4000-8000-000000000002";
		d.shopId = SHOP1;
		new PromotionDetailControl(r).requestPromotionDetail(d);
		ResultSalesBean sale = r.next(ResultSalesBean.class);
		assertEquals("江南小馆", sale.returnSingleObject.shopName);
		assertEquals("20", sale.returnSingleObject.derate);
		SpecialOfferDetailControl offer = new SpecialOfferDetailControl(r);
		offer.requestSpecialOfferDetail("b2000000-0000-4000-8000-000000000004", "f6000000-0000-4000-8000-000000000001");
		assertEquals("优选超市", r.next(ResultSpecialOfferBean.class).returnSingleObject.shopName);
		offer.requestSpecialOfferDetail(SHOP1, "f6000000-0000-4000-8000-000000000001");
		assertEquals(0, r.next(ResultSpecialOfferBean.class).status);
		d.id = "a7000000-0000-4000-8000-000000000002";
		new SpecialPromotionDetailControl(r).requestSpecialPromotionDetail(d);
		assertEquals("星光影城双人观影票", r.next(ResultSpecailPromotionBean.class).returnSingleObject.name);
	}

	@Test
	public void jobsOfAShopOrNearby() {
		RequestShopJobsBean q = new RequestShopJobsBean();
		q.shopId = SHOP1;
		JobsControl jobs = new JobsControl(r);
		jobs.requestNearJobs(q);
		assertEquals(2, r.next(ResultShopJobsBean.class).returnListObject.size());
		q.shopId = null;
		q.city = CITY;
		q.type = "2";
		q.latitude = "32.05";
		q.longtitude = "118.78";
		jobs.requestNearJobs(q);
		LinkedList<JobBean> part = r.next(ResultShopJobsBean.class).returnListObject;
		assertEquals(2, part.size());
		assertTrue(part.get(0).distance <= part.get(1).distance);
		RequestDetailBean d = new RequestDetailBean();
		d.id = "da000000-0000-4000-8000-000000000002";
		new ShopJobControl(r).requestJobDetail(d);
		JobBean job = r.next(ResultJobDetailBean.class).returnSingleObject;
		assertEquals("厨师", job.jdTitle);
		assertEquals("江南小馆", job.shopName);
	}
}
