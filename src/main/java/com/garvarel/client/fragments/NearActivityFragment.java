/*
 * Shows a paged, pull-to-refresh list of nearby activities for the stored or given city, filtered
 * by an area spinner and ordered by a sort spinner. loadAreaData fills the area spinner with four
 * fixed distance entries followed by the city's districts from AddressDB, then queryList turns
 * areaIndex, sortIndex, the current location and currentPageNo into a RequestMarketsBean for
 * ActivitiesControl. The response comes back through getActivities, which this fragment implements
 * for the interface it hands to ActivitiesControl. The fields isDrop, currentPageNo and
 * activityList are shared by every handler and decide whether a response replaces the list or is
 * appended to it.
 */
package com.garvarel.client.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.garvarel.client.adapters.ListNearActivityAdapter;
import com.garvarel.client.adapters.SpinnerAddressRedAdapter;
import com.garvarel.client.adapters.SpinnerStringRedAdapter;
import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.controls.ActivitiesControl;
import com.garvarel.client.db.AddressDB;
import com.garvarel.client.interfaces.ResultActivityiesInterface;
import com.garvarel.client.request.RequestMarketsBean;
import com.garvarel.client.result.ResultActivitiesBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.garvarel.client.ui.MarketListFragmentActivity;
import com.garvarel.client.ui.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;

/**
 * 活动列表
 */
public class NearActivityFragment extends BaseFragment implements ResultActivityiesInterface{

	/**
	 * These view fields stay null until ViewUtils.inject runs in onCreateView, so nothing may
	 * touch them before that.
	 */
	@ViewInject(R.id.tab_markets_lv)
	PullToRefreshListView tab_markets_lv;// 活动列表
	@ViewInject(R.id.tab_markets_search_include)
	RelativeLayout tab_markets_search_include;// 头部
	@ViewInject(R.id.tab_markets_area_spinner)
	Spinner tab_markets_area_spinner;// 选择地区
	@ViewInject(R.id.tab_markets_sort_spinner)
	Spinner tab_markets_sort_spinner;// 选择排序
	
	ListNearActivityAdapter activityAdapter;
	
	ActivitiesControl activitiesControl;
	LinkedList<ActivityBean> activityList;                 // 活动列表
	RequestMarketsBean request;                            // 活动请求bean
	
	LinkedList<AddressBean> areaList;                      // 区域列表
	LinkedList<AddressBean> basicAreaList;                 // 基本区域列表
	SpinnerAddressRedAdapter areaAdapter;                  // 区域Adapter
	SpinnerStringRedAdapter sortAdapter;                   // 排序
	
	/**
	 * currentPageNo is raised before a pull-up request is sent and lowered again when that request
	 * fails or is never sent, so the next pull-up asks for the same page again.
	 */
	int currentPageNo = 1 ;                                // 当前页
	/**
	 * Position the list jumps back to after a page is appended: set to the first visible row on
	 * pull-up, then moved on by one on a successful append.
	 */
	int lastIndex;
	String cityId;                                         // 城市ID
	String cityName;                                       // 城市名称
	@Override
	protected void initView() {
		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		// The resource defaults are used when XmlDB holds no stored city yet.
		cityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
		cityName= xmlDb.getKeyStringValue("cityname", getString(R.string.default_city_name));
		
		// The null checks keep existing adapters, and the data they hold, if initView runs again
		// on the same fragment instance.
		if (activityAdapter == null)
			activityAdapter = new ListNearActivityAdapter(getActivity());
		
		if (areaAdapter == null) {
			areaAdapter = new SpinnerAddressRedAdapter(getActivity());
		}
		if(sortAdapter == null){
			sortAdapter = new SpinnerStringRedAdapter(getActivity());
		}
		
		tab_markets_area_spinner.setAdapter(areaAdapter);
		
		if (sortArr == null) {
			sortArr = getActivity().getResources().getStringArray(R.array.market_activity_sort_arr);
		}
		sortAdapter.setList(sortArr);
		tab_markets_sort_spinner.setAdapter(sortAdapter);
		
		tab_markets_search_include.setVisibility(View.GONE);
		
		// Only pull-down is allowed at first; getActivities and loadAreaData turn on pull-up once
		// a full page is in the list.
		tab_markets_lv.setMode(Mode.PULL_FROM_START);
		ListView actualListView = tab_markets_lv.getRefreshableView();
		
		// The empty view holds both a loading animation and the empty_include block; queryList
		// hides the block and starts the animation, and getActivities reverses this.
		View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		
		empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams((new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)));
		
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		// A tap on the empty view's refresh image reloads page one, just as a pull-down does.
		empty_refresh_iv.setOnClickListener(refreshListListener);
		
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(activityAdapter);
		// Image loading through BitmapHelper pauses while the list scrolls or flings.
		actualListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelper.getInstance(getActivity().getApplicationContext()), true, true));
		
	}

	
	@Override
	protected void initListener() {
		tab_markets_lv.setOnRefreshListener(refreshListener);
		tab_markets_area_spinner.setOnItemSelectedListener(selectListener);
		tab_markets_sort_spinner.setOnItemSelectedListener(selectListener);
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_nearmarkets, null);
		ViewUtils.inject(this, v);
		tab_markets_lv.getRefreshableView().setDividerHeight(0);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Areas and the first query load only when a city id is known.
		sortAdapter.notifyDataSetChanged();
		if(cityId != null){
			loadAreaData();
		}
	}

	/**
	 * 加载区域数据
	 */
	void loadAreaData() {
		// Nothing is loaded once the fragment is detached, since getActivity() is null then.
		if (getActivity() != null) {

			if (areaList == null) {
				areaList = new LinkedList<AddressBean>();
			} else {
				areaList.clear();
			}

			if (basicAreaList == null) {
				basicAreaList = new LinkedList<AddressBean>();
			} else {
				basicAreaList.clear();
			}

			// Indexes 0 to 3 must stay whole city, 500 m, 1000 m and 3000 m in this order, because
			// queryList maps those indexes to distances; districts start at index 4 and are sent
			// as areaId.
			AddressBean item = new AddressBean();
			item.name = "全部"+cityName;
			basicAreaList.add(item);
			
			AddressBean item1 = new AddressBean();
			item1.name = "500米";
			basicAreaList.add(item1);
			
			AddressBean item2 = new AddressBean();
			item2.name = "1000米";
			basicAreaList.add(item2);
			
			AddressBean item3 = new AddressBean();
			item3.name = "3000米";
			basicAreaList.add(item3);

			areaList.addAll(basicAreaList);

			AddressDB db = new AddressDB(getActivity());
			LinkedList<AddressBean> tmpList = db.queryByParnet(cityId, 3);
			if (tmpList != null && tmpList.size() > 0) {
				areaList.addAll(tmpList);
				tmpList.clear();
			}
			db.destory();

			if (areaAdapter != null) {
				areaAdapter.setList(areaList);
			}
			if (tab_markets_area_spinner != null) {
				// The position equals areaIndex, so the selectListener's position check ignores
				// any selection event this causes and no second query starts.
				tab_markets_area_spinner.setSelection(areaIndex);
				areaAdapter.setCurIndex(areaIndex);
			}

			// An empty list is fetched. A kept list only restores its mode: a size that is an
			// exact multiple of PAGECOUNT, such as two full pages, may have more data, so pull-up
			// is enabled.
			if(activityList == null || activityList.size() == 0) {
				queryList();
			} else {
				int size = activityList.size();
				if(size % ConstInt.PAGECOUNT == 0) {
					tab_markets_lv.setMode(Mode.BOTH);
				}else {
					tab_markets_lv.setMode(Mode.PULL_FROM_START);
				}
			}
		}
	}
	
	/**
	 * Set by the pull, spinner and refresh handlers before queryList, and read by getActivities to
	 * choose between replacing and appending.
	 */
	private int isDrop = 0;                                               // 0:默认 1:下拉 2:上拉
	String[] sortArr = null;
	/**
	 * Ends the refresh animation, then on status 1 replaces the list for modes 0 and 1 or appends
	 * for mode 2; any other status or a null response shows an error toast.
	 */
	@Override
	public void getActivities(ResultActivitiesBean data) {
		if (tab_markets_lv != null) {
			tab_markets_lv.onRefreshComplete();
			if (empty_include != null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}
			if (data != null) {
				if (data.status == 1) {
					if (isDrop == 0) {
						activityList = data.returnListObject;

						if (activityAdapter != null) {
							activityAdapter.setList(activityList);
						}
					} else if (isDrop == 1) {
						if(activityList != null) {
							activityList.clear();
							activityList = null;
						}
						activityList = data.returnListObject;
						if (activityAdapter != null) {
							activityAdapter.setList(activityList);
						}
					} else {
						if (activityList == null) {
							activityList = new LinkedList<ActivityBean>();
						}
						if (data.returnListObject != null && data.returnListObject.size() > 0) {
							activityList.addAll(data.returnListObject);
							// After this, setSelection below scrolls to one row past the row that
							// was first visible when the pull-up began.
							lastIndex = lastIndex + 1 ;
							activityAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(getActivity(), "暂无更多数据", false);
						}
					}
					if (isDrop == 2 && tab_markets_lv != null) {
						ListView actualListView = tab_markets_lv.getRefreshableView();
						actualListView.setSelection(lastIndex);
					}
					if (tab_markets_lv != null) {
						// A full page means more may follow, so pull-up stays on; a short page
						// means the end was reached. For example, 3 rows when PAGECOUNT is larger
						// leaves only pull-down.
						if (data.returnListObject != null && data.returnListObject.size() >= ConstInt.PAGECOUNT) {
							if (tab_markets_lv.getMode() != Mode.BOTH) {
								tab_markets_lv.setMode(Mode.BOTH);
							}
						} else {
							if (tab_markets_lv.getMode() != Mode.PULL_FROM_START) {
								tab_markets_lv.setMode(Mode.PULL_FROM_START);
							}
						}
					}
				} else {
					ToastUtil.showToast(getActivity(), data.errorMsg, false);
					// A failed pull-up gives its page back, for example page 3 falls back to 2.
					if (isDrop == 2) {
						currentPageNo--;
					}
				}
			} else {
				ToastUtil.showToast(getActivity(), R.string.request_error, false);
				if (isDrop == 2) {
					currentPageNo--;
				}
			}
		}
	}
	
	/**
	 * The first call creates the controller and the request with page 1 and PAGECOUNT rows; after
	 * that the same request object is updated in place for each query.
	 */
	private void queryList() {
		if (activitiesControl == null)
			activitiesControl = new ActivitiesControl(this);
		if (request == null) {
			request = new RequestMarketsBean();
			request.pg.currentPage = 1;
			request.pg.pageSize = ConstInt.PAGECOUNT;
		}
		
		// Index 0 sends no distance, so the whole city is searched, and 1 to 3 send 500, 1000 or
		// 3000 metres; each of these clears areaId.
		if (areaIndex < 4) {
			switch (areaIndex) {
			case 0:
				request.distance = null;
				break;
			case 1:
				request.distance = "500";
				break;
			case 2:
				request.distance = "1000";
				break;
			case 3:
				request.distance = "3000";
				break;
			}
			request.areaId = null;
		} else {
			// A district entry sends its id instead of a distance; an index past the list end
			// keeps the previous areaId.
			request.distance = null;
			if(areaIndex < areaList.size())
				request.areaId = areaList.get(areaIndex).id;
		}
		
		double lat = 0;
		double lon = 0;
		if(getActivity() != null) {
			// The cast requires the host activity to be MarketListFragmentActivity; a coordinate
			// of 0 is treated as no location.
			MarketListFragmentActivity activity = (MarketListFragmentActivity) getActivity();
			lat = activity.lat;
			lon = activity.lon;
			
			// 页面没有定位时使用全局定位
			if (lat == 0 || lon == 0) {
				lat = activity.application.lat;
				lon = activity.application.lon;
			}
		}
		
		// If neither source has a location, no request is sent: the GPS error toast is shown, the
		// refresh ends and a pull-up's page is given back.
		if (lat != 0 && lon != 0) {
			request.latitude = lat + "";
			request.longitude = lon + "";

			request.pg.currentPage = currentPageNo;
			request.cityId = cityId;
			// Sort position 0 sends no order, and any other position is sent as its index, for
			// example 2 becomes "2".
			request.orderBy = sortIndex == 0 ? null : sortIndex + "";
			activitiesControl.requestActivities(request);
			// The loading animation shows only while the list is empty; otherwise the pull header
			// already shows progress.
			if(activityList == null || activityList.size() == 0) {
				if(empty_include != null) {
					empty_include.setVisibility(View.GONE);
					rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
					rocketAnimation.start();
				}
			}
		} else {
			if(getActivity() != null)
				ToastUtil.showToast(getActivity(), R.string.gps_error, false);
			if (tab_markets_lv != null)
				tab_markets_lv.onRefreshComplete();
			if (isDrop == 2)
				currentPageNo--;
		}

	}
	
	/**
	 * 刷新
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
		// A pull-down reloads page one and replaces the list.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
					System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
					System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			
			// The page is raised before queryList reads it, for example page 1 becomes 2.
			isDrop = 2;
			currentPageNo++;
			queryList();
			if(activityList != null){
				lastIndex = refreshView.getRefreshableView().getFirstVisiblePosition();
			}
		}

	};
	
	/**
	 * Starts on index 3, the 3000 m entry.
	 */
	int areaIndex = 3;                                                       // 区域
	int sortIndex = 0;                                                       // 排序
	ImageView rocketImage;
	LinearLayout empty_include;
	AnimationDrawable rocketAnimation;
	AddressBean curArea;
	
	/**
	 * 刷新
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}
	};
	
	/**
	 * Both spinners share this listener and are told apart by view id; a change of choice clears
	 * the list at once, so the empty view shows, and reloads from page one.
	 */
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.tab_markets_area_spinner:
				if (position != areaIndex) {
					areaIndex = position;
					areaAdapter.setCurIndex(areaIndex);
					currentPageNo = 1;
					isDrop = 1;
					if(activityList != null){
						activityList.clear();
					}
					activityAdapter.setList(activityList);
					queryList();
				}
				break;
			case R.id.tab_markets_sort_spinner:
				if (position != sortIndex) {
					sortIndex = position;
					sortAdapter.setCurIndex(sortIndex);
					currentPageNo = 1;
					isDrop = 1;
					
					if(activityList != null){
						activityList.clear();
					}
					activityAdapter.setList(activityList); 
					queryList();
				}
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Switches to another city: refreshes the stored city name, rebuilds the area list and then
	 * runs a first-page query that replaces the list.
	 */
	public void setData(String cityId) {
		this.cityId = cityId;
		if(getActivity() != null && getActivity().getApplicationContext() != null){
			XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
			cityName = xmlDb.getKeyStringValue("cityname", getString(R.string.default_city_name));
		}
		// A district of the old city means nothing in the new one: the default 3000 m is taken.
		if (areaIndex >= 4)
			areaIndex = 3;
		loadAreaData();
		isDrop = 1;
		currentPageNo = 1;
		queryList();
	}
}
