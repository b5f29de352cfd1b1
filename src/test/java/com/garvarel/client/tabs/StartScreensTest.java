/*
 * Checks the start-up flow against the service: first run through splash and guide, a forced
 * version update, the daily sign-in dialog and its points, and the main screen's tab switch and
 * back-key exit. The splash helper builds a SplashActivity, advances the main looper 2000 ms and
 * returns the intent it started via Tabs.next. MallService.store() is shared between tests, so
 * tests that change it restore the value in finally or clear the entry first.
 */
package com.garvarel.client.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garvarel.client.Wait;
import com.garvarel.client.ui.GuideActivity;
import com.garvarel.client.ui.IntegralShopActivity;
import com.garvarel.client.ui.MainActivity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.SplashActivity;
import com.garvarel.client.ui.VersionUpdateActivity;
import com.garvarel.stub.service.MallService;
import com.dalmeto.foundation.service.MyLocationService;
import com.dalmeto.foundation.utils.XmlDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: splash, guide, main screen with its sign-in dialog, tab switch and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	@Before
	public void start() {
		// Runs before every test, so each one starts with the service up and external storage
		// mounted.
		Tabs.device();
	}

	/** runs the splash through its 2 s delay, the token and the version check; returns what it opens */
	static Intent splash() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = Tabs.next();
		// Either the splash finished after opening its next screen, or it opened the update screen
		// and may still be running to receive that screen's result.
		assertTrue(c.get().isFinishing() || next.getComponent().getClassName().equals(VersionUpdateActivity.class.getName()));
		return next;
	}

	@Test
	public void firstRunOpensGuideThenMain() {
		// A first run must go to the guide, and by then the splash has stored add_token as true in
		// XmlDB.
		assertEquals(GuideActivity.class.getName(), splash().getComponent().getClassName());
		XmlDB db = XmlDB.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		assertTrue(db.getKeyBooleanValue("add_token", false));
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Building the guide alone clears isNeedGuide_v2.0; the read defaults to true, so a
		// missing key would also fail the check.
		assertFalse(db.getKeyBooleanValue("isNeedGuide_v2.0", true));
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the 3 pages, which brings up enter_btn and checks the third
		// indicator button.
		pager.setCurrentItem(2);
		Wait.until(() -> guide.findViewById(R.id.enter_btn) != null);
		assertEquals(R.id.guide_third_cb, ((android.widget.RadioGroup) guide.findViewById(R.id.guide_indictor_rg)).getCheckedRadioButtonId());
		guide.findViewById(R.id.enter_btn).performClick();
		assertEquals(MainActivity.class.getName(), Tabs.next().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// the second start goes straight to the main screen
		assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void updateOfferedOpensUpdateScreenAndInstallExits() {
		// The store's version is saved here and put back in finally, so later tests see the value
		// they would have seen without this one.
		String current = MallService.store().version.version;
		// With 2.1 in the store the splash is expected to open VersionUpdateActivity instead of
		// the guide.
		MallService.store().version.version = "2.1";
		try {
			ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			Intent update = Tabs.next();
			assertEquals(VersionUpdateActivity.class.getName(), update.getComponent().getClassName());
			// getIntExtra's default of 0 makes a missing KEY_VALUE_TYPE fail this check; the
			// filepath extra must equal the store's download URL.
			assertEquals(1, update.getIntExtra("KEY_VALUE_TYPE", 0));
			assertEquals(MallService.store().version.downloadUrl, update.getStringExtra("filepath"));
			// peekNextStartedActivityForResult leaves the intent queued and shows it was started
			// for a result with request code 1006.
			assertEquals(1006, shadowOf(c.get()).peekNextStartedActivityForResult().requestCode);
			// the update screen answers 2000 once it has started the installer: the splash exits
			// without going on to the guide
			shadowOf(c.get()).receiveResult(update, 2000, null);
			assertTrue(c.get().isFinishing());
			// Null, because Tabs.next already took the update intent and the splash started
			// nothing after the result.
			assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
		} finally {
			MallService.store().version.version = current;
		}
	}

	@Test
	public void signInDialogAddsPointsThatThePrizeShopShows() {
		Tabs.login();
		// The userid stored by Tabs.login keys the store's sign-in days and scores.
		String userId = XmlDB.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getKeyStringValue("userid", null);
		// today's sign-in not yet spent, whatever ran before
		MallService.store().signDays.remove(userId);
		// The check is relative to the score before the tap, so it holds whatever score earlier
		// tests left behind.
		int before = MallService.store().score(userId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// For a logged-in user with no sign-in today, setting up MainActivity shows the dialog
		// that getLatestDialog returns.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.get).performClick();
		assertFalse(dialog.isShowing());
		// The tap must add exactly 5 points: a score of 10 before gives 15 here.
		Wait.until(() -> MallService.store().score(userId) == before + 5);
		main.findViewById(R.id.main_my_rb).performClick();
		Wait.until(() -> main.findViewById(R.id.my_integral_include) != null);
		main.findViewById(R.id.my_integral_include).performClick();
		// The prize shop is built from the intent that the points row started, so it loads the
		// score itself; its text only has to contain before + 5.
		Activity shop = Robolectric.buildActivity(IntegralShopActivity.class, Tabs.next()).setup().get();
		TextView score = shop.findViewById(R.id.integral_shop_myintegral_value_tv);
		Wait.until(() -> score.getText().toString().contains(String.valueOf(before + 5)));
		// the dialog shows once a day
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void tabSwitchLogsItsEventAndDoubleBackExits() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		main.findViewById(R.id.main_market_rb).performClick();
		// Tag "1" belongs to the markets tab; the tab tests use tags 0 to 3.
		assertEquals("1", ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		// Only the last FrontiaStatistics item is kept, so the check sees the event of this tab
		// switch, not earlier ones; with no items at all, last stays null and the next line
		// throws.
		ShadowLog.LogItem last = null;
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FrontiaStatistics"))
			last = i;
		assertEquals("event_17_markets_list 商圈", last.msg);
		// The first back press only shows a toast and leaves the activity running; the second
		// press, sent right after, finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出大惠堂", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// Finishing also stops MyLocationService, which getNextStoppedService shows.
		assertEquals(MyLocationService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}
}
