package com.garvarel.client.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvarel.client.Wait;
import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.bean.MarketBean;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.controls.ActivitiesControl;
import com.garvarel.client.controls.ActivityDetailControl;
import com.garvarel.client.controls.CollectOperateControl;
import com.garvarel.client.controls.LoginControl;
import com.garvarel.client.controls.MarketDetailControl;
import com.garvarel.client.controls.MarketListAndPayProListControl;
import com.garvarel.client.controls.MarketsControl;
import com.garvarel.client.controls.ShopsControl;
import com.garvarel.client.interfaces.ResultActivityDetailInterface;
import com.garvarel.client.interfaces.ResultActivityiesInterface;
import com.garvarel.client.interfaces.ResultLoginDataInterface;
import com.garvarel.client.interfaces.ResultMarketDetailInterface;
import com.garvarel.client.interfaces.ResultMarketListAndPayProListInterface;
import com.garvarel.client.interfaces.ResultMarketsInterface;
import com.garvarel.client.interfaces.ResultShopsInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestCollectBean;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.request.RequestMarketShopsBean;
import com.garvarel.client.request.RequestMarketsBean;
import com.garvarel.client.result.ResultActivitiesBean;
import com.garvarel.client.result.ResultActivityDetailBean;
import com.garvarel.client.result.ResultLoginBean;
import com.garvarel.client.result.ResultMarketBean;
import com.garvarel.client.result.ResultMarketListAndPayProListBean;
import com.garvarel.client.result.ResultMarketsBean;
import com.garvarel.client.result.ResultShopsBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.stub.service.MallService;
import com.garvarel.stub.service.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The markets' service methods, called through their controls as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class MarketControlsTest {
	static final String CITY = "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a1001", M1 = "a1000000-0000-4000-8000-000000000001", M3 = "a1000000-0000-4000-8000-000000000003";
	final List<Object> replies = new ArrayList<Object>();

	class Listener implements ResultMarketListAndPayProListInterface, ResultMarketsInterface, ResultMarketDetailInterface,
			ResultShopsInterface, ResultActivityiesInterface, ResultActivityDetailInterface, ResultStringInterface,
			ResultLoginDataInterface {
		public void getMarketListAndPayProList(ResultMarketListAndPayProListBean b) { replies.add(b); }
		public void getMarkets(ResultMarketsBean b) { replies.add(b); }
		public void getMarketDetail(ResultMarketBean b) { replies.add(b); }
		public void getShops(ResultShopsBean b) { replies.add(b); }
		public void getActivities(ResultActivitiesBean b) { replies.add(b); }
		public void getActivityDetail(ResultActivityDetailBean b) { replies.add(b); }
		public void getResultStringData(ResultStringBean b) { replies.add(b); }
		public void getLoginResult(ResultLoginBean b) { replies.add(b); }
	}

	final Listener listener = new Listener();

	@Before
	public void start() {
		Wait.service();
	}

	<T> T next(Class<T> type) {
		Wait.until(() -> !replies.isEmpty());
		return type.cast(replies.remove(0));
	}

	/** as the screens send it: page 1 of 20, at market 1's door */
	static RequestMarketsBean near() {
		RequestMarketsBean r = new RequestMarketsBean();
		r.pg.currentPage = 1;
		r.pg.pageSize = 20;
		r.cityId = CITY;
		r.latitude = "32.0503";
		r.longitude = "118.7812";
		return r;
	}

	static String ids(List<MarketBean> list) {
		StringBuilder s = new StringBuilder();
		for (MarketBean m : list)
			s.append(m.id.substring(35)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void nearbyMarketsWithBannerActivities() {
		RequestMarketsBean r = near();
		r.distance = "3000";
		r.isGetPayPro = 1;
		MarketListAndPayProListControl control = new MarketListAndPayProListControl(listener);
		control.requestMarketListAndPayProList(r);
		ResultMarketListAndPayProListBean b = next(ResultMarketListAndPayProListBean.class);
		assertEquals(1, b.status);
		assertEquals("1 3 2", ids(b.returnSingleObject.marketList));
		assertEquals(1585, b.returnSingleObject.marketList.get(1).distance);
		assertEquals("周年庆", b.returnSingleObject.marketList.get(0).activityList.get(0).title);
		// running activities only (05 has not started)
		assertEquals(4, b.returnSingleObject.marketActivityList.size());
		r.isGetPayPro = 0;
		r.distance = "1000";
		control.requestMarketListAndPayProList(r);
		b = next(ResultMarketListAndPayProListBean.class);
		assertEquals("1", ids(b.returnSingleObject.marketList));
		assertNull(b.returnSingleObject.marketActivityList);
	}

	@Test
	public void marketListFiltersAndPages() {
		MarketsControl control = new MarketsControl(listener);
		RequestMarketsBean r = near();
		r.name = "夫子";
		control.requestMarkets(r);
		assertEquals("2", ids(next(ResultMarketsBean.class).returnListObject));
		r = near();
		r.areaId = "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a2004";
		control.requestMarkets(r);
		assertEquals("3", ids(next(ResultMarketsBean.class).returnListObject));
		r = near();
		r.tag = "3";
		control.requestMarkets(r);
		assertEquals("2", ids(next(ResultMarketsBean.class).returnListObject));
		r = near();
		r.distance = "2000";
		control.requestMarkets(r);
		assertEquals("1 3", ids(next(ResultMarketsBean.class).returnListObject));
		r = near();
		r.pg.pageSize = 2;
		r.pg.currentPage = 2;
		control.requestMarkets(r);
		assertEquals("2", ids(next(ResultMarketsBean.class).returnListObject));
		r.pg.currentPage = 3;
		control.requestMarkets(r);
		assertEquals(0, next(ResultMarketsBean.class).returnListObject.size());
		r = near();
		r.cityId = "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a1002";
		control.requestMarkets(r);
		assertEquals(0, next(ResultMarketsBean.class).returnListObject.size());
	}

	@Test
	public void marketDetailCountsCommentsAndShowsCollection() {
		new LoginControl(listener).requestLogin("13800000000", "123456");
		ResultLoginBean login = next(ResultLoginBean.class);
		String userId = login.returnSingleObject.id;
		MarketDetailControl control = new MarketDetailControl(listener);
		RequestDetailBean r = new RequestDetailBean();
		r.id = M1;
		r.optionUserId = userId;
		control.requestMarketDetail(r);
		MarketBean m = next(ResultMarketBean.class).returnSingleObject;
		assertEquals("东海万象城", m.name);
		assertEquals(-2, m.floorStart);
		assertEquals(6, m.floorEnd);
		assertEquals(2, m.activityList.size());
		int comments = 0;
		for (Store.Comment c : MallService.store().comments)
			comments += c.type == 2 && M1.equals(c.targetId) ? 1 : 0;
		assertEquals(comments, m.discussCount);
		assertEquals(0, m.isCollection);

		RequestCollectBean collect = new RequestCollectBean();
		collect.targetId = M1;
		collect.userId = userId;
		collect.targetType = "1";
		CollectOperateControl collects = new CollectOperateControl(listener);
		collects.requestAddCollect(collect, login.returnSingleObject.authCode);
		assertEquals(1, next(ResultStringBean.class).status);
		control.requestMarketDetail(r);
		assertEquals(1, next(ResultMarketBean.class).returnSingleObject.isCollection);
		r.optionUserId = null;
		control.requestMarketDetail(r);
		assertEquals(0, next(ResultMarketBean.class).returnSingleObject.isCollection);
		collect.targetType = null;
		collects.requestDeleteCollect(collect, login.returnSingleObject.authCode);
		assertEquals(1, next(ResultStringBean.class).status);
		r.optionUserId = userId;
		control.requestMarketDetail(r);
		assertEquals(0, next(ResultMarketBean.class).returnSingleObject.isCollection);

		r.id = "no-such-market";
		control.requestMarketDetail(r);
		assertEquals(0, next(ResultMarketBean.class).status);
	}

	@Test
	public void shopsInMarketByFloorNameAndOrder() {
		ShopsControl control = new ShopsControl(listener);
		RequestMarketShopsBean r = new RequestMarketShopsBean();
		r.marketId = M1;
		r.pg.currentPage = 1;
		r.pg.pageSize = 20;
		control.requestMarketShops(r);
		assertEquals(6, next(ResultShopsBean.class).returnListObject.size());
		r.floor = "-2";
		control.requestMarketShops(r);
		List<ShopBean> shops = next(ResultShopsBean.class).returnListObject;
		assertEquals(1, shops.size());
		assertEquals("B2-04", shops.get(0).marketLocation.unit);
		r.floor = "5";
		r.shopName = "江南";
		control.requestMarketShops(r);
		shops = next(ResultShopsBean.class).returnListObject;
		assertEquals(1, shops.size());
		assertEquals("江南小馆", shops.get(0).shopName);
		r.floor = null;
		r.shopName = null;
		r.orderBy = "3";
		control.requestMarketShops(r);
		shops = next(ResultShopsBean.class).returnListObject;
		assertEquals(1, shops.get(0).hasPromotion);
		assertEquals(0, shops.get(shops.size() - 1).hasPromotion);
		r.marketId = M3;
		r.orderBy = null;
		r.pg.pageSize = 2;
		r.pg.currentPage = 2;
		control.requestMarketShops(r);
		assertEquals(1, next(ResultShopsBean.class).returnListObject.size());
	}

	@Test
	public void marketActivitiesNearbyAndDetail() {
		ActivitiesControl control = new ActivitiesControl(listener);
		RequestMarketsBean r = near();
		r.orderBy = null;
		r.distance = "500";
		control.requestActivities(r);
		List<ActivityBean> list = next(ResultActivitiesBean.class).returnListObject;
		assertEquals(2, list.size());
		assertEquals("东海万象城", list.get(0).market.name);
		assertEquals(0, list.get(0).market.distance);
		r.distance = null;
		r.areaId = "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a2004";
		r.orderBy = "2";
		control.requestActivities(r);
		list = next(ResultActivitiesBean.class).returnListObject;
		assertEquals(2, list.size());
		assertEquals("开学季促销", list.get(0).title);

		ActivityDetailControl detail = new ActivityDetailControl(listener);
		detail.requestMarketActivityDetail(list.get(1).id);
		ActivityBean a = next(ResultActivityDetailBean.class).returnSingleObject;
		assertEquals("周末美食市集", a.title);
		assertEquals(M3, a.market.id);
		assertEquals("东海市汉中路120号", a.market.address);
		detail.requestMarketActivityDetail("no-such-activity");
		assertEquals(0, next(ResultActivityDetailBean.class).status);
	}
}
