// Stand-in for the app's WeChat share helper: WeChat is not on this device, so it only says so.
package net.sourceforge.simcpux;

import android.content.Context;
import android.widget.Toast;

public class WXShare {

	// scene: 0 chat, 1 moments
	public static void share(Context context, String title, String content, String url, String imagePath, int scene) {
		Toast.makeText(context, "WeChat is not installed on this device.", Toast.LENGTH_SHORT).show();
	}
}
