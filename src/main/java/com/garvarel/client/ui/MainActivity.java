/*
 * Hosts the four-tab home screen. A FragmentTabHost holds one fragment per entry in fragments, and
 * a RadioGroup of four buttons chooses the shown tab; tabIndex is shared between the selection
 * listener and setTabTextColor so that the checked button is highlighted. While the activity is
 * started, a broadcast receiver copies lat and lon from location broadcasts into public fields.
 * Once per calendar day, judged by a date string stored under get_integral_date, it shows a dialog
 * whose button sends a sign-in request through SignControl. Two back presses within three seconds
 * stop the location service and exit.
 */
package com.garvarel.client.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.controls.SignControl;
import com.garvarel.client.fragments.TabExploreFragment;
import com.garvarel.client.fragments.TabMarketsFragment;
import com.garvarel.client.fragments.TabMyinfoFragment;
import com.garvarel.client.fragments.TabPromotionFragment;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestSignInBean;
import com.garvarel.client.result.ResultStringBean;
import com.dalmeto.foundation.service.MyLocationService;
import com.dalmeto.foundation.ui.base.BaseFragmentActivity;
import com.dalmeto.foundation.utils.TimeTools;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseFragmentActivity implements ResultStringInterface{
	
	@ViewInject(R.id.main_tab_radiogroup)
	RadioGroup main_tab_radiogroup;
	
	@ViewInject(android.R.id.tabhost)
	FragmentTabHost mTabHost;
	
	@ViewInject(R.id.main_promotion_rb)
	RadioButton main_promotion_rb;
	@ViewInject(R.id.main_market_rb)
	RadioButton main_market_rb;
	@ViewInject(R.id.main_near_rb)
	RadioButton main_near_rb;
	@ViewInject(R.id.main_my_rb)
	RadioButton main_my_rb;
	
 
	/**
	 * Fragment classes in tab order. Index i becomes the tab tagged with the string of i, and the
	 * listener's tabIndex values 0 to 3 pick tabs by position, so reordering this array changes
	 * which button opens which fragment.
	 */
	private Class fragments[] = { TabPromotionFragment.class,
			TabMarketsFragment.class,  TabExploreFragment.class ,TabMyinfoFragment.class   };
	
	/**
	 * Selected tab position, starting at 0. The radio listener writes it, and initView and
	 * setTabTextColor read it.
	 */
	int tabIndex = 0;
	
	/**
	 * Last latitude and longitude from location broadcasts. Both stay 0.0 until a broadcast
	 * arrives, and a broadcast missing an extra sets that value back to 0.0.
	 */
	public double lat;
	public double lon;
	
	/**
	 * Created lazily in getIntegral and then reused for later sign-in requests, together with the
	 * request bean below.
	 */
	SignControl signControl;
	RequestSignInBean requestSignInBean; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Binds the @ViewInject fields from the layout just set. It must follow setContentView and
		// come before initView and initListener, which dereference those fields.
		ViewUtils.inject(this);
		
		initParams();
		initView();
		initListener();
		
		// A missing stored date, as on first run, or one different from today shows the dialog and
		// records today, so the dialog appears at most once per stored day.
		String historyDate  = xmlDB.getKeyStringValue("get_integral_date", null);
		String curDay = TimeTools.getCurDayDate();
		if(historyDate==null||!historyDate.equals(curDay)){
			showIntegralDialog();
			xmlDB.saveKey("get_integral_date", curDay);
		}

		// Records a statistics event using entry 5 of both the id and name string arrays.
		BdStatistics.logEvent(application.getBdStatistics(),res.getStringArray(R.array.bd_statistic_id_arr)[5], res.getStringArray(R.array.bd_statistic_name_arr)[5]);
	}
	
	@Override
	protected void initParams() {
		// The receiver and filter are created only when absent; onStart registers the receiver
		// with this filter.
		if (m_receiver == null)
			m_receiver = new LocationReciver();
		if (m_filter == null)
			m_filter = new IntentFilter();
		m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");
	}
	
	@Override
	protected void initView() {
		// setup must run before any addTab; tab fragments are placed in the container with id
		// realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		int size = fragments.length;
		for(int i=0;i < size;i++){
			// Each tab uses its position as both its tag and its indicator text, e.g. "2" for
			// TabExploreFragment.
			TabHost.TabSpec m_tab = mTabHost.newTabSpec(i+"").setIndicator(i+"");
			mTabHost.addTab(m_tab, fragments[i], null);
		}
		
		// Colors the button for the initial tab before that tab is shown.
		setTabTextColor(tabIndex);
		
		mTabHost.setCurrentTab(tabIndex);
	}
	
	private LocationReciver m_receiver;
	private IntentFilter m_filter;
	@Override
	protected void onStart() {
		super.onStart();

		// Paired with the unregistration in onStop, so location broadcasts are handled only
		// between onStart and onStop.
		if (m_receiver != null) {
			this.registerReceiver(m_receiver, m_filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (m_receiver != null) {
			this.unregisterReceiver(m_receiver);
		}
	}
	
	class LocationReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				lat = intent.getDoubleExtra("lat", 0.0);
				lon = intent.getDoubleExtra("lon", 0.0);
			}
		}

	}
	
	@Override
	protected void initListener() {
		main_tab_radiogroup.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		fragments = null;
		if(main_tab_radiogroup!=null){
			main_tab_radiogroup.setOnCheckedChangeListener(null);
			main_tab_radiogroup = null;
		}
		checkedChangeListener = null;
	}
	
	/**
	 * Maps each button id to a tab position and a statistics array index. Index 0 means no event,
	 * so the first button logs nothing. For example, checking main_near_rb sets tabIndex 2 and
	 * logs entry 11. An unknown id leaves tabIndex unchanged and logs nothing.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int bd_stictistic = 0;
			switch (checkedId) {
			case R.id.main_promotion_rb:
				tabIndex = 0;
				break;
			case R.id.main_market_rb:
				tabIndex = 1;
				bd_stictistic = 17;
				break;
			case R.id.main_near_rb:
				tabIndex = 2;
				bd_stictistic = 11;
				break;	
			case R.id.main_my_rb:
				tabIndex = 3;
				bd_stictistic = 21;
				break;	
			}
			// Exceptions from switching tabs are swallowed, so the color update and logging below
			// still run.
			try {
				mTabHost.setCurrentTab(tabIndex);
			} catch (Exception e) {
				
			}
			
			setTabTextColor(tabIndex);
			
			if(bd_stictistic!=0){
				BdStatistics.logEvent(application.getBdStatistics(),res.getStringArray(R.array.bd_statistic_id_arr)[bd_stictistic], res.getStringArray(R.array.bd_statistic_name_arr)[bd_stictistic]);				
			}
		
		}
	};
	
	/**
	 * Gives the button at position index title_bg_color and the other three text_contnet. An index
	 * outside 0..3 leaves all four in text_contnet.
	 */
	void setTabTextColor(int index){
		if(index==0) 
			main_promotion_rb.setTextColor(res.getColor(R.color.title_bg_color));
		else
			main_promotion_rb.setTextColor(res.getColor(R.color.text_contnet));
		if(index==1) 
			main_market_rb.setTextColor(res.getColor(R.color.title_bg_color));
		else
			main_market_rb.setTextColor(res.getColor(R.color.text_contnet));
		if(index==2) 
			main_near_rb.setTextColor(res.getColor(R.color.title_bg_color));
		else
			main_near_rb.setTextColor(res.getColor(R.color.text_contnet));
		if(index==3) 
			main_my_rb.setTextColor(res.getColor(R.color.title_bg_color));
		else
			main_my_rb.setTextColor(res.getColor(R.color.text_contnet));
	}

	
	/**
	 * Built once on first use and kept. Later calls only show it, and only when it is not already
	 * showing.
	 */
	private Dialog getIntegralDialog = null;
	public void showIntegralDialog(){
		if (getIntegralDialog == null) {
			getIntegralDialog = new Dialog(this, R.style.shareDialog);
			getIntegralDialog.setContentView(R.layout.dialog_get_the_integral);
			// Neither an outside touch nor back closes it, so the get button is the way out that
			// this code provides.
			getIntegralDialog.setCanceledOnTouchOutside(false);			
			getIntegralDialog.setCancelable(false);

			Button btn = (Button) getIntegralDialog
					.findViewById(R.id.get);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the request and then dismisses. The request only goes out when an
					// authCode is stored.
					getIntegral();
					getIntegralDialog.dismiss();
				}
			});
		}
		if (!getIntegralDialog.isShowing()){
			getIntegralDialog.show();
		}
	}
	
	/**
	 * Sends a type 1 sign-in request for the stored userid, authorized by the stored authCode; a
	 * null or empty authCode sends nothing. The bean is reused, so the values set here overwrite
	 * those of the previous request.
	 */
	void getIntegral(){
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		if(authCode!=null&&authCode.length()>0){
			if(signControl==null)
				signControl = new SignControl(this);
			if(requestSignInBean==null)
				requestSignInBean = new RequestSignInBean();
			requestSignInBean.type = "1";
			requestSignInBean.userId = xmlDB.getKeyStringValue("userid", "");
			signControl.requestSign(requestSignInBean, authCode);
		}
	}
	
	@Override
	public void getResultStringData(ResultStringBean data) {
		
	}
	
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	long mExitTime ;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A second press within 3000 ms exits. Presses at 10000 and 12000 exit, while 10000
			// and 14000 show the hint again and restart the window.
			if ((System.currentTimeMillis() - mExitTime) > 3000) {
				ToastUtil.showToast(this, "再按一次退出大惠堂",false);
				mExitTime = System.currentTimeMillis();
			} else {
				exitFunction();
			}
			// Back is always consumed here; other keys return false without calling
			// super.onKeyDown.
			return true;
		}
		return false;
	}
	
	@Override
	public void exitFunction() {
		// Stops the location service before the base exit logic runs.
		Intent i = new Intent(this, MyLocationService.class);
		this.stopService(i);
		super.exitFunction();
	}
	
}
