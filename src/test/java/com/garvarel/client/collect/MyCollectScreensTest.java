/*
 * Robolectric tests of MyCollectListActivity and MyCollectPromotionActivity against the
 * MallService store. start logs in and removes that user's collections, so each test sees only
 * what collect adds. collect sends the add request the detail screens use through
 * CollectOperateControl and waits for a status-1 reply. open launches the list for one typeNum and
 * waits for the expected row count and empty-view state; tapRow checks a row's name, clicks it and
 * returns the detail Intent, which must be started with request code 200.
 */
package com.garvarel.client.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.dalmeto.foundation.utils.XmlDB;
import com.garvarel.client.Wait;
import com.garvarel.client.tabs.Tabs;
import com.garvarel.client.controls.CollectOperateControl;
import com.garvarel.client.request.RequestCollectBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.ui.ActivityDetailActivity;
import com.garvarel.client.ui.MarketDetailActivity;
import com.garvarel.client.ui.MyCollectListActivity;
import com.garvarel.client.ui.MyCollectPromotionActivity;
import com.garvarel.client.ui.PromotionDetailActivity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.ShopDetailActivity;
import com.garvarel.stub.service.MallService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My collections: choose a type, list it, open an item, delete one, clear the type. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectScreensTest {
	static final String SHOP1 = "b2000000-0000-4000-8000-000000000001", SHOP2 = "b2000000-0000-4000-8000-000000000002";
	static final String MARKET = "a1000000-0000-4000-8000-000000000001", PROMO = "e5000000-0000-4000-8000-000000000001";
	static final String ACT = "b8000000-0000-4000-8000-000000000001";
	/**
	 * Read after login in start and used for every store lookup.
	 */
	String userId;

	/** the demo user logged in, with no collections yet */
	@Before
	public void start() {
		Wait.service();
		Tabs.login();
		userId = XmlDB.getInstance(RuntimeEnvironment.getApplication()).getKeyStringValue("userid", null);
		MallService.store().collections.removeIf(c -> c.userId.equals(userId));
	}

	/** collects as the detail screens do */
	void collect(String targetId, String type) {
		// A one-element array lets the callback lambda store the reply, since a lambda cannot
		// assign a local variable.
		ResultStringBean[] reply = new ResultStringBean[1];
		RequestCollectBean b = new RequestCollectBean();
		b.userId = userId;
		b.targetId = targetId;
		b.targetType = type;
		// The authCode saved by the login is sent with the add request.
		new CollectOperateControl(r -> reply[0] = r).requestAddCollect(b,
				XmlDB.getInstance(RuntimeEnvironment.getApplication()).getKeyStringValue("authCode", null));
		Wait.until(() -> reply[0] != null);
		assertEquals(1, reply[0].status);
	}

	MyCollectPromotionActivity open(int typeNum, int rows) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCollectPromotionActivity.class).putExtra("typeNum", typeNum);
		MyCollectPromotionActivity a = Robolectric.buildActivity(MyCollectPromotionActivity.class, intent).setup().get();
		// With rows > 0 the empty include must be hidden, and with 0 rows it must be shown.
		Wait.until(() -> list(a).getCount() == rows && !a.findViewById(R.id.empty_include).isShown() == (rows > 0));
		return a;
	}

	static android.widget.ListAdapter list(MyCollectPromotionActivity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.activity_mycollect_promotion_lv)).getRefreshableView();
		return Tabs.adapter(lv);
	}

	static android.view.View row(MyCollectPromotionActivity a, int i) {
		// A null convertView and parent make the adapter build a fresh row each call.
		return list(a).getView(i, null, null);
	}

	@Test
	public void rowsOpenTheListOfTheirType() {
		MyCollectListActivity a = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		assertEquals("我的收藏", Tabs.text(a.findViewById(R.id.title_name_tv)));
		int[] ids = { R.id.my_collect_market_rl, R.id.my_collect_shop_rl, R.id.my_collect_sale_rl, R.id.my_collect_discount_rl,
				R.id.my_collect_activity_rl, R.id.my_collect_job_rl };
		// The typeNum sent by each row, in the order of ids: market 1, shop 2, sale 3, discount 5,
		// activity 7, job 4.
		int[] types = { 1, 2, 3, 5, 7, 4 };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(MyCollectPromotionActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getIntExtra("typeNum", 0));
		}
	}

	Intent tapRow(MyCollectPromotionActivity a, String name) {
		android.view.View row = row(a, 0);
		assertEquals(name, Tabs.text(row.findViewById(R.id.item_mycollect_name_tv)));
		row.performClick();
		// peek leaves the started intent in the queue and gives its request code.
		ShadowActivity.IntentForResult next = shadowOf(a).peekNextStartedActivityForResult();
		assertEquals(200, next.requestCode);
		return next.intent;
	}

	@Test
	public void listsEachTypeAndOpensItsDetail() throws Exception {
		// The targetType strings here match the typeNum each list is opened with: "2" shops, "1"
		// markets, "5" promotions, "7" activities.
		collect(SHOP1, "2");
		collect(MARKET, "1");
		collect(PROMO, "5");
		collect(ACT, "7");
		MyCollectPromotionActivity shops = open(2, 1);
		assertEquals("我收藏的店铺", Tabs.text(shops.findViewById(R.id.title_name_tv)));
		Intent shop = tapRow(shops, "江南小馆");
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(SHOP1, shop.getStringExtra("id"));
		assertEquals("江南小馆", shop.getStringExtra("name"));
		Intent market = tapRow(open(1, 1), "东海万象城");
		assertEquals(MarketDetailActivity.class.getName(), market.getComponent().getClassName());
		assertEquals(MARKET, market.getStringExtra("id"));
		Intent promo = tapRow(open(5, 1), "全场8.8折");
		assertEquals(PromotionDetailActivity.class.getName(), promo.getComponent().getClassName());
		assertEquals(PROMO, promo.getStringExtra("id"));
		// A promotion row also passes its shop's id and name to the detail screen.
		assertEquals(SHOP1, promo.getStringExtra("shopid"));
		assertEquals("江南小馆", promo.getStringExtra("name"));
		MyCollectPromotionActivity acts = open(7, 1);
		Intent act = tapRow(acts, "东海美食节");
		assertEquals(ActivityDetailActivity.class.getName(), act.getComponent().getClassName());
		assertEquals(ACT, act.getStringExtra("id"));
		// uncollected on the detail screen: its 2001 reloads the list
		MallService.store().collections.removeIf(c -> c.userId.equals(userId) && c.targetId.equals(ACT));
		shadowOf(acts).receiveResult(act, 2001, null);
		Wait.until(() -> list(acts).getCount() == 0);

		// a reply that lands after the list is left reaches no one
		ActivityController<MyCollectPromotionActivity> left = Robolectric.buildActivity(MyCollectPromotionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCollectPromotionActivity.class).putExtra("typeNum", 2)).setup();
		// The list is fully loaded before the pull starts, so only the pull's reply is still
		// pending when the Activity is destroyed.
		Wait.until(() -> list(left.get()).getCount() == 1);
		Tabs.pullDown((PullToRefreshBase<?>) left.get().findViewById(R.id.activity_mycollect_promotion_lv));
		left.destroy();
		long later = System.currentTimeMillis() + 1000;
		// The test passes only if the late reply arrives without throwing.
		Wait.until(() -> System.currentTimeMillis() > later);
	}

	@Test
	public void longPressDeletesOneAndClearEmptiesTheType() {
		collect(SHOP1, "2");
		collect(SHOP2, "2");
		collect(MARKET, "1");
		MyCollectPromotionActivity a = open(2, 2);
		// Row 1 holds SHOP1, as the store checks after the delete confirm.
		row(a, 1).performLongClick();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除收藏", shadowOf(d).getTitle().toString());
		// Item 0 of the dialog is the delete choice.
		shadowOf(d).clickOnItem(0);
		Wait.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list(a).getCount());
		assertEquals(0, MallService.store().isCollected(userId, SHOP1));
		assertEquals(1, MallService.store().isCollected(userId, SHOP2));

		a.findViewById(R.id.title_more_btn).performClick();
		AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要清空已收藏的店铺吗？", shadowOf(clear).getMessage().toString());
		// The negative button confirms the clear; only the shop type is emptied and the market
		// collection stays.
		clear.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> "清空收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list(a).getCount());
		assertEquals(0, MallService.store().isCollected(userId, SHOP2));
		assertEquals(1, MallService.store().isCollected(userId, MARKET));
	}
}
