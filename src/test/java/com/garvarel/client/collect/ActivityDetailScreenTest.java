/*
 * Robolectric tests of ActivityDetailActivity against the MallService store, which is started
 * before each test. open stores the first-use guide flag, launches the screen for an id and
 * returns once the detail scroll view is visible, which is the sign that the detail reply has been
 * applied. Tests that need a user call Tabs.login first, while the first test runs without one.
 * Local validation toasts are read at once, but toasts that follow a server reply are awaited
 * through toast().
 */
package com.garvarel.client.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.support.v4.view.ViewPager;

import com.garvarel.client.Wait;
import com.garvarel.client.tabs.Tabs;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.ui.ImagesActvity;
import com.garvarel.client.ui.ActivityDetailActivity;
import com.garvarel.client.ui.LoginActivity;
import com.garvarel.client.ui.MyWebActivity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.ShareGuideActivity;
import com.garvarel.client.ui.ShareSelectActivity;
import com.garvarel.stub.service.MallService;
import com.dalmeto.foundation.utils.XmlDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** City activity detail: show, first-use guide, pictures, store address, join, collect, share, back. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailScreenTest {
	/**
	 * ACT is an activity joined through the in-app dialog and it has a store address; ACT_URL is
	 * one whose join button opens a web page.
	 */
	static final String ACT = "b8000000-0000-4000-8000-000000000001";
	static final String ACT_URL = "b8000000-0000-4000-8000-000000000003";

	@Before
	public void start() {
		Wait.service();
	}

	ActivityDetailActivity open(String id, boolean guide) {
		// The flag is written before the Activity is built so that launch already sees it; true
		// makes the screen start ShareGuideActivity.
		XmlDB.getInstance(RuntimeEnvironment.getApplication()).saveKey("activityisNeedGuide_v2.0", guide);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("id", id);
		ActivityDetailActivity a = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
		Wait.until(() -> a.findViewById(R.id.activitydetail_sc).getVisibility() == View.VISIBLE);
		return a;
	}

	static void toast(String text) {
		// Waits instead of asserting at once, because the toast is shown only when the reply is
		// handled on the main looper.
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsActivityGuideAndStoreAddress() {
		ActivityDetailActivity a = open(ACT, true);
		// Because the guide flag was set, the guide is the first started screen, before any click,
		// and it carries type 1.
		Intent guide = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(1, guide.getIntExtra("type", 0));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// One picture makes a one-page pager; instantiateItem builds page 0 so that its image can
		// be clicked.
		assertEquals(1, pager.getAdapter().getCount());
		((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.item_activity_iv).performClick();
		assertEquals(ImagesActvity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Tapping the picture puts exactly that one image into the application's fileList before
		// ImagesActvity opens.
		assertEquals(1, ((MyApplication) a.getApplication()).fileList.size());
		assertEquals("东海美食节", Tabs.text(a.findViewById(R.id.activitydetail_title_ctv)));
		assertEquals("东海市商务局", Tabs.text(a.findViewById(R.id.activitydetail_host_ctv)));
		assertEquals("2025-01-01~2030-12-31", Tabs.text(a.findViewById(R.id.activitydetail_activity_time_tv)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.activitydetail_go_url_rl).getVisibility());
		View address = a.findViewById(R.id.shop_address_ctv);
		// The store address toggles: hidden at first, shown with the collapse label after one tap,
		// hidden again after a second tap.
		assertEquals(View.GONE, address.getVisibility());
		a.findViewById(R.id.specialpromotion_detail_search_shopaddress_ll).performClick();
		assertEquals(View.VISIBLE, address.getVisibility());
		assertEquals("东海市中山广场", Tabs.text(address));
		assertEquals("收起门店显示", Tabs.text(a.findViewById(R.id.shop_show_address_tv)));
		a.findViewById(R.id.specialpromotion_detail_search_shopaddress_ll).performClick();
		assertEquals(View.GONE, address.getVisibility());

		a.findViewById(R.id.title_more_share_btn).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareSelectActivity.class.getName(), share.getComponent().getClassName());
		// The shared URL must carry the activity id.
		assertTrue(share.getStringExtra("url").contains(ACT));
		// not logged in: the join button leads to the login screen
		a.findViewById(R.id.activitydetail_go_url_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void joinChecksNameThenSubmits() {
		// Logged in, so the join button opens the join dialog instead of the login screen.
		Tabs.login();
		ActivityDetailActivity a = open(ACT, false);
		a.findViewById(R.id.activitydetail_go_url_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.dialog_cash_gift_commit_btn).performClick();
		// An empty name is rejected first, then a phone of the wrong form; both checks happen
		// locally, with a toast and no request.
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.dialog_cash_gift_name_et)).setText(" 张三 ");
		((EditText) d.findViewById(R.id.dialog_cash_gift_phone_et)).setText("12345");
		d.findViewById(R.id.dialog_cash_gift_commit_btn).performClick();
		assertEquals("请输入正确的联系方式！", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.dialog_cash_gift_phone_et)).setText("13912345678");
		// Counting the joins beforehand makes get(before) the row added by this submit; the padded
		// name must be stored trimmed.
		int before = MallService.store().joins.size();
		d.findViewById(R.id.dialog_cash_gift_commit_btn).performClick();
		toast("提交成功");
		assertTrue(!d.isShowing());
		assertEquals("张三", MallService.store().joins.get(before).userName);
	}

	@Test
	public void joinWithExpiredLoginAsksToLogInAgain() {
		Tabs.login();
		ActivityDetailActivity a = open(ACT, false);
		// Deleting the app's stored authCode from the store makes the server reject a token the
		// app still holds.
		MallService.store().authCodes.remove(XmlDB.getInstance(a).getKeyStringValue("authCode", null));
		a.findViewById(R.id.activitydetail_go_url_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_cash_gift_name_et)).setText("张三");
		((EditText) d.findViewById(R.id.dialog_cash_gift_phone_et)).setText("13912345678");
		d.findViewById(R.id.dialog_cash_gift_commit_btn).performClick();
		// the progress dialog shown meanwhile is an AlertDialog too
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The message asks the user to log in again.
		assertEquals("登录已失效，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void webActivityOpensItsPage() {
		Tabs.login();
		// A logged-in join on ACT_URL opens MyWebActivity with the activity's page URL and its
		// title.
		ActivityDetailActivity a = open(ACT_URL, false);
		a.findViewById(R.id.activitydetail_go_url_btn).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/page/activity.html"));
		assertEquals("亲子运动会", web.getStringExtra("title"));
	}

	@Test
	public void collectThenUncollectReturnsChange() {
		Tabs.login();
		String userId = XmlDB.getInstance(RuntimeEnvironment.getApplication()).getKeyStringValue("userid", null);
		// This user's collections are cleared so that the first tap collects instead of
		// uncollecting.
		MallService.store().collections.removeIf(c -> c.userId.equals(userId));
		ActivityDetailActivity a = open(ACT, false);
		a.findViewById(R.id.title_more_collect_btn).performClick();
		toast("收藏成功");
		// isCollected gives 1 for a collected target and 0 otherwise.
		assertEquals(1, MallService.store().isCollected(userId, ACT));
		a.findViewById(R.id.title_more_collect_btn).performClick();
		toast("取消收藏成功");
		assertEquals(0, MallService.store().isCollected(userId, ACT));
		a.findViewById(R.id.title_back_btn).performClick();
		// After a collect change, back returns 2001 and finishes the screen.
		assertEquals(2001, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
