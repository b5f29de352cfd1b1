/*
 * Hosts one of two list fragments in a single frame, starting with the nearby-markets fragment and
 * switching to the nearby-activity fragment and back each time the title's right button is
 * pressed. Each switch updates the title and button texts, replaces the frame's fragment in a
 * back-stack transaction and logs a statistics event. A broadcast receiver, registered in onStart
 * and unregistered in onStop, copies latitude and longitude from location broadcasts into public
 * fields. The launching intent's status extra is passed to the markets fragment as an argument.
 */
package com.garvarel.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.fragments.NearActivityFragment;
import com.garvarel.client.fragments.NearMarketsFragment;
import com.dalmeto.foundation.ui.base.BaseFragmentActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MarketListFragmentActivity extends BaseFragmentActivity {
	
	@ViewInject(R.id.title_back_btn)
	Button title_back_btn;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.title_more_btn)
	Button title_more_btn;
	@ViewInject(R.id.market_activity_list_fragment)
	FrameLayout market_activity_list_fragment;

	FragmentManager fragmentManager = null;
	NearMarketsFragment nearMarketsFragment;
	NearActivityFragment nearActivityFragment;
	/**
	 * True while the markets fragment is shown; the title's right button flips it before
	 * setFragmentsWitchStep reads it.
	 */
	boolean isMarket = true;
	
	private IntentFilter m_filter = null;
	private LocationReciver m_receiver;
	/**
	 * Last coordinates from a location broadcast; both stay 0.0 until one arrives, and a broadcast
	 * missing an extra writes 0.
	 */
	public double lat;
	public double lon;
	
	@OnClick({R.id.title_back_btn,R.id.title_more_btn})
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.title_more_btn:
			// Flipped first so setFragmentsWitchStep shows the other fragment; the button text
			// then names the one just left.
			isMarket = !isMarket;
			setFragmentsWitchStep();
			CommonUtil.hideKeyboard(MarketListFragmentActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_activity_list);
		ViewUtils.inject(this);
		initParams();
		initView();
	}

	/**
	 * Read from the intent's status extra, defaulting to 0, and passed only to the markets
	 * fragment built in initView.
	 */
	int status = 0;

	@Override
	protected void initParams() {
		super.initParams();
		if (getIntent() != null) {
			status = getIntent().getIntExtra("status", 0);
		}
		// The receiver and filter are built once here and must exist before onStart registers
		// them.
		if(m_receiver == null)
			m_receiver = new LocationReciver();
		if(m_filter == null)
			m_filter = new IntentFilter();
		m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");
	}

	@Override
	protected void initView() {
		title_more_btn.setVisibility(View.VISIBLE);
		title_more_btn.setBackgroundResource(getResources().getColor(
				R.color.transparent));
		fragmentManager = getSupportFragmentManager();
		nearMarketsFragment = new NearMarketsFragment();
		Bundle b = new Bundle();
		b.putInt("status", status);
		nearMarketsFragment.setArguments(b);
		fragmentManager
				.beginTransaction()
				.replace(R.id.market_activity_list_fragment,
						nearMarketsFragment).addToBackStack(null).commit();

		title_name_tv.setText(R.string.markets);
		title_more_btn.setText(R.string.activity);
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
	}

	public void setFragmentsWitchStep() {
		if (isMarket) {
			title_name_tv.setText(R.string.markets);
			title_more_btn.setText(R.string.activity);
			// Fragments are created lazily and then reused, so switching back shows the same
			// instance and the first markets fragment keeps its status argument.
			if (fragmentManager == null) {
				fragmentManager = getSupportFragmentManager();
			}
			if (nearMarketsFragment == null) {
				nearMarketsFragment = new NearMarketsFragment();
			}
			fragmentManager
					.beginTransaction()
					.replace(R.id.market_activity_list_fragment,
							nearMarketsFragment).addToBackStack(null)
					.commit();
		
			// Index 17 of the two parallel statistics arrays is logged on switching to markets,
			// and index 19 on switching to activities.
			BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[17], getResources().getStringArray(R.array.bd_statistic_name_arr)[17]);
		} else {
			title_name_tv.setText(R.string.activity);
			title_more_btn.setText(R.string.markets);
			if (fragmentManager == null) {
				fragmentManager = getSupportFragmentManager();
			}
			if (nearActivityFragment == null) {
				nearActivityFragment = new NearActivityFragment();
			}
			fragmentManager
					.beginTransaction()
					.replace(R.id.market_activity_list_fragment,
							nearActivityFragment).addToBackStack(null)
					.commit();
						BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[19], getResources().getStringArray(R.array.bd_statistic_name_arr)[19]);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStop undoes exactly what onStart did, so the receiver gets broadcasts only while the
		// activity is started.
		if(m_receiver != null)
			registerReceiver(m_receiver, m_filter);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(m_receiver != null)
			unregisterReceiver(m_receiver);
	}
	class LocationReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				lat = intent.getDoubleExtra("lat", 0);
				lon = intent.getDoubleExtra("lon", 0);
			}
		}
		
	}
}
