// Stand-in for zxing's CaptureActivity: the camera scanner is not rebuilt; this screen only says so.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("The camera scanner is not available here.");
		setContentView(tv);
	}
}
