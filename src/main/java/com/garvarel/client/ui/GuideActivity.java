/*
 * Shows the launch guide as three fragments in a pager, with a radio group that marks the current
 * page. initParams builds the fragment list and adapter, initView attaches the adapter, and
 * initListener hooks up page changes to the indicator. The handler opens MainActivity and closes
 * the guide whenever it receives a message.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.garvarel.client.adapters.GuideFragmentAdapter;
import com.garvarel.client.fragments.GuideFirstFragment;
import com.garvarel.client.fragments.GuideSecondFragment;
import com.garvarel.client.fragments.GuideThirdFragment;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.ui.base.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

/**
 * Title: GuideActivity.java <br>
 * Description: 启动引导页面 <br>
 *
 */
@SuppressWarnings(value = { "all" })
public class GuideActivity extends BaseFragmentActivity {

	GuideFragmentAdapter fragmentAdapter;

	int index = 0;

	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	@ViewInject(R.id.guide_indictor_rg)
	RadioGroup guide_indictor_rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewUtils.inject(this);

		initParams();
		initView();
		initListener();
	}

	@Override
	protected void initParams() {
		fragmentAdapter = new GuideFragmentAdapter(getSupportFragmentManager());

		// The list order sets the page order, and onPageSelected relies on it: first, second,
		// third.
		LinkedList<BaseFragment> fragmentList = new LinkedList<BaseFragment>();
		GuideFirstFragment fragment1 = new GuideFirstFragment();
		fragmentList.add(fragment1);
		GuideSecondFragment fragment2 = new GuideSecondFragment();
		fragmentList.add(fragment2);
		GuideThirdFragment fragment3 = new GuideThirdFragment();
		fragmentList.add(fragment3);
		fragmentAdapter.setData(fragmentList);

		// 设置不是第一次使用
		xmlDB.saveKey("isNeedGuide_v2.0", false);
	}

	@Override
	protected void initView() {
		viewpager.setAdapter(fragmentAdapter);
	}

	@Override
	protected void initListener() {
		viewpager.setOnPageChangeListener(pageChangeListener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Positions 0 to 2 map to the three radio buttons. Any other position leaves the
			// indicator unchanged.
			switch (position) {
			case 0:
				guide_indictor_rg.check(R.id.guide_first_cb);
				break;
			case 1:
				guide_indictor_rg.check(R.id.guide_second_cb);
				break;
			case 2:
				guide_indictor_rg.check(R.id.guide_third_cb);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	// 跳转处理
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Intent intent = new Intent();
			intent.setClass(GuideActivity.this, MainActivity.class);
			startActivity(intent);
			exitFunction();
		}
	};

	@Override
	public void destoryRes() {
		super.destoryRes();
	}
}
