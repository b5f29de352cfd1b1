/*
 * Shows a web page inside a WebView and chooses the page from the "typeNum" extra. A value of 1
 * loads the passed "url" with an optional passed title, 2 to 4 load addresses from string
 * resources under fixed titles, and any other value loads nothing. initParams must run before
 * initView, because initView reads the values it stores.
 */
package com.garvarel.client.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.garvarel.client.R;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @File MyWebActivity.java
 * @Package com.garvarel.client.ui
 */
public class MyWebActivity extends BaseActivity {

	@ViewInject(R.id.webview_wv)
	WebView webview_wv;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	@ViewInject(R.id.title_back_btn)
	Button title_back_btn;

	@OnClick(R.id.title_back_btn)
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;

		default:
			break;
		}
	}

	String url;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
		initParams();
		initView();
	}

	@Override
	protected void initParams() {
		if (getIntent() != null) {
			num = getIntent().getIntExtra("typeNum", 0);
			url = getIntent().getStringExtra("url");
			title = getIntent().getStringExtra("title");
		}
	}

	int num = 0;

	@Override
	protected void initView() {
		// Links clicked in the page load in this same WebView rather than being handed to another
		// app.
		webview_wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		switch (num) {
		case 1:
			webview_wv.loadUrl(url);
			// A missing or empty title leaves the layout's default title text in place.
			if (title != null && title.length() > 0)
				title_name_tv.setText(title);

			break;
		case 2:
			title_name_tv.setText("关于我们");
			webview_wv.loadUrl(res.getString(R.string.about_us));
			break;
		case 3:
			title_name_tv.setText("用户协议");
			webview_wv.loadUrl(res.getString(R.string.user_agreement));
			break;
		case 4:
			title_name_tv.setText("积分协议");
			webview_wv.loadUrl(res.getString(R.string.integral_agreement));
			break;
		default:
			break;
		}
	}

}
