/*
 * Static helpers for input checks, price and distance text, unit conversion, package and device
 * lookups, keyboard hiding and the app's file directory.
 */
package com.dalmeto.foundation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.UUID;

public class CommonUtil {

	/** 11位手机号, 以1开头 */
	public static boolean checkPhoneNum(String phone) {
		// matches requires the whole string to fit, so a 1 followed by exactly ten digits passes,
		// while anything longer, shorter or containing spaces fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	public static boolean checkMailNum(String mail) {
		return mail != null && mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 去掉价格末尾多余的0和小数点, 如 "12.50" -> "12.5", "12.0" -> "12" */
	public static String checkPriceDecimalPoint(String price) {
		if (price == null)
			return null;
		String s = price.trim();
		// Only decimals are trimmed; "100" has no dot and keeps its zeros.
		if (s.indexOf('.') < 0)
			return s;
		while (s.endsWith("0"))
			s = s.substring(0, s.length() - 1);
		// "12.00" becomes "12." after the loop, then "12" here.
		if (s.endsWith("."))
			s = s.substring(0, s.length() - 1);
		return s;
	}

	public static int dpToPx(Resources res, int dp) {
		// The cast truncates, so 1 dp at a density of 1.5 gives 1 px; ViewUtil.dip2px rounds
		// instead.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	/** 距离(米)格式化: 850m, 1.2km */
	public static String getDistance(int metres) {
		if (metres < 1000)
			return metres + "m";
		// Locale.US fixes the decimal point; 1234 m gives "1.2km", and 999 m stays "999m".
		return String.format(java.util.Locale.US, "%.1fkm", metres / 1000.0);
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to a random 32-character UUID without dashes, saved under device_uuid so
		// later calls return the same value.
		if (id != null && id.length() > 0)
			return id;
		XmlDB db = XmlDB.getInstance(context);
		id = db.getKeyStringValue("device_uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			db.saveKey("device_uuid", id);
		}
		return id;
	}

	public static void hideKeyboard(Activity activity) {
		View v = activity.getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/** 是否安装了某个应用 */
	public static boolean checkPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 本应用的文件目录, 以分隔符结尾 */
	public static String getCurProjectDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		// External storage may be unavailable, in which case internal storage is used; the
		// trailing separator lets callers append file names directly.
		if (dir == null)
			dir = context.getFilesDir();
		return dir.getAbsolutePath() + File.separator;
	}

	public static boolean sdCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
