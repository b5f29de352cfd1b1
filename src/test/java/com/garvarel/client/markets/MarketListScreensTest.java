/*
 * Drives the market list screen, which keeps its list in a fragment and switches between markets
 * and nearby market activities, from a position set on the application before the screen is built.
 * start() places that position at 东海万象城, so by the distances in the comment there it is the only
 * market within 1000 m. pull() and view() find views inside the fragment, names() joins the shown
 * items' names or titles, and select() picks a spinner entry by its text and lets queued
 * main-thread work run.
 */
package com.garvarel.client.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvarel.client.Wait;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.bean.MarketBean;
import com.garvarel.client.ui.MarketActivityDetailActivity;
import com.garvarel.client.ui.MarketDetailActivity;
import com.garvarel.client.ui.MarketListFragmentActivity;
import com.garvarel.client.tabs.Tabs;
import com.garvarel.client.ui.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The market list screen: nearby markets, search, area/distance and type filters, paging, nearby market activities. */
@RunWith(RobolectricTestRunner.class)
public class MarketListScreensTest {
	/**
	 * The screen under test, built anew in start() for every test.
	 */
	MarketListFragmentActivity a;

	@Before
	public void start() {
		Wait.service();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// at 东海万象城's door: 新街坊商圈 1585 m, 夫子里步行街 2578 m
		app.lat = 32.0503;
		app.lon = 118.7812;
		// The coordinates go on the application before setup, so the screen is built with a known
		// position.
		a = Robolectric.buildActivity(MarketListFragmentActivity.class,
				new Intent(app, MarketListFragmentActivity.class).putExtra("status", 2)).setup().get();
	}

	@SuppressWarnings("unchecked")
	PullToRefreshBase<ListView> pull() {
		// The list is looked up through the fragment on every call rather than once.
		return (PullToRefreshBase<ListView>) a.getSupportFragmentManager().findFragmentById(R.id.market_activity_list_fragment)
				.getView().findViewById(R.id.tab_markets_lv);
	}

	/**
	 * Items that are MarketBean give their name and anything else is cast to ActivityBean for its
	 * title, so one helper serves both modes; the trailing space is trimmed.
	 */
	static String names(ListAdapter list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItem(i);
			s.append(o instanceof MarketBean ? ((MarketBean) o).name : ((ActivityBean) o).title).append(' ');
		}
		return s.toString().trim();
	}

	/**
	 * The loop has no bound, so the entry must be one of the adapter's items; idling the main
	 * looper for 100 ms lets the selection callback and what it posts run before the caller waits
	 * on the list.
	 */
	static void select(Spinner s, String entry) {
		int i = 0;
		while (!entry.equals(s.getAdapter().getItem(i)))
			i++;
		s.setSelection(i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	View view(int id) {
		return a.getSupportFragmentManager().findFragmentById(R.id.market_activity_list_fragment).getView().findViewById(id);
	}

	@Test
	public void listsNearbyMarketsAndSearchesOneByName() {
		ListAdapter list = Tabs.adapter(pull().getRefreshableView());
		Wait.until(() -> list.getCount() > 0);
		assertEquals(a.getString(R.string.markets), Tabs.text(a.findViewById(R.id.title_name_tv)));
		assertEquals("东海万象城 新街坊商圈 夫子里步行街", names(list));
		View row = list.getView(1, null, pull().getRefreshableView());
		// Row 1 is 新街坊商圈 at 1585 m, shown in km to one decimal: 1585 m is 1.585 km, shown as
		// 1.6km.
		assertEquals("1.6km", Tabs.text(row.findViewById(R.id.item_market_distance_tv)));
		assertEquals("热门商圈", Tabs.text(row.findViewById(R.id.item_market_type_tv)));

		((EditText) view(R.id.search_content_et)).setText("步行");
		// Once text is entered the search button is visible, and its click lists only 夫子里步行街 for
		// 步行.
		assertEquals(View.VISIBLE, view(R.id.search_btn).getVisibility());
		view(R.id.search_btn).performClick();
		Wait.until(() -> list.getCount() == 1);
		assertEquals("夫子里步行街", names(list));

		// a row opens the market; its activity line opens the activity
		row = list.getView(0, null, pull().getRefreshableView());
		// The row's info part and its activity part are separate click targets: the first opens
		// the market detail with the market's id, the second the activity detail.
		row.findViewById(R.id.item_market_info_rl).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MarketDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("a1000000-0000-4000-8000-000000000002", detail.getStringExtra("id"));
		assertEquals("元宵灯会", Tabs.text(row.findViewById(R.id.item_market_activity_name_tv)));
		row.findViewById(R.id.item_market_activity_rl).performClick();
		assertEquals("c9000000-0000-4000-8000-000000000003", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

		// clearing the text lists all nearby markets again
		view(R.id.search_clear_iv).performClick();
		Wait.until(() -> list.getCount() == 3);
	}

	@Test
	public void filtersByDistrictDistanceAndType() {
		ListAdapter list = Tabs.adapter(pull().getRefreshableView());
		Wait.until(() -> list.getCount() == 3);
		Spinner area = (Spinner) view(R.id.tab_markets_area_spinner);
		// One spinner holds the city-wide entry, the districts and the distance limits.
		assertEquals("全部东海市", area.getAdapter().getItem(0));
		select(area, "南港区");
		Wait.until(() -> list.getCount() == 1);
		assertEquals("夫子里步行街", names(list));
		// Within 500 m only 东海万象城 remains, since the position is at its door and the other two are
		// 1585 m and 2578 m away.
		select(area, "500米");
		Wait.until(() -> list.getCount() == 1 && names(list).equals("东海万象城"));
		select(area, "全部东海市");
		Wait.until(() -> list.getCount() == 3);
		// The sort spinner also filters by type: 购物中心 leaves only 东海万象城.
		select((Spinner) view(R.id.tab_markets_sort_spinner), "购物中心");
		Wait.until(() -> list.getCount() == 1);
		assertEquals("东海万象城", names(list));
	}

	@Test
	public void pagesOnUntilNoMoreData() throws Exception {
		PullToRefreshBase<ListView> p = pull();
		ListAdapter list = Tabs.adapter(p.getRefreshableView());
		Wait.until(() -> list.getCount() == 3);
		// a short first page leaves only pull-down
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, p.getMode());
		ShadowToast.reset();
		// The pull-up is forced through Tabs although the mode allows only pull-down; it must end
		// with the no-more-data toast and leave the three rows in place.
		Tabs.pullUp(p);
		Wait.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, list.getCount());
		// with no location fix a pull sends nothing and ends at once
		a.lat = a.lon = a.application.lat = a.application.lon = 0;
		Tabs.pullDown(p);
		assertFalse(p.isRefreshing());
	}

	@Test
	public void listsNearbyMarketActivities() throws Exception {
		Wait.until(() -> Tabs.adapter(pull().getRefreshableView()).getCount() == 3);
		// The title's more button switches the fragment to activities: title and button texts swap
		// and the search bar is hidden.
		a.findViewById(R.id.title_more_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.activity), Tabs.text(a.findViewById(R.id.title_name_tv)));
		assertEquals(a.getString(R.string.markets), Tabs.text(a.findViewById(R.id.title_more_btn)));
		assertEquals(View.GONE, view(R.id.tab_markets_search_include).getVisibility());
		PullToRefreshBase<ListView> p = pull();
		ListAdapter list = Tabs.adapter(p.getRefreshableView());
		Wait.until(() -> list.getCount() > 0);
		assertEquals("周年庆 会员日双倍积分 周末美食市集 开学季促销 元宵灯会", names(list));
		// Choosing 即将开始 must put 开学季促销 first.
		select((Spinner) view(R.id.tab_markets_sort_spinner), "即将开始");
		Wait.until(() -> list.getCount() > 0 && names(list).startsWith("开学季促销"));
		// With 1000米 two activities remain, matching the two activities listed on 东海万象城's detail
		// screen, the one market within 1000 m.
		select((Spinner) view(R.id.tab_markets_area_spinner), "1000米");
		Wait.until(() -> list.getCount() == 2);
		View row = list.getView(0, null, p.getRefreshableView());
		assertEquals("东海万象城", Tabs.text(row.findViewById(R.id.item_market_activity_market_name_tv)));
		row.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MarketActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The started intent carries the clicked activity's id, checked against the adapter item
		// and against the c9 prefix shared by the activity ids in these tests.
		assertEquals(((ActivityBean) list.getItem(0)).id, detail.getStringExtra("id"));
		assertTrue(detail.getStringExtra("id").startsWith("c9"));
		// with no location fix a pull sends nothing and ends at once
		a.lat = a.lon = a.application.lat = a.application.lon = 0;
		Tabs.pullDown(p);
		assertFalse(p.isRefreshing());
	}
}
