/*
 * Drives the category shop list, the category picker, the shop search and the keyword search
 * screen, with the position given either on the application or by a location broadcast. The
 * category test sets coordinates first, then checks paging, the special-offer toggle, the sort and
 * area spinners by index, a row click and the round trip through the category picker. Other tests
 * check that pulls end at once with no location fix or no network, that every big category has
 * small ones, and that keyword searches fill and clear a search history. Filter results are
 * checked against the shop records in the MallService store.
 */
package com.garvarel.client.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalmeto.foundation.utils.XmlDB;
import com.garvarel.client.Wait;
import com.garvarel.client.adapters.ShopsAdapter;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.db.KeyWordDB;
import com.garvarel.client.tabs.Tabs;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.SearchShopsActivity;
import com.garvarel.client.ui.SeekListActivity;
import com.garvarel.client.ui.SelectCateoryActivity;
import com.garvarel.client.ui.ShopDetailActivity;
import com.garvarel.client.ui.ShopsActivity;
import com.garvarel.stub.service.MallService;
import com.garvarel.stub.service.Store;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Nearby shops of a category with their filters, the category picker, and the shop search. */
@RunWith(RobolectricTestRunner.class)
public class ShopListScreensTest {
	/**
	 * The big category id that the shop list sends to the category picker and gets back from it.
	 */
	static final String FOOD = "aaf9f128-2925-449e-0540-5e310fe78bed";
	/**
	 * Action of the location broadcast; in these tests it is sent without lat and lon to lose the
	 * fix and with them to set a position.
	 */
	static final String LOCATION = "com.dalmeto.foundation.service.MyLocationService.action";

	@Before
	public void start() {
		Wait.service();
	}

	static String name(ShopsAdapter a, int i) {
		return ((ShopBean) a.getItem(i)).shopName;
	}

	/**
	 * Selects by index, unlike the market tests' select by text, then runs main-thread work due
	 * within 100 ms.
	 */
	static void select(Spinner s, int i) {
		s.setSelection(i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void listsFiltersAndPagesShopsOfACategory() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.lat = 32.05;
		app.lon = 118.78;
		ShopsActivity a = Robolectric.buildActivity(ShopsActivity.class,
				new Intent(app, ShopsActivity.class).putExtra("name", "美食")).setup().get();
		@SuppressWarnings("unchecked")
		PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) a.findViewById(R.id.shops_lv);
		ListView lv = pull.getRefreshableView();
		ShopsAdapter list = (ShopsAdapter) Tabs.adapter(lv);
		Wait.until(() -> list.getCount() > 0);
		// The first page holds 20 shops and pulls work both ways; one pull-up adds the 21st and
		// last.
		assertEquals(20, list.getCount());
		assertEquals("美食", Tabs.text(a.findViewById(R.id.down_select_name_tv)));
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		Tabs.pullUp(pull);
		Wait.until(() -> list.getCount() > 20);
		assertEquals(1, list.getCount() - 20);

		// after paging, the special-offer toggle lists page 1 again
		a.findViewById(R.id.shops_title_type_sepical_rb).performClick();
		Wait.until(() -> list.getCount() > 0);
		// The special-offer toggle lists only 蜀香川菜.
		assertEquals(1, list.getCount());
		assertEquals("蜀香川菜", name(list, 0));
		a.findViewById(R.id.shops_title_type_all_rb).performClick();
		Wait.until(() -> list.getCount() == 20);

		// Sort index 3 puts 江南小馆 first.
		select((Spinner) a.findViewById(R.id.shops_sort_spinner), 3);
		Wait.until(() -> list.getCount() > 0);
		assertEquals("江南小馆", name(list, 0));
		// Area index 1 is a 500 m limit: the list shrinks below 20 and every distance is at most
		// 500.
		select((Spinner) a.findViewById(R.id.shops_area_spinner), 1);
		Wait.until(() -> list.getCount() > 0 && list.getCount() < 20);
		for (int i = 0; i < list.getCount(); i++)
			assertTrue(((ShopBean) list.getItem(i)).distance <= 500);
		// Area index 4 is a district; each listed shop's store record must carry that areaId.
		select((Spinner) a.findViewById(R.id.shops_area_spinner), 4);
		Wait.until(() -> list.getCount() > 0);
		for (int i = 0; i < list.getCount(); i++)
			assertEquals("5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a2002", Store.byId(MallService.store().shops, ((ShopBean) list.getItem(i)).id).areaId);

		// a row opens the shop
		list.getView(0, null, lv).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((ShopBean) list.getItem(0)).id, detail.getStringExtra("id"));

		// the category picker: 川菜 lists only Sichuan shops
		a.findViewById(R.id.shops_type_include).performClick();
		// The category entry starts the picker for result with code 1001 and the current big
		// category.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1001, pick.requestCode);
		assertEquals(FOOD, pick.intent.getStringExtra("bigCategoryId"));
		SelectCateoryActivity s = Robolectric.buildActivity(SelectCateoryActivity.class, pick.intent).setup().get();
		ListView small = (ListView) s.findViewById(R.id.selectcategory_small_lv);
		Wait.until(() -> small.getAdapter().getCount() > 0);
		assertEquals("全部美食", category(small, 0));
		// The small list opens with 全部美食; the loop finds 川菜's position by text with no bound, so
		// the entry must exist.
		int sichuan = 0;
		while (!"川菜".equals(category(small, sichuan)))
			sichuan++;
		small.performItemClick(null, sichuan, sichuan);
		// Picking a small category sets result 2001 on the picker with the big category id, and
		// that result is then delivered to the shop list.
		assertEquals(2001, shadowOf(s).getResultCode());
		assertEquals(FOOD, shadowOf(s).getResultIntent().getStringExtra("bigCategoryId"));
		shadowOf(a).receiveResult(pick.intent, 2001, shadowOf(s).getResultIntent());
		Wait.until(() -> list.getCount() > 0);
		assertEquals("川菜", Tabs.text(a.findViewById(R.id.down_select_name_tv)));
		// Every shop listed after the pick must have this id as its first small category in the
		// store.
		for (int i = 0; i < list.getCount(); i++)
			assertEquals("c0a7e000-0000-4000-8000-000000000002", Store.byId(MallService.store().shops, ((ShopBean) list.getItem(i)).id).smallCate1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPullWithoutALocationFixEndsAndKeepsTheNextPage() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.lat = 32.05;
		app.lon = 118.78;
		ShopsActivity a = Robolectric.buildActivity(ShopsActivity.class,
				new Intent(app, ShopsActivity.class).putExtra("name", "美食")).setup().get();
		PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) a.findViewById(R.id.shops_lv);
		ShopsAdapter list = (ShopsAdapter) Tabs.adapter(pull.getRefreshableView());
		Wait.until(() -> list.getCount() == 20);
		// the fix is lost: the pull-up ends at once and page 2 is still the next one
		app.sendBroadcast(new Intent(LOCATION));
		// Idling delivers the broadcast before the pull is made.
		shadowOf(Looper.getMainLooper()).idle();
		Tabs.pullUp(pull);
		// Refreshing is already false right after pullUp, so no request was left running.
		assertFalse(pull.isRefreshing());
		app.sendBroadcast(new Intent(LOCATION).putExtra("lat", 32.05).putExtra("lon", 118.78));
		shadowOf(Looper.getMainLooper()).idle();
		// After the fix returns, the pull-up loads page 2: 21 rows, one more than the first 20, so
		// the failed pull did not move the page on.
		Tabs.pullUp(pull);
		Wait.until(() -> !pull.isRefreshing());
		assertEquals(21, list.getCount());
	}

	@Test
	public void pullsWithoutANetworkEnd() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The network is cleared on the application's connectivity manager before any screen is
		// built, so all three screens start without it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullsEnd(Robolectric.buildActivity(SearchShopsActivity.class, new Intent(app, SearchShopsActivity.class)
				.putExtra("cityid", "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a1001").putExtra("name", "超市")).setup().get().findViewById(R.id.shops_lv));
		pullsEnd(Robolectric.buildActivity(ShopsActivity.class, new Intent(app, ShopsActivity.class).putExtra("name", "美食")).setup().get().findViewById(R.id.shops_lv));
		pullsEnd(Robolectric.buildActivity(SeekListActivity.class).setup().get().findViewById(R.id.seeks_lv));
	}

	/**
	 * Each pull must already be over when pullDown or pullUp returns, in both directions.
	 */
	static void pullsEnd(PullToRefreshBase<ListView> p) throws Exception {
		Tabs.pullDown(p);
		assertFalse(p.isRefreshing());
		Tabs.pullUp(p);
		assertFalse(p.isRefreshing());
	}

	/**
	 * Reads row i of a category list by rendering it with no recycled view.
	 */
	static String category(ListView lv, int i) {
		return Tabs.text(lv.getAdapter().getView(i, null, lv).findViewById(R.id.list_single_tv_name_tv));
	}

	@Test
	public void everyCityHasItsCategoriesAndEachBigOneSmallOnes() {
		// The city code is saved before the picker is built; its 12 big categories must each show
		// more than one small entry when clicked.
		XmlDB.getInstance(RuntimeEnvironment.getApplication()).saveKey("citycode", "320200");
		SelectCateoryActivity s = Robolectric.buildActivity(SelectCateoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectCateoryActivity.class).putExtra("bigCategoryId", FOOD)).setup().get();
		ListView big = (ListView) s.findViewById(R.id.selectcategory_big_lv), small = (ListView) s.findViewById(R.id.selectcategory_small_lv);
		Wait.until(() -> small.getAdapter().getCount() > 0);
		assertEquals(12, big.getAdapter().getCount());
		for (int i = 0; i < big.getAdapter().getCount(); i++) {
			big.performItemClick(null, i, i);
			assertTrue("big category " + i, small.getAdapter().getCount() > 1);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchesByHotWordAndTextKeepingHistory() {
		// Type 1 history is cleared first, so the history panel starts hidden.
		KeyWordDB.deleteKeyWord(RuntimeEnvironment.getApplication(), 1);
		SeekListActivity a = Robolectric.buildActivity(SeekListActivity.class).setup().get();
		AdapterView<?> hot = (AdapterView<?>) a.findViewById(R.id.seek_list_hot_gv);
		Wait.until(() -> hot.getVisibility() == View.VISIBLE);
		assertEquals("火锅", hot.getAdapter().getItem(0));
		assertEquals(View.GONE, a.findViewById(R.id.seek_history_ll).getVisibility());
		ListView lv = ((PullToRefreshBase<ListView>) a.findViewById(R.id.seeks_lv)).getRefreshableView();
		ShopsAdapter list = (ShopsAdapter) Tabs.adapter(lv);

		// the location service's position reaches the search
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dalmeto.foundation.service.MyLocationService.action")
				.putExtra("lat", 32.05).putExtra("lon", 118.78));
		shadowOf(Looper.getMainLooper()).idle();
		// With the position set, the first hot word 火锅 lists 海港火锅 first, under 1000 m away.
		hot.performItemClick(null, 0, 0);
		Wait.until(() -> list.getCount() > 0);
		assertEquals("海港火锅", name(list, 0));
		assertTrue(((ShopBean) list.getItem(0)).distance < 1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.seeks_lv).getVisibility());

		((EditText) a.findViewById(R.id.search_content_et)).setText("超市");
		a.findViewById(R.id.search_btn).performClick();
		// 超市 gives two shops, the first named with 超市.
		Wait.until(() -> list.getCount() == 2 && name(list, 0).contains("超市"));
		((EditText) a.findViewById(R.id.search_content_et)).setText("没有这家店");
		ShadowToast.reset();
		// A search with no match shows the toast 没找到相关数据 and the list's empty view.
		a.findViewById(R.id.search_btn).performClick();
		Wait.until(() -> "没找到相关数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, lv.getEmptyView().findViewById(R.id.empty_include).getVisibility());

		// Tapping the search field shows the history newest first: 没有这家店, 超市, 火锅.
		a.findViewById(R.id.search_content_et).performClick();
		ListView history = (ListView) a.findViewById(R.id.seek_list_history_lv);
		assertEquals(View.VISIBLE, a.findViewById(R.id.seek_history_ll).getVisibility());
		assertEquals("没有这家店", history.getAdapter().getItem(0));
		assertEquals("火锅", history.getAdapter().getItem(2));
		// A history row puts its word back in the field and searches it again.
		history.performItemClick(null, 1, 1);
		Wait.until(() -> list.getCount() == 2);
		assertEquals("超市", ((EditText) a.findViewById(R.id.search_content_et)).getText().toString());

		a.findViewById(R.id.search_content_et).performClick();
		// Clearing hides the panel and empties the stored type 1 history.
		a.findViewById(R.id.seek_list_clear_history_tv).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.seek_history_ll).getVisibility());
		assertEquals(0, KeyWordDB.getKeyWord(a, 1).size());
		// The first back press leaves the screen open; only the second finishes it.
		a.findViewById(R.id.title_back_btn).performClick();
		assertEquals(false, a.isFinishing());
		a.findViewById(R.id.title_back_btn).performClick();
		assertTrue(a.isFinishing());
	}
}
