/*
 * Robolectric tests of IntegralShopActivity, HistoryintegralListActivity and the pull-to-refresh
 * behaviour of three screens, run against the MallService store. open logs in, sets the user's
 * score in the store, then waits until both the score label and a five-prize grid have loaded, so
 * each test starts from a filled page. grid and prize reach through the PullToRefreshGridView to
 * its inner GridView and the adapter's PrizeBean items.
 */
package com.garvarel.client.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dalmeto.foundation.utils.XmlDB;
import com.garvarel.client.Wait;
import com.garvarel.client.tabs.Tabs;
import com.garvarel.client.adapters.HistoryintegralListAdapter;
import com.garvarel.client.bean.AwardBean;
import com.garvarel.client.bean.HistoryintegralBean;
import com.garvarel.client.bean.PrizeBean;
import com.garvarel.client.ui.HistoryintegralListActivity;
import com.garvarel.client.ui.IntegralShopActivity;
import com.garvarel.client.ui.LoginActivity;
import com.garvarel.client.ui.MyCollectPromotionActivity;
import com.garvarel.client.ui.R;
import com.garvarel.stub.service.MallService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** Prize shop (score, prizes, redeem) and redemption history; the "my" lists' pulls without a network. */
@RunWith(RobolectricTestRunner.class)
public class IntegralShopScreenTest {

	@Before
	public void start() {
		Wait.service();
	}

	IntegralShopActivity open(int score) {
		Tabs.login();
		// The score is written before the Activity is built, so its first load already reads it.
		MallService.store().scores.put(XmlDB.getInstance(RuntimeEnvironment.getApplication()).getKeyStringValue("userid", null), score);
		IntegralShopActivity a = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
		// Returns only when the label equals the score set above and all five prizes are in the
		// grid.
		Wait.until(() -> Tabs.text(a.findViewById(R.id.integral_shop_myintegral_value_tv)).equals(score + "") && grid(a).getCount() == 5);
		return a;
	}

	static GridView grid(IntegralShopActivity a) {
		return ((PullToRefreshGridView) a.findViewById(R.id.integral_shop_gridv)).getRefreshableView();
	}

	static PrizeBean prize(IntegralShopActivity a, int i) {
		return (PrizeBean) grid(a).getAdapter().getItem(i);
	}

	@Test
	public void showsScoreAndLoginGuardsTheShop() {
		// Without a login the score text is empty and the history link asks for a login through
		// startActivityForResult.
		IntegralShopActivity a = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
		Wait.until(() -> grid(a).getCount() == 5);
		assertEquals("", Tabs.text(a.findViewById(R.id.integral_shop_myintegral_value_tv)));
		a.findViewById(R.id.integral_shop_history_tv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		a.findViewById(R.id.title_more_btn).performClick();
		// The title-bar more button starts a screen with typeNum 4.
		assertEquals(4, shadowOf(a).getNextStartedActivity().getIntExtra("typeNum", 0));

		IntegralShopActivity b = open(100);
		// Logged in, the name label shows the demo account and the history opens directly.
		assertEquals("13800000000", Tabs.text(b.findViewById(R.id.integral_shop_user_name_tv)));
		b.findViewById(R.id.integral_shop_history_tv).performClick();
		assertEquals(HistoryintegralListActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void redeemLowersScoreAndStockAfterAPullUp() throws Exception {
		IntegralShopActivity a = open(100);
		PrizeBean bag = prize(a, 0);
		// a pull-up first: the reload after the redemption must still show page 1
		Field f = IntegralShopActivity.class.getDeclaredField("refreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(a)).onPullUpToRefresh((PullToRefreshBase) a.findViewById(R.id.integral_shop_gridv));
		Wait.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));

		// Taps the first prize with no row view.
		grid(a).performItemClick(null, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(bag.name, Tabs.text(d.findViewById(R.id.dialog_cash_gift_goods_tv)));
		((EditText) d.findViewById(R.id.dialog_cash_gift_name_et)).setText("张三");
		((EditText) d.findViewById(R.id.dialog_cash_gift_phone_et)).setText("13912345678");
		d.findViewById(R.id.dialog_cash_gift_commit_btn).performClick();
		// Name and phone are valid, so the missing address is the next local refusal.
		assertEquals("请输入收货地址！", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.dialog_cash_gift_address_et)).setText("东海市中山路1号");
		d.findViewById(R.id.dialog_cash_gift_commit_btn).performClick();
		// After the redemption the reload shows page 1 again: the score drops by the prize's cost
		// (for example 100 minus a cost of 30 gives "70"), the grid still holds five prizes and
		// the first prize's stock is one lower.
		Wait.until(() -> Tabs.text(a.findViewById(R.id.integral_shop_myintegral_value_tv)).equals((100 - bag.score) + "")
				&& grid(a).getCount() == 5 && prize(a, 0).num == bag.num - 1);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

		// the redemption heads the history
		ActivityController<HistoryintegralListActivity> history = Robolectric.buildActivity(HistoryintegralListActivity.class).setup();
		ListView historyList = Tabs.list(history.get().findViewById(R.id.historyintegral_prlv));
		List<String> rows = Tabs.rows(historyList);
		// The row text is used as the assert message, so a failure shows what the top row held.
		assertTrue(rows.get(0), rows.get(0).contains(bag.name) && rows.get(0).contains("花费积分：" + bag.score));
		// a reply that lands after the history screen is left reaches no one
		Tabs.pullDown(Tabs.pullView(historyList));
		history.destroy();
		long later = System.currentTimeMillis() + 1000;
		Wait.until(() -> System.currentTimeMillis() > later);
	}

	@Test
	public void pullsWithoutANetworkEndOnThePrizesHistoryAndCollections() throws Exception {
		Tabs.login();
		Application app = RuntimeEnvironment.getApplication();
		// With no active network each of the three pull views must leave its refreshing state at
		// once.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The collection list is opened with typeNum 2 so that it has a type to load.
		PullToRefreshBase<?>[] pulls = {
				Robolectric.buildActivity(IntegralShopActivity.class).setup().get().findViewById(R.id.integral_shop_gridv),
				Robolectric.buildActivity(HistoryintegralListActivity.class).setup().get().findViewById(R.id.historyintegral_prlv),
				Robolectric.buildActivity(MyCollectPromotionActivity.class, new Intent(app, MyCollectPromotionActivity.class).putExtra("typeNum", 2))
						.setup().get().findViewById(R.id.activity_mycollect_promotion_lv) };
		for (PullToRefreshBase<?> p : pulls) {
			Tabs.pullDown(p);
			assertFalse(p.isRefreshing());
		}
	}

	@Test
	public void tooFewPointsAndSoldOutAreRefused() {
		IntegralShopActivity a = open(100);
		// Prize 2 costs more than 100, so the shortage dialog shows its cost minus 100; for
		// example a cost of 150 shows "50".
		grid(a).performItemClick(null, 2, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals((prize(a, 2).score - 100) + "", Tabs.text(d.findViewById(R.id.dialog_lack_of_interal_current_interal_tv)));
		// Prize 4 is out of stock and is refused with a toast instead of a dialog.
		grid(a).performItemClick(null, 4, 4);
		assertEquals("该礼品已兑完", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recycledHistoryRowDropsTheOldName() {
		// The second getView reuses the first row, so a bean without trophyInfo must clear the old
		// name to "".
		HistoryintegralBean named = new HistoryintegralBean(), unnamed = new HistoryintegralBean();
		named.trophyInfo = new AwardBean();
		named.trophyInfo.name = "保温杯";
		HistoryintegralListAdapter adapter = new HistoryintegralListAdapter(RuntimeEnvironment.getApplication());
		adapter.setList(new LinkedList<HistoryintegralBean>(Arrays.asList(named, unnamed)));
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		android.view.View row = adapter.getView(0, null, parent);
		assertEquals("保温杯", Tabs.text(row.findViewById(R.id.historyintegral_name_tv)));
		assertEquals("", Tabs.text(adapter.getView(1, row, parent).findViewById(R.id.historyintegral_name_tv)));
	}
}
