/*
 * Exercises the four tabs of the main screen with a location fix at Tabs.LAT/LON and a fresh
 * MainActivity for every test. The tab method clicks a radio button and waits until the fragment
 * with the matching tag (0 to 3) has a view. child waits for a nested fragment of a given class
 * inside a tab, and Tabs.list and Tabs.rows turn a ListView into one text line per data row. Each
 * click is followed by Tabs.next to read the intent it started. receiveResult with code 2001 and
 * the xijiang extras plays a chosen city back into the main screen, and edits to the store are
 * undone in finally.
 */
package com.garvarel.client.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.garvarel.client.Wait;
import com.garvarel.client.fragments.ExploreJobsFragment;
import com.garvarel.client.fragments.ExploreMoreFragment;
import com.garvarel.client.fragments.ExploreSalesFragment;
import com.garvarel.client.fragments.ExploreSpecialOfferFragment;
import com.garvarel.client.fragments.PromotionActivityFragment;
import com.garvarel.client.fragments.PromotionHotFragment;
import com.garvarel.client.ui.ActivityDetailActivity;
import com.garvarel.client.ui.CitiesActivity;
import com.garvarel.client.ui.LoginActivity;
import com.garvarel.client.ui.MainActivity;
import com.garvarel.client.ui.MarketListFragmentActivity;
import com.garvarel.client.ui.MyWebActivity;
import com.garvarel.client.ui.PromotionDetailActivity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.SeekListActivity;
import com.garvarel.client.ui.ShopsActivity;
import com.garvarel.client.ui.TodaySaleDetailActivity;
import com.garvarel.stub.service.MallService;
import com.garvarel.stub.service.Store;
import com.google.zxing.client.android.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalmeto.foundation.utils.XmlDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The four tabs of the main screen, each filled from the service. */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {
	/**
	 * The cityid extra of xijiang, the city the city-change tests switch to.
	 */
	static final String XIJIANG = "5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a1002";
	/**
	 * Built anew in start before every test, so no tab or paging state carries over between tests.
	 */
	MainActivity main;

	@Before
	public void start() {
		Tabs.device();
		// The fix is given before MainActivity is built, so the screen starts with a location.
		Tabs.locate(Tabs.LAT, Tabs.LON);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** chooses a tab by its radio button; returns the tab's fragment once its view is up */
	Fragment tab(int radio, String tag) {
		main.findViewById(radio).performClick();
		// Both conditions are needed: a fragment is found by tag before its view exists, and
		// callers read the view right away.
		Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static <T extends Fragment> T child(Fragment tab, Class<T> type) {
		// The wait needs an instance of type that has a view; the second loop returns the first
		// instance of type, and null only if there is none.
		Wait.until(() -> {
			for (Fragment f : tab.getChildFragmentManager().getFragments())
				if (type.isInstance(f) && f.getView() != null)
					return true;
			return false;
		});
		for (Fragment f : tab.getChildFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		return null;
	}

	static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	static Intent xijiang() {
		// Extras in the form the main screen reads from a city-list result: cityid, cityname and
		// citycode.
		return new Intent().putExtra("cityid", XIJIANG).putExtra("cityname", "西江市").putExtra("citycode", "320200");
	}

	@Test
	public void promotionsTabListsPreferentialsAndActivitiesAndChangesCity() {
		// The promotions tab is the one shown at start, so no click is needed to reach it.
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("0");
		List<String> hot = Tabs.rows(Tabs.list(child(tab, PromotionHotFragment.class).getView()));
		// For the default city the hot list has 5 rows, and the first starts with a fixed title
		// and price.
		assertEquals(5, hot.size());
		assertTrue(hot.get(0), hot.get(0).startsWith("江南小馆100元代金券 | ￥80"));
		PromotionActivityFragment acts = child(tab, PromotionActivityFragment.class);
		ListView actList = Tabs.list(acts.getView());
		assertEquals(5, Tabs.rows(actList).size());
		// The view at position getHeaderViewsCount is the first data row; clicking that built row
		// opens its detail screen.
		actList.getAdapter().getView(actList.getHeaderViewsCount(), null, actList).performClick();
		Intent detail = Tabs.next();
		assertEquals(ActivityDetailActivity.class.getName(), cls(detail));
		// the detail screen answers 2001: the list reloads
		Store.Activity first = Store.byId(MallService.store().activities, detail.getStringExtra("id"));
		String title = first.title;
		first.title = "改过的活动";
		try {
			shadowOf(main).receiveResult(detail, 2001, null);
			// Passes only once the reloaded first row carries the changed title.
			Wait.until(() -> Tabs.rows(actList).get(0).contains("改过的活动"));
		} finally {
			first.title = title;
		}
		tab.getView().findViewById(R.id.tab_promortion_area_include).performClick();
		Intent cities = Tabs.next();
		assertEquals(CitiesActivity.class.getName(), cls(cities));
		// Choosing xijiang reloads both lists, the hot list and the activity list, down to 1 row
		// each, and saves the city name in XmlDB.
		shadowOf(main).receiveResult(cities, 2001, xijiang());
		ListView hotList = Tabs.list(child(tab, PromotionHotFragment.class).getView());
		Wait.until(() -> Tabs.rows(hotList).size() == 1);
		assertTrue(Tabs.rows(hotList).get(0).startsWith("西江酒家代金券"));
		Wait.until(() -> Tabs.rows(actList).size() == 1);
		assertEquals("西江市", XmlDB.getInstance(main).getKeyStringValue("cityname", null));
	}

	@Test
	public void cityChosenOnTheExploreTabReachesThePromotionsTab() {
		Fragment explore = tab(R.id.main_near_rb, "2");
		// The explore tab's title area opens the city list, and the result goes to the main
		// activity, not to the tab.
		explore.getView().findViewById(R.id.title_area_include).performClick();
		shadowOf(main).receiveResult(Tabs.next(), 2001, xijiang());
		Fragment promotions = tab(R.id.main_promotion_rb, "0");
		ListView hotList = Tabs.list(child(promotions, PromotionHotFragment.class).getView());
		// The promotions tab must show the city picked on the explore tab: 1 hot row instead of
		// the default 5.
		Wait.until(() -> Tabs.rows(hotList).size() == 1);
	}

	@Test
	public void jobsOfACityChosenElsewhereStartAtTheFirstPage() throws Exception {
		ListView jobs = Tabs.list(jobsPage());
		// all is the number of rows the jobs list holds for the default city before any paging.
		int all = Tabs.rows(jobs).size();
		Tabs.pullUp(Tabs.pullView(jobs));
		// The wait ends when the toast with this text appears after the pull-up.
		Wait.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// The default city id comes from resources, so this intent takes the screens back to the
		// city the test began with.
		Intent donghai = new Intent().putExtra("cityid", main.getString(R.string.default_city_id))
				.putExtra("cityname", "东海市").putExtra("citycode", "320100");
		// Each city is chosen from the promotions tab and the jobs page is visited again, so it
		// loads for that city.
		for (Intent city : new Intent[] { xijiang(), donghai }) {
			tab(R.id.main_promotion_rb, "0").getView().findViewById(R.id.tab_promortion_area_include).performClick();
			shadowOf(main).receiveResult(Tabs.next(), 2001, city);
			jobsPage();
		}
		// Back in the default city, the list must hold exactly all rows again, which shows the
		// jobs page started over at its first page.
		Wait.until(() -> Tabs.rows(Tabs.list(jobsPage())).size() == all);
	}

	/** the explore tab's jobs page, its view rebuilt */
	View jobsPage() {
		Fragment explore = tab(R.id.main_near_rb, "2");
		((ViewPager) explore.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
		// Index 2 of the explore pager is the jobs page; child waits until its fragment has a
		// view.
		return child(explore, ExploreJobsFragment.class).getView();
	}

	@Test
	public void marketsTabShowsBannerAndNearbyMarkets() {
		Fragment tab = tab(R.id.main_market_rb, "1");
		List<String> markets = Tabs.rows(Tabs.list(tab.getView()));
		// The first market row must name the market at the fix given in start.
		assertTrue(markets.get(0), markets.get(0).contains("东海万象城"));
		ViewPager banner = tab.getView().findViewById(R.id.viewpager);
		assertTrue(banner.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.market_activity_rl).getVisibility());
		tab.getView().findViewById(R.id.title_more_btn).performClick();
		Intent all = Tabs.next();
		assertEquals(MarketListFragmentActivity.class.getName(), cls(all));
		// Both links open MarketListFragmentActivity, with status 1 for the title button and 2 for
		// the find-more text; 0 is the default when the extra is missing.
		assertEquals(1, all.getIntExtra("status", 0));
		tab.getView().findViewById(R.id.find_more_market_tv).performClick();
		assertEquals(2, Tabs.next().getIntExtra("status", 0));
	}

	@Test
	public void aPullWithNoLocationFixOrNetworkEndsItsRefresh() throws Exception {
		// The chained assignment sets the coordinates of both the activity and its application to
		// 0.
		main.lat = main.lon = main.application.lat = main.application.lon = 0;
		PullToRefreshBase<?> markets = tab(R.id.main_market_rb, "1").getView().findViewById(R.id.market_sc);
		// pullDown puts the view into refreshing before calling the listener, so isRefreshing
		// false afterwards shows that the screen completed the pull without a fix.
		Tabs.pullDown(markets);
		assertFalse(markets.isRefreshing());
		Fragment explore = tab(R.id.main_near_rb, "2");
		ViewPager pager = explore.getView().findViewById(R.id.viewpager);
		// pages and lists are parallel arrays: index i gives the fragment class on pager page i
		// and the id of its pull view.
		Class<?>[] pages = { ExploreSalesFragment.class, ExploreSpecialOfferFragment.class, ExploreJobsFragment.class };
		int[] lists = { R.id.pulltorefresh_lv, R.id.pulltorefresh_lv, R.id.activity_jobs_lv };
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i);
			PullToRefreshBase<?> p = child(explore, pages[i].asSubclass(Fragment.class)).getView().findViewById(lists[i]);
			Tabs.pullDown(p);
			assertFalse(pages[i].getSimpleName(), p.isRefreshing());
		}
		// the jobs page asks for a network first
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The same jobs view is pulled again, now with no active network.
		PullToRefreshBase<?> jobs = child(explore, ExploreJobsFragment.class).getView().findViewById(R.id.activity_jobs_lv);
		Tabs.pullDown(jobs);
		assertFalse(jobs.isRefreshing());
	}

	@Test
	public void exploreTabHasSalesOffersJobsAndMorePages() {
		Fragment tab = tab(R.id.main_near_rb, "2");
		View v = tab.getView();
		ViewPager pager = v.findViewById(R.id.viewpager);
		// 4 pages: sales, offers, jobs and more, at indexes 0 to 3.
		assertEquals(4, pager.getAdapter().getCount());
		List<String> sales = Tabs.rows(Tabs.list(child(tab, ExploreSalesFragment.class).getView()));
		assertTrue(sales.get(0), sales.get(0).startsWith("江南小馆"));
		assertTrue(sales.get(0), sales.get(0).endsWith("还有1个促销活动在进行中"));
		ListView salesList = Tabs.list(child(tab, ExploreSalesFragment.class).getView());
		// Only the type icon area of the first data row is clicked, and it must open the promotion
		// detail for the id checked below.
		salesList.getAdapter().getView(salesList.getHeaderViewsCount(), null, salesList).findViewById(R.id.item_promotion_type_iv_fl).performClick();
		Intent promotion = Tabs.next();
		assertEquals(PromotionDetailActivity.class.getName(), cls(promotion));
		assertEquals("e5000000-0000-4000-8000-000000000001", promotion.getStringExtra("id"));
		pager.setCurrentItem(1);
		ListView offers = Tabs.list(child(tab, ExploreSpecialOfferFragment.class).getView());
		assertEquals(3, Tabs.rows(offers).size());
		// The first data row of the offers list opens the today-sale detail.
		offers.getAdapter().getView(offers.getHeaderViewsCount(), null, offers).performClick();
		assertEquals(TodaySaleDetailActivity.class.getName(), cls(Tabs.next()));
		pager.setCurrentItem(2);
		Tabs.list(child(tab, ExploreJobsFragment.class).getView());
		// The more indicator moves the pager to index 3 by itself.
		v.findViewById(R.id.explore_indictor_more_rl).performClick();
		assertEquals(3, pager.getCurrentItem());
		ListView more = Tabs.list(child(tab, ExploreMoreFragment.class).getView());
		assertEquals(12, Tabs.rows(more).size());
		// Position 0 must open ShopsActivity with the first row's name as the name extra.
		more.performItemClick(null, 0, 0);
		Intent shops = Tabs.next();
		assertEquals(ShopsActivity.class.getName(), cls(shops));
		assertEquals("美食", shops.getStringExtra("name"));
		// The title's remaining controls each open their own screen: scanning, search and the city
		// list.
		v.findViewById(R.id.explore_indictor_btn).performClick();
		assertEquals(CaptureActivity.class.getName(), cls(Tabs.next()));
		v.findViewById(R.id.title_search_ll).performClick();
		assertEquals(SeekListActivity.class.getName(), cls(Tabs.next()));
		v.findViewById(R.id.title_area_include).performClick();
		assertEquals(CitiesActivity.class.getName(), cls(Tabs.next()));
	}

	@Test
	public void myTabShowsTheUserAndLogsOut() {
		// The login runs before the tab is shown, so the tab reads the logged-in account's name.
		Tabs.login();
		View v = tab(R.id.main_my_rb, "3").getView();
		assertEquals("13800000000", Tabs.texts(v.findViewById(R.id.fragment_tab_myinfo_title_tv)));
		Wait.until(() -> v.findViewById(R.id.item_version_is_new).isShown());
		v.findViewById(R.id.about_us_rl).performClick();
		Intent about = Tabs.next();
		assertEquals(MyWebActivity.class.getName(), cls(about));
		assertEquals(2, about.getIntExtra("typeNum", 0));
		v.findViewById(R.id.exit_login_btn).performClick();
		// The negative button of the confirm dialog is the one that logs out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After logout the exit button is gone, the title radio group is shown and authCode is
		// removed from XmlDB.
		Wait.until(() -> v.findViewById(R.id.exit_login_btn).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, v.findViewById(R.id.fragment_tab_myinfo_title_rg).getVisibility());
		assertEquals(null, XmlDB.getInstance(RuntimeEnvironment.getApplication()).getKeyStringValue("authCode", null));
		v.findViewById(R.id.my_collect_rl).performClick();
		// With no user logged in, the my_collect_rl row opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), cls(Tabs.next()));
	}
}
