/*
 * Drives the whole app start in Robolectric as one JUnit run and prints each step with an [app]
 * prefix instead of asserting, so a missing intent or view stops it with an exception. It resolves
 * the launcher intent and opens each activity it is handed through open, which records the latest
 * one in current. It follows the intents taken from Tabs.next from the splash, through the guide
 * when it appears, to the main screen. After that it reads the main screen's tab bar, any showing
 * dialog and the rows of the promotions tab's hot list.
 */
package com.garvarel.client.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.garvarel.client.Wait;
import com.garvarel.client.fragments.PromotionHotFragment;
import com.garvarel.client.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start command (not a test; surefire's default includes leave it out):
 * mvn -B -ntp test -Dtest=StartApp
 * Starts the service stand-in, launches the app from its launcher activity, hands the location service a GPS fix,
 * runs through the splash and the first-run guide into the main screen and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static void say(String s) {
		System.out.println("[app] " + s);
	}

	@Test
	public void start() throws Exception {
		// Runs before the application is touched, so the service is up and external storage reads
		// as mounted before any activity is created.
		Tabs.device();
		Application app = RuntimeEnvironment.getApplication();
		say("application " + app.getClass().getName());
		// getLaunchIntentForPackage returns null when no activity is declared as launcher, and the
		// next line then ends the run with a NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		say("launcher " + launch.getComponent().getClassName());
		// open calls setup, which takes the activity through create, start and resume, so the
		// splash has already started its service when the next line reads it;
		// getNextStartedService also takes that intent off the queue.
		Activity splash = open(launch);
		say("splash starts " + shadowOf(app).getNextStartedService().getComponent().getShortClassName());
		// The location service is built and handed its fix only after the splash is running;
		// locate grants both location permissions first.
		Tabs.locate(Tabs.LAT, Tabs.LON);
		say("location service started, fix " + Tabs.LAT + "," + Tabs.LON);
		// Advancing the main looper by 2000 ms runs whatever the splash posted with a delay up to
		// that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = Tabs.next();
		say("splash registered the device, checked the version and opens " + next.getComponent().getShortClassName());
		Activity screen = open(next);
		// The guide is recognised by its views, a ViewPager plus the indicator group, not by its
		// class; when the splash opens the main screen directly this block is skipped.
		if (screen.findViewById(R.id.viewpager) instanceof ViewPager && screen.findViewById(R.id.guide_indictor_rg) != null) {
			ViewPager pager = screen.findViewById(R.id.viewpager);
			say("guide: " + pager.getAdapter().getCount() + " pages");
			// For a 3-page adapter this selects index 2; only the last page carries enter_btn,
			// hence the wait on the next line.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			Wait.until(() -> screen.findViewById(R.id.enter_btn) != null);
			// The enter button's parent is printed so the texts around the button on that page
			// show too.
			say("guide last page: " + Tabs.texts((android.view.View) screen.findViewById(R.id.enter_btn).getParent()) + " (tapping enter)");
			screen.findViewById(R.id.enter_btn).performClick();
			next = Tabs.next();
			say("guide opens " + next.getComponent().getShortClassName());
			open(next);
		}
		// current is the activity open built last, which is the main screen with or without the
		// guide; the cast fails if anything else was opened last.
		FragmentActivity main = (FragmentActivity) current;
		say("main screen tabs: " + Tabs.texts(main.findViewById(R.id.main_tab_radiogroup)));
		// getLatestDialog can be a dialog of an earlier screen, so it is printed only while it is
		// still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			say("dialog: " + Tabs.texts(dialog.getWindow().getDecorView()));
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("0");
		say("promotions tab: " + Tabs.texts(tab.getView().findViewById(R.id.tab_promortion_area_include)) + " | "
				+ Tabs.texts(tab.getView().findViewById(R.id.tab_promotion_famous_ll)) + " | "
				+ Tabs.texts(tab.getView().findViewById(R.id.tab_promotion_activity_ll)));
		// child waits until the tab holds a PromotionHotFragment with a view, and list waits until
		// that view holds a ListView with rows beyond its header and footer.
		for (String row : Tabs.rows(Tabs.list(TabScreensTest.child(tab, PromotionHotFragment.class).getView())))
			say("  " + row);
		say("done: " + splash.getClass().getSimpleName() + " finished=" + splash.isFinishing());
	}

	/**
	 * Overwritten by every open call and read only after the last screen has been opened.
	 */
	Activity current;

	/** starts the activity of the intent as the system would */
	Activity open(Intent intent) throws ClassNotFoundException {
		// The cast is unchecked, so an intent naming a class that is not an activity is not caught
		// here.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// Passing the intent to buildActivity keeps its extras available through the opened
		// activity's getIntent.
		ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup();
		say("opened " + c.getSimpleName());
		current = ctl.get();
		return ctl.get();
	}
}
