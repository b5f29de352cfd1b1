/*
 * Shows nearby markets and a rotating banner of market activities for the selected city. queryList
 * builds a RequestMarketsBean from the current location and city and hands it to
 * MarketListAndPayProListControl. The answer comes back through getMarketListAndPayProList,
 * because this fragment implements the result interface. isDrop selects between loading both lists
 * (0: first load, city change, empty-state retry) and loading only the markets (1: pull to
 * refresh). A Handler advances the banner every DELAY_SECONDS while isActive is set between
 * onStart and onStop, and destoryRes releases the lists, adapters and control.
 */
package com.garvarel.client.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvarel.client.adapters.MarketActivityListImageAdapter;
import com.garvarel.client.adapters.MarketsAdapter;
import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.bean.MarketBean;
import com.garvarel.client.controls.MarketListAndPayProListControl;
import com.garvarel.client.interfaces.ResultMarketListAndPayProListInterface;
import com.garvarel.client.request.RequestMarketsBean;
import com.garvarel.client.result.ResultMarketListAndPayProListBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.garvarel.client.ui.CitiesActivity;
import com.garvarel.client.ui.MainActivity;
import com.garvarel.client.ui.MarketListFragmentActivity;
import com.garvarel.client.ui.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.dalmeto.widget.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

/**
 * 商场主Fragment
 */
public class TabMarketsFragment extends BaseFragment implements ResultMarketListAndPayProListInterface {
	/** 标题*/
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	/** 标题右边按钮 查看全部*/
	@ViewInject(R.id.title_more_btn)
	Button title_more_btn;
	/** 下拉刷新*/
	@ViewInject(R.id.market_sc)
	PullToRefreshScrollView market_sc;
	
	/** 顶部viewpager*/
	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	/** viewpager滑动时候的原点*/
	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;
	/** 区域view*/
	@ViewInject(R.id.area_include)
	LinearLayout area_include;
	/** 区域名称*/
	TextView area_tv;
	/** 商场活动布局*/
	@ViewInject(R.id.market_activity_rl)
	RelativeLayout market_activity_rl;
	/**商场活动适配类*/
	MarketActivityListImageAdapter marketActivityListImageAdapter;
	/** 商场list列表*/
	@ViewInject(R.id.market_refreshlist_lv)
	NoScrollListView market_refreshlist_lv;
	/** 市场适配类*/
	MarketsAdapter marketsAdapter;
	/** 查看更多商场*/
	@ViewInject(R.id.find_more_market_tv)
	TextView find_more_market_tv;
	/** 周边无商场模块*/
	@ViewInject(R.id.market_is_null_ll)
	LinearLayout market_is_null_ll;
	/**
	 * Created once in initParams with page 1 and the page size. queryList overwrites its location,
	 * city and flag fields on each call.
	 */
	RequestMarketsBean request;
	int status;
	/** 轮播间隔（毫秒）*/
	final int DELAY_SECONDS = 5000;
	/** 当前请求的页面 */
	int currentPageNo = 1;
	/** 商场list*/
	LinkedList<MarketBean> markets;
	/** 活动list  */
	LinkedList<ActivityBean> activitys;
	/** 活动轮播 */
	Handler handler = new Handler(){		public void handleMessage(Message msg) {			super.handleMessage(msg);			if (isActive && activitys != null && activitys.size() > 1) {				if (activtyImageIndex + 1 == activitys.size()) {					activtyImageIndex = 0;				} else {					activtyImageIndex++;				}				viewpager.setCurrentItem(activtyImageIndex);				handler.sendEmptyMessageDelayed(0, DELAY_SECONDS);			}		};	};
	/** requst */
	MarketListAndPayProListControl marketListAndPayProListControl;
	/** viewpager轮播当前页 */
	int activtyImageIndex;
	/**
	 * True between onStart and onStop. The Handler re-posts itself only while this is set and more
	 * than one activity exists. With three activities the index steps 0, 1, 2, 0 every
	 * DELAY_SECONDS.
	 */
	boolean isActive;
	/** key */
	String key;
	/** 城市id*/
	String cityId;
	/** 城市名称*/
	String cityName;
	/** 城市编码 */
	String cityCode;
	/**
	 * Bound through xUtils after ViewUtils.inject. The two list buttons differ only in the
	 * "status" extra they send.
	 */
	@OnClick({ R.id.title_more_btn, R.id.find_more_market_tv, R.id.area_include, R.id.market_is_null_ll })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_more_btn:
			// 查看全部
			Intent intent = new Intent();
			intent.setClass(this.getActivity(), MarketListFragmentActivity.class);
			intent.putExtra("status", 1);
			startActivity(intent);
			break;
		case R.id.find_more_market_tv:
			// 查看更多
			Intent marketListIntent = new Intent();
			marketListIntent.setClass(this.getActivity(), MarketListFragmentActivity.class);
			marketListIntent.putExtra("status", 2);
			startActivity(marketListIntent);
			break;
		case R.id.area_include:
			// 区域切换
			Intent cityIntent = new Intent(this.getActivity(), CitiesActivity.class);
			if (cityId != null) {
				cityIntent.putExtra("cityid", cityId);
			}
			startActivityForResult(cityIntent, ConstInt.REQUEST_CITIESACTIVITY_CODE);
			break;
		// Tapping the empty-state view retries the query with whatever isDrop last held.
		case R.id.market_is_null_ll:
			// 商场为空
			queryList();
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_markets, null);
		ViewUtils.inject(this, v);
		return v;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// If the stored city differs from the one held, the cached lists are dropped so the load
		// below runs. Otherwise the cached lists are shown again and no request is sent.
		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		String tmpCityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
		if (cityId == null || !tmpCityId.equals(cityId)) {
			cityId = tmpCityId;
			cityCode = xmlDb.getKeyStringValue("citycode", getString(R.string.default_city_code));
			/** 城市切换后，清空之前的商场和活动 */
			if (markets != null) {
				markets.clear();
				markets = null;
			}
			if (activitys != null) {
				activitys.clear();
				activitys = null;
			}
		}
		cityName = xmlDb.getKeyStringValue("cityname", getString(R.string.default_city_name));
		area_tv.setText(cityName);
		
		if (marketActivityListImageAdapter == null) {
			marketActivityListImageAdapter = new MarketActivityListImageAdapter(getActivity());
		}
		// Either adapter may be given a null list here when nothing is cached.
		marketActivityListImageAdapter.setActivityList(activitys);
		if (marketsAdapter == null) {
			marketsAdapter = new MarketsAdapter(getActivity());
		}
		marketsAdapter.setList(markets);
		// A full load (markets and activities) runs only when no markets are cached.
		if (markets == null || markets.size() == 0) {
			isDrop = 0;
			queryList();
		} else {
			if (activitys != null && activitys.size() > 0)
				market_activity_rl.setVisibility(View.VISIBLE);
			else
				market_activity_rl.setVisibility(View.GONE);
		}
	}
	@Override
	protected void initParams() {
		super.initParams();
		// The request survives repeated initParams calls, but a new control is created every time.
		if (request == null) {
			request = new RequestMarketsBean();
			request.pg.currentPage = 1;
			request.pg.pageSize = ConstInt.PAGECOUNT;
		}
		marketListAndPayProListControl = new MarketListAndPayProListControl(this);
	}
	@Override
	protected void initView() {
		if (marketsAdapter == null) {
			marketsAdapter = new MarketsAdapter(getActivity());
		}
		if (marketActivityListImageAdapter == null) {
			marketActivityListImageAdapter = new MarketActivityListImageAdapter(getActivity());
		}
		title_name_tv.setText(R.string.markets);
		// Looked up inside the included area layout, since it is not injected.
		area_tv = (TextView) area_include.findViewById(R.id.down_select_name_tv);
		if (marketActivityListImageAdapter != null) {
			viewpager.setAdapter(marketActivityListImageAdapter);
			indicator.setViewPager(viewpager);
		}
		market_refreshlist_lv.setAdapter(marketsAdapter);
	}
	@Override
	protected void initListener() {
		market_sc.setOnRefreshListener(refreshListener);
		// The listener is set on the indicator, not the pager: CirclePageIndicator registers
		// itself as the pager's listener in setViewPager and forwards events to this one.
		indicator.setOnPageChangeListener(pageChangeListener);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstInt.REQUEST_CITIESACTIVITY_CODE:
			// Same flow as the explore tab: save the city under the shared XmlDB keys, then reload
			// both lists.
			if (resultCode == ConstInt.RESULT_VALUECHANGED_CODE && data != null) {
				cityId = data.getStringExtra("cityid");
				cityName = data.getStringExtra("cityname");
				cityCode = data.getStringExtra("citycode");
				area_tv.setText(cityName);
				XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
				xmlDb.saveKey("cityid", cityId);
				xmlDb.saveKey("cityname", cityName);
				xmlDb.saveKey("citycode", cityCode);
				
				isDrop = 0;
				queryList();
			}
			break;
		}
	}
	/** 下拉刷新*/
	PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			currentPageNo = 1;
			// A pull to refresh reloads only the market list and leaves the banner as it is.
			isDrop = 1;
			queryList();
		}
	};
	/** 
	 * isDrop == 0 查询商城列表和活动
	 * isDrop == 1 查询商城列表
	 * */
	private int isDrop = 0;
	/**
	 * 查询数据（查询商场和活动）
	 */
	void queryList() {
		if (request == null) {
			request = new RequestMarketsBean();
		}
		// Activities are requested (isGetPayPro 1) only for a full load.
		request.isGetPayPro = isDrop == 0 ? 1 : 0;
		double lat = 0;//纬度
		double lon = 0;//经度
		if (getActivity() != null) {
			// The host must be MainActivity. Its coordinates are used first, and the application's
			// when either of them is zero.
			MainActivity activity = (MainActivity) getActivity();
			lat = activity.lat;
			lon = activity.lon;
			if (lat == 0 || lon == 0) {
				lat = activity.application.lat;
				lon = activity.application.lon;
			}
		}
		// A zero coordinate counts as no location fix: a toast is shown, no request is sent and the
		// refresh ends.
		if (lat == 0 || lon == 0) {
			if (getActivity() != null)
				ToastUtil.showToast(getActivity(), R.string.gps_error, false);
			if (market_sc != null)
				market_sc.onRefreshComplete();
			return;
		}
		// Fixed radius and ordering values are sent as strings. The coordinates are converted by
		// string concatenation, so 31.2 becomes "31.2".
		request.distance = "3000";
		request.latitude = "" + lat;
		request.longitude = "" + lon;
		request.cityId = cityId;
		request.orderBy = "1";
		// The response arrives through getMarketListAndPayProList.
		marketListAndPayProListControl.requestMarketListAndPayProList(request);
	}
	@Override
	public void getMarketListAndPayProList(ResultMarketListAndPayProListBean data) {
		if (market_sc != null) {
			// The refresh spinner is stopped first, whatever the outcome.
			market_sc.onRefreshComplete();
		}
		if (data != null) {
			if (data.status == 1) {
				// Full load: both lists are replaced. A missing returnSingleObject shows the empty
				// state and hides the banner.
				if (isDrop == 0) {
					/** 商家信息 */
					if (data.returnSingleObject != null) {
						if (markets != null) {
							markets.clear();
							markets = null;
						}
						// The old list is cleared and the adapter receives the response list
						// itself.
						markets = data.returnSingleObject.marketList;
						marketsAdapter.setList(markets);
						if (data.returnSingleObject.marketList == null || data.returnSingleObject.marketList.size() <= 0) {
							market_is_null_ll.setVisibility(View.VISIBLE);
						} else {
							market_is_null_ll.setVisibility(View.GONE);
						}
					} else {
						market_is_null_ll.setVisibility(View.VISIBLE);
						market_activity_rl.setVisibility(View.GONE);
					}
					
					/** 支付活动显示 */
					if (data.returnSingleObject != null) {
						if (activitys != null) {
							activitys.clear();
							activitys = null;
						}
						activitys = data.returnSingleObject.marketActivityList;
						marketActivityListImageAdapter.setActivityList(activitys);
						if (data.returnSingleObject.marketActivityList == null || data.returnSingleObject.marketActivityList.size() <= 0) {
							market_activity_rl.setVisibility(View.GONE);
						} else {
							market_activity_rl.setVisibility(View.VISIBLE);
							if (isActive && activitys != null && activitys.size() > 1) {
								// Removing pending messages before posting keeps a single rotation
								// tick queued, even after repeated loads.
								handler.removeMessages(0);
								handler.sendEmptyMessageDelayed(0, DELAY_SECONDS);
							}
						}
					}
				} else {
					// Markets-only refresh: the activity list and banner keep their current state.
					if (markets != null) {
						markets.clear();
						markets = null;
					}
					if (data.returnSingleObject != null) {
						markets = data.returnSingleObject.marketList;
					}
					marketsAdapter.setList(markets);
					if (data.returnSingleObject == null || data.returnSingleObject.marketList == null || data.returnSingleObject.marketList.size() <= 0) {
						marketsAdapter.notifyDataSetChanged();
						market_is_null_ll.setVisibility(View.VISIBLE);
					} else {
						market_is_null_ll.setVisibility(View.GONE);
					}
				}
			} else {
				// A status other than 1 shows the server message; a null result shows the generic
				// request error.
				ToastUtil.showToast(getActivity(), data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(getActivity(), R.string.request_error, false);
		}
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		// Releases the lists, adapters and control. With cityId cleared, the next onViewCreated
		// treats the stored city as new and reloads.
		if (activitys != null) {
			activitys.clear();
			activitys = null;
		}
		if (markets != null) {
			markets.clear();
			markets = null;
		}
		area_tv = null;
		cityId = null;
		cityName = null;
		cityCode = null;
		if (marketsAdapter != null) {
			marketsAdapter.destoryRes();
			marketsAdapter = null;
		}
		if ( marketActivityListImageAdapter != null ) {
			marketActivityListImageAdapter.destory();
			marketActivityListImageAdapter = null;
		}
		if (marketListAndPayProListControl != null) {
			marketListAndPayProListControl.destory();
			marketListAndPayProListControl = null;
		}
		request = null;
		key = null;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Resumes the banner rotation when more than one activity is cached.
		isActive = true;
		if (activitys != null && activitys.size() > 1) {
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, DELAY_SECONDS);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Only the flag is cleared; a tick already queued still arrives, but does nothing and does
		// not re-post.
		isActive = false;
	}
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			// Manual swipes update the index, so the next automatic step continues from the page
			// on screen.
			activtyImageIndex = index;
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
}
