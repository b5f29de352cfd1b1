package com.garvarel.client.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarel.client.Wait;
import com.garvarel.client.ui.LoginActivity;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.service.MyLocationService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the screen tests and the start command: device state, login, reading texts and lists, pull-up. */
public final class Tabs {
	/** a fix at shop 01 (东海万象城) */
	public static final double LAT = 32.0504, LON = 118.7811;

	private Tabs() {
	}

	/** service stand-in up, SD card mounted */
	public static void device() {
		Wait.service();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** runs MyLocationService and hands it a GPS fix, as a device's LocationManager would */
	public static void locate(double lat, double lon) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		Wait.until(() -> true);
	}

	/** logs the demo user in through the login screen (it stores userid, authCode, loginname, loginpassword) */
	public static void login() {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_name_et)).setText("13800000000");
		((EditText) a.findViewById(R.id.login_psw_et)).setText("123456");
		a.findViewById(R.id.login_btn).performClick();
		Wait.until(a::isFinishing);
	}

	/** the next activity started by anyone, waiting for a reply to start it */
	public static Intent next() {
		Application app = RuntimeEnvironment.getApplication();
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** the first ListView under root whose adapter has rows, waiting for them */
	public static ListView list(View root) {
		ListView[] found = new ListView[1];
		Wait.until(() -> (found[0] = filled(root)) != null);
		return found[0];
	}

	private static ListView filled(View v) {
		if (v instanceof ListView && v.isShown()) {
			ListAdapter a = ((ListView) v).getAdapter();
			if (a != null && a.getCount() > ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount())
				return (ListView) v;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = filled(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** each row's texts joined by " | " (header and footer rows left out) */
	public static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++)
			rows.add(texts(a.getView(i, null, lv)));
		return rows;
	}

	/** the adapter under a ListView's header and footer rows */
	public static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** a pull-up, handed to the list's listener as the gesture would */
	@SuppressWarnings("unchecked")
	public static void pullUp(PullToRefreshBase<ListView> p) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(p)).onPullUpToRefresh(p);
	}

	/** a pull-down, handed to the list's listener as the gesture would */
	@SuppressWarnings("unchecked")
	public static void pullDown(PullToRefreshBase<ListView> p) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(p)).onPullDownToRefresh(p);
	}

	/** the text of a TextView */
	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** the visible texts under v, joined by " | " */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0)
			b.append(b.length() == 0 ? "" : " | ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}
}
