package com.garvarel.client.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvarel.client.Wait;
import com.garvarel.client.bean.PromitionSaleBean;
import com.garvarel.client.bean.SpecialOfferBean;
import com.garvarel.client.controls.NearSalesesControl;
import com.garvarel.client.controls.NearSpecialOffersControl;
import com.garvarel.client.controls.SpecialPromotionsControl;
import com.garvarel.client.interfaces.ResultNearSalesesInterface;
import com.garvarel.client.interfaces.ResultSpecailOffersInterface;
import com.garvarel.client.interfaces.ResultSpecialPromotionsInterface;
import com.garvarel.client.request.RequestNearBean;
import com.garvarel.client.result.ResultNearSalesesBean;
import com.garvarel.client.result.ResultNearSpecialOffersBean;
import com.garvarel.client.result.ResultSpecialPromotionsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tabs' list methods, called through their controls as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class TabsMethodsTest {
	static final String DONGHAI = "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a1001", XIJIANG = "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a1002";
	static final String FOOD = "aaf9f128-2925-449e-0540-5e310fe78bed", SHOP1 = "b2000000-0000-4000-8000-000000000001";
	final List<Object> replies = new ArrayList<Object>();

	class Listener implements ResultSpecialPromotionsInterface, ResultNearSalesesInterface, ResultSpecailOffersInterface {
		public void getSpecialPromotions(ResultSpecialPromotionsBean b) { replies.add(b); }
		public void getNearSaleses(ResultNearSalesesBean b) { replies.add(b); }
		public void getSpecailOffers(ResultNearSpecialOffersBean b) { replies.add(b); }
	}

	@Before
	public void start() {
		Wait.service();
	}

	<T> T next(Class<T> type) {
		Wait.until(() -> !replies.isEmpty());
		return type.cast(replies.remove(0));
	}

	static RequestNearBean near(String city, int page, int size, boolean located) {
		RequestNearBean r = new RequestNearBean();
		r.cityId = city;
		r.pg.currentPage = page;
		r.pg.pageSize = size;
		if (located) {
			r.latitude = Tabs.LAT + "";
			r.longitude = Tabs.LON + "";
		}
		return r;
	}

	@Test
	public void preferentialsOfTheCityPagedBySort() {
		SpecialPromotionsControl control = new SpecialPromotionsControl(new Listener());
		control.requestSpecialPromotions(near(DONGHAI, 1, 2, false));
		ResultSpecialPromotionsBean first = next(ResultSpecialPromotionsBean.class);
		assertEquals(1, first.status);
		assertEquals("江南小馆100元代金券", first.returnListObject.get(0).name);
		assertEquals("星光影城双人观影票", first.returnListObject.get(1).name);
		control.requestSpecialPromotions(near(DONGHAI, 3, 2, false));
		assertEquals(1, next(ResultSpecialPromotionsBean.class).returnListObject.size());
		control.requestSpecialPromotions(near(XIJIANG, 1, 10, false));
		ResultSpecialPromotionsBean other = next(ResultSpecialPromotionsBean.class);
		assertEquals(1, other.returnListObject.size());
		assertEquals("西江市江北大道8号", other.returnListObject.get(0).address);
	}

	@Test
	public void nearSalesGroupedByShopNearestFirst() {
		NearSalesesControl control = new NearSalesesControl(new Listener());
		control.requestSales(near(DONGHAI, 1, 20, true));
		List<PromitionSaleBean> shops = next(ResultNearSalesesBean.class).returnListObject;
		PromitionSaleBean shop1 = shops.get(0);
		assertEquals(SHOP1, shop1.id);
		// two promotions and a goods set: two shown, one more counted
		assertEquals(2, shop1.proList.size());
		assertEquals(1, shop1.hasProCount);
		assertEquals("江南小馆", shop1.proList.get(0).shopName);
		for (int i = 1; i < shops.size(); i++)
			assertTrue(shops.get(i - 1).distance <= shops.get(i).distance);
		RequestNearBean food = near(DONGHAI, 1, 20, false);
		food.bigCate = FOOD;
		control.requestSales(food);
		List<PromitionSaleBean> foodShops = next(ResultNearSalesesBean.class).returnListObject;
		assertEquals(4, foodShops.size());
		assertEquals(-1, foodShops.get(0).distance);
		PromitionSaleBean set = null;
		for (PromitionSaleBean s : foodShops)
			if (s.id.endsWith("14"))
				set = s;
		assertEquals(3, set.proList.getLast().type);
		assertEquals("金陵早餐套餐", set.proList.getLast().name);
	}

	@Test
	public void nearSpecialOffersNearestFirstWithShopName() {
		new NearSpecialOffersControl(new Listener()).requestSpecialOffers(near(DONGHAI, 1, 20, true));
		List<SpecialOfferBean> offers = next(ResultNearSpecialOffersBean.class).returnListObject;
		assertEquals(3, offers.size());
		for (int i = 1; i < offers.size(); i++)
			assertTrue(offers.get(i - 1).distance <= offers.get(i).distance);
		assertTrue(offers.get(0).distance >= 0 && offers.get(0).shopName != null);
		new NearSpecialOffersControl(new Listener()).requestSpecialOffers(near(XIJIANG, 1, 20, true));
		assertEquals(0, next(ResultNearSpecialOffersBean.class).returnListObject.size());
	}
}
