// Stand-in for the app's Sina Weibo share screen: Weibo is not used here; it shows the text to share
// (extras "content", "url", "imagePath") and closes on a tap.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SinaWBActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content = getIntent().getStringExtra("content");
		String url = getIntent().getStringExtra("url");
		String imagePath = getIntent().getStringExtra("imagePath");
		TextView tv = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText((content == null ? "" : content) + (url == null ? "" : "\n" + url)
				+ (imagePath == null ? "" : "\n" + imagePath));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(tv);
	}
}
