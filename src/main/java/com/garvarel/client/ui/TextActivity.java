/*
 * Shows a text screen: initParams reads the "text" extra, initView puts it into content_tv, and
 * the back button closes the screen.
 */
package com.garvarel.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvarel.client.R;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TextActivity extends BaseActivity {
	String text;
	@ViewInject(R.id.title_back_btn)
	Button title_back_btn;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.content_tv)
	TextView content_tv;
	@OnClick(R.id.title_back_btn)
	public void btnClick(View v) {
		exitFunction();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_text);
		// Views must be injected before initView touches content_tv.
		ViewUtils.inject(this);
		initParams();
		initView();
	}

	@Override
	protected void initParams() {
		super.initParams();
		if(getIntent()!=null)
		{
			text = getIntent().getStringExtra("text");
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected void initView() {
		super.initView();
		// With no "text" extra, content_tv keeps the text from its layout.
		if(text!=null)
			content_tv.setText(text);
	}

}
