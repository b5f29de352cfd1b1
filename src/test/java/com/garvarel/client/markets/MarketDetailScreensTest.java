/*
 * Drives the market detail, market shops and market activity detail screens through Robolectric,
 * reading the MallService store to derive some expected counts. Each test starts the service and
 * drops any stored authCode, so every screen begins logged out. market() and open() build a screen
 * from an intent, market() returning only once the detail scroll view is visible, and row()
 * renders one adapter row to read a text. Navigation is checked through the shadow activity's
 * queue of started intents, and collecting depends on a login result being delivered back to the
 * same detail screen.
 */
package com.garvarel.client.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvarel.client.Wait;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.ui.CommentListActivity;
import com.garvarel.client.ui.GetLoactionActivity;
import com.garvarel.client.ui.LoginActivity;
import com.garvarel.client.ui.MarketActivityDetailActivity;
import com.garvarel.client.ui.MarketDetailActivity;
import com.garvarel.client.ui.MarketShopsActivity;
import com.garvarel.client.tabs.Tabs;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.ShopDetailActivity;
import com.garvarel.stub.service.MallService;
import com.garvarel.stub.service.Store;
import com.dalmeto.foundation.utils.XmlDB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Market detail (info, activities, comments, collect), the shops in a market, and a market activity's detail. */
@RunWith(RobolectricTestRunner.class)
public class MarketDetailScreensTest {
	/**
	 * Market ids in the service's data; M2 is also the market that the activity ending in 003
	 * leads to in opensMarketActivityAndItsMarket.
	 */
	static final String M1 = "a1000000-0000-4000-8000-000000000001", M2 = "a1000000-0000-4000-8000-000000000002";

	@Before
	public void start() {
		Wait.service();
		// With no auth code the collect button starts the login screen in
		// collectsMarketAfterLoggingIn; a login made later in that test stays stored until the
		// next test's start.
		XmlDB.getInstance(RuntimeEnvironment.getApplication()).removeKey("authCode");
	}

	static <T extends Activity> T open(Class<T> type, Intent extras) {
		// setClass changes the passed intent in place, so callers hand in a fresh one; setup()
		// takes the screen through its lifecycle to a resumed, visible state before it is
		// returned.
		return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	static MarketDetailActivity market(String id) {
		MarketDetailActivity a = open(MarketDetailActivity.class, new Intent().putExtra("id", id).putExtra("name", "x"));
		// Callers read fields only after this wait; the name extra "x" is never asserted, since
		// the title check reads the loaded name 东海万象城.
		Wait.until(() -> a.findViewById(R.id.marketdetail_sc).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * A null convertView makes the adapter build a fresh row for position i; the id picks one text
	 * view inside it.
	 */
	static String row(ListView lv, int i, int id) {
		return Tabs.text(lv.getAdapter().getView(i, null, lv).findViewById(id));
	}

	@Test
	public void opensMarketWithInfoActivitiesAndCommentCount() {
		MarketDetailActivity a = market(M1);
		assertEquals("商场详情", Tabs.text(a.findViewById(R.id.title_name_tv)));
		assertEquals("东海万象城", Tabs.text(a.findViewById(R.id.marketdetail_title_ctv)));
		ListView address = (ListView) a.findViewById(R.id.marketdetail_address_nslv);
		assertEquals("东海市中山路88号", row(address, 0, R.id.item_basic_name_ctv));
		assertEquals("10:00 ~ 22:00", row(address, 1, R.id.item_basic_name_ctv));
		assertEquals("地铁1号线万象城站3号口", Tabs.text(a.findViewById(R.id.market_detail_traffic_ctv)));
		assertEquals("025-86600001", Tabs.text(a.findViewById(R.id.market_detail_phone_ctv)));
		ListView acts = (ListView) a.findViewById(R.id.marketdetail_activities_nslv);
		assertEquals(2, acts.getAdapter().getCount());
		assertEquals("10:00 ~ 22:00 周年庆", row(acts, 0, R.id.item_basic_name_tv));
		// The expected count is taken from the store, counting comments of type 2 aimed at M1, so
		// adding or removing comments there does not break the check.
		int comments = 0;
		for (Store.Comment c : MallService.store().comments)
			comments += c.type == 2 && M1.equals(c.targetId) ? 1 : 0;
		assertEquals("当前评论" + comments + "条", Tabs.text(a.findViewById(R.id.marketdetail_comment_include).findViewById(R.id.item_basic_name_tv)));

		// Position 1 is the second activity row; its click must start the activity detail for
		// result with that activity's id.
		acts.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MarketActivityDetailActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("c9000000-0000-4000-8000-000000000002", next.intent.getStringExtra("id"));
		a.findViewById(R.id.marketdetail_comment_include).performClick();
		next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CommentListActivity.class.getName(), next.intent.getComponent().getClassName());
		// The comment list gets type 2, the same type used above to count market comments.
		assertEquals(2, next.intent.getIntExtra("type", 0));
		assertEquals(M1, next.intent.getStringExtra("id"));
		// Row 0 of the address list is the street address; tapping it starts the location screen
		// with the market's latitude, the same 32.0503 the list test uses as the position at this
		// market's door.
		address.performItemClick(null, 0, 0);
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(GetLoactionActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(3001, map.getIntExtra("KEY_VALUE_TYPE", 0));
		assertEquals(32.0503, map.getDoubleExtra("KEY_LAT_TYPE", 0), 1e-9);
		// Entering the market starts the shops screen for result with request code 1010 and the
		// floor range -2 to 6, the same extras listsShopsByFloorAndSearchesThem passes by hand.
		a.findViewById(R.id.marketdetail_enter_market_ll).performClick();
		next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1010, next.requestCode);
		assertEquals(-2, next.intent.getIntExtra("floorStart", 0));
		assertEquals(6, next.intent.getIntExtra("floorEnd", 0));
	}

	@Test
	public void collectsMarketAfterLoggingIn() {
		MarketDetailActivity a = market(M2);
		// While logged out, the collect button starts the login screen for result instead of
		// collecting.
		a.findViewById(R.id.marketdetail_collect_btn).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Building the login screen from the started intent and then sending its result code back
		// through receiveResult replays the round trip between the two screens.
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((EditText) l.findViewById(R.id.login_name_et)).setText("13800000000");
		((EditText) l.findViewById(R.id.login_psw_et)).setText("123456");
		l.findViewById(R.id.login_btn).performClick();
		Wait.until(l::isFinishing);
		shadowOf(a).receiveResult(login.intent, shadowOf(l).getResultCode(), null);
		// The wait ends only when the latest dialog is no longer showing, so the next tap does not
		// meet an open dialog.
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Resetting the toast record keeps an older toast text from satisfying the wait below.
		ShadowToast.reset();
		a.findViewById(R.id.marketdetail_collect_btn).performClick();
		Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		View collect = a.findViewById(R.id.marketdetail_collect_btn);
		// The check reads the resource id the background drawable was created from, which must now
		// be btn_collected.
		assertEquals(R.drawable.btn_collected, shadowOf(collect.getBackground()).getCreatedFromResId());
		a.findViewById(R.id.title_back_btn).performClick();
		// Leaving after a collect sets result code 2001 on the detail screen.
		assertEquals(2001, shadowOf(a).getResultCode());

		// opened again, the market shows as collected; a tap removes it
		MarketDetailActivity again = market(M2);
		// No login is asked this time: start() runs once per test, so the login stored above is
		// kept for this second screen.
		View collected = again.findViewById(R.id.marketdetail_collect_btn);
		assertEquals(R.drawable.btn_collected, shadowOf(collected.getBackground()).getCreatedFromResId());
		collected.performClick();
		Wait.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.btn_collect, shadowOf(collected.getBackground()).getCreatedFromResId());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void listsShopsByFloorAndSearchesThem() throws Exception {
		// The floor extras match those the detail screen sends, -2 to 6; the spinner built from
		// them has 9 entries with B2楼 at index 1, plus 全部 to show every floor.
		MarketShopsActivity a = open(MarketShopsActivity.class, new Intent().putExtra("id", M1).putExtra("name", "东海万象城")
				.putExtra("floorStart", -2).putExtra("floorEnd", 6));
		PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) a.findViewById(R.id.marketshops_lv);
		ListAdapter list = Tabs.adapter(pull.getRefreshableView());
		// With every floor shown, M1's six shops fill the list.
		Wait.until(() -> list.getCount() == 6);
		assertEquals("东海万象城", Tabs.text(a.findViewById(R.id.title_name_tv)));
		Spinner floors = (Spinner) a.findViewById(R.id.marketshops_floor_spinner);
		assertEquals("B2楼", floors.getAdapter().getItem(1));
		assertEquals(9, floors.getAdapter().getCount());
		MarketListScreensTest.select(floors, "5楼");
		Wait.until(() -> list.getCount() == 2);
		assertEquals("江南小馆", ((ShopBean) list.getItem(0)).shopName);
		MarketListScreensTest.select(floors, "B2楼");
		// Checking the floor as well as the count makes sure the list reflects the B2 query and
		// not an earlier result.
		Wait.until(() -> list.getCount() == 1 && "-2".equals(((ShopBean) list.getItem(0)).marketLocation.floor));
		MarketListScreensTest.select(floors, "全部");
		Wait.until(() -> list.getCount() == 6);

		// after a pull-up past the last page, a search starts again at page 1
		ShadowToast.reset();
		Tabs.pullUp(pull);
		Wait.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.search_content_et)).setText("星光");
		a.findViewById(R.id.search_btn).performClick();
		Wait.until(() -> list.getCount() == 1);
		assertEquals("星光影城", ((ShopBean) list.getItem(0)).shopName);

		// Clicking the rendered row view itself, not an item click on the list, opens the shop
		// detail with that shop's id.
		list.getView(0, null, pull.getRefreshableView()).performClick();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("b2000000-0000-4000-8000-000000000003", shop.getStringExtra("id"));

		// with no network a pull sends nothing and ends at once
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The network is cleared before this second screen is built; no floor extras are passed
		// since only the pull is checked.
		MarketShopsActivity off = open(MarketShopsActivity.class, new Intent().putExtra("id", M1).putExtra("name", "东海万象城"));
		PullToRefreshBase<ListView> offPull = (PullToRefreshBase<ListView>) off.findViewById(R.id.marketshops_lv);
		Tabs.pullDown(offPull);
		assertFalse(offPull.isRefreshing());
	}

	@Test
	public void opensMarketActivityAndItsMarket() {
		MarketActivityDetailActivity a = open(MarketActivityDetailActivity.class,
				new Intent().putExtra("id", "c9000000-0000-4000-8000-000000000003"));
		// The activity detail is checked only after its scroll view is visible, and the empty view
		// must then be hidden.
		Wait.until(() -> a.findViewById(R.id.marketactivity_detail_sc).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.empty_include).getVisibility());
		assertEquals("元宵灯会", Tabs.text(a.findViewById(R.id.marketactivity_detail_title_ctv)));
		// The title bar carries the market's name, while the activity's own name 元宵灯会 goes in the
		// content title.
		assertEquals("夫子里步行街", Tabs.text(a.findViewById(R.id.title_name_tv)));
		assertEquals("18:00~22:00", Tabs.text(a.findViewById(R.id.marketactivity_detail_date_tv)));
		assertTrue(Tabs.text(a.findViewById(R.id.marketactivity_detail_content_ctv)).startsWith("夫子里步行街元宵灯会"));
		assertEquals("东海市贡院街1号", Tabs.text(a.findViewById(R.id.item_basic_name_ctv)));
		a.findViewById(R.id.marketactivity_detail_addess_include).performClick();
		assertEquals(GetLoactionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The enter-market button starts M2's detail directly, not for result, and building a
		// screen from that intent shows the market loads under its own name.
		a.findViewById(R.id.marketactivity_enter_market_btn).performClick();
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(MarketDetailActivity.class.getName(), market.getComponent().getClassName());
		assertEquals(M2, market.getStringExtra("id"));
		MarketDetailActivity m = Robolectric.buildActivity(MarketDetailActivity.class, market).setup().get();
		Wait.until(() -> m.findViewById(R.id.marketdetail_sc).getVisibility() == View.VISIBLE);
		assertEquals("夫子里步行街", Tabs.text(m.findViewById(R.id.marketdetail_title_ctv)));
	}
}
