/*
 * Shows a paged list of promotional activities for a city in a pull-to-refresh list. Pages of ten
 * are requested through ActivitiesControl, and the results arrive in getActivities. Every load
 * goes through queryList after the caller sets currentPageNo and isDrop. The callback then reads
 * isDrop to decide whether the returned page replaces the list (0 or 1) or is appended to it (2).
 * The first load runs in onViewCreated when a city is known and the list is empty. Later loads
 * come from pulling down, pulling up, tapping the empty-view refresh icon, a changed detail
 * result, or setData with a new city.
 */
package com.garvarel.client.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvarel.client.adapters.ActivityListAdapter;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.controls.ActivitiesControl;
import com.garvarel.client.interfaces.ResultActivityiesInterface;
import com.garvarel.client.request.RequestActivitiesBean;
import com.garvarel.client.result.ResultActivitiesBean;
import com.garvarel.client.staticvalue.ConstInt;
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
 * 促销活动
 */
public class PromotionActivityFragment extends BaseFragment 
										implements ResultActivityiesInterface{

	/**
	 * The 1-based page number sent with the next request; a pull-up increments it, and a failed
	 * pull-up decrements it back.
	 */
	int currentPageNo = 1;
	/**
	 * The kind of load that getActivities reads: 0 is the first load, 1 is a reload that replaces
	 * the list, and 2 is a next page appended to the list.
	 */
	int isDrop = 0;
	LinkedList<ActivityBean> activities;
	@ViewInject(R.id.pulltorefresh_lv) PullToRefreshListView pulltorefresh_lv;
	ActivitiesControl activitiesControl;
	RequestActivitiesBean request;
	ActivityListAdapter activityListAdapter;
	LinearLayout empty_include;
	String authCode;
	String cityId;
	/**
	 * The row selected after an appended page: it is the first visible position when the pull-up
	 * began, plus one once new rows arrive.
	 */
	int lastIndex;
	/**
	 * The page size sent in each request; a response with fewer items than this is treated as the
	 * last page.
	 */
	final int PAGESIZE = 10;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pullrefresh_lv, null);
		// Fills the @ViewInject field pulltorefresh_lv from this inflated layout, so it must run
		// before any code touches the list view.
		ViewUtils.inject(this,v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Relies on activityListAdapter already existing from initView; it receives the current
		// list, which is null before the first load.
		activityListAdapter.setList(activities);
		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		// The stored city id wins; the application's city id is used only when the stored value is
		// null or empty.
		cityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
		MyApplication app = (MyApplication)getActivity().getApplication();
		if(cityId==null||cityId.length()==0) {
			cityId = app.cityId;
		}
		// Loads page 1 only when a city is known and nothing is loaded yet, so a rebuilt view that
		// still holds data does not fetch again.
		if(cityId!=null&&(activities == null || activities.size() == 0)) {
			isDrop = 0;
			currentPageNo = 1;
			queryList();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once this is nulled, a response that arrives afterwards finds pulltorefresh_lv null and
		// is ignored by getActivities.
		if(pulltorefresh_lv!=null) {
			pulltorefresh_lv.setAdapter(null);
			pulltorefresh_lv = null;
		}
		
		if(activityListAdapter!=null) {
			activityListAdapter.destoryRes();
			activityListAdapter = null;
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		// Releases the data and request state, while onDestroyView releases only the list view and
		// the adapter.
		if(activitiesControl!=null) {
			activitiesControl.destory();
			activitiesControl = null;
		}
		
		cityId = null;
		
		if(activities != null) {
			activities.clear();
			activities = null;
		}
		
		request = null;
	}

	@Override
	protected void initView() {
		super.initView();
		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		cityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
		// The adapter is kept while it is non-null, so a view that is rebuilt reuses it along with
		// its list.
		if(activityListAdapter == null)
			activityListAdapter = new ActivityListAdapter(this);
		pulltorefresh_lv.setMode(Mode.PULL_FROM_START);
		ListView actualListView = pulltorefresh_lv.getRefreshableView();
		// The empty view holds both the rocket loading animation and empty_include with its
		// refresh icon; queryList and getActivities switch between the two.
		View emptyLoadingView = LayoutInflater.from(getActivity())
				.inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout)emptyLoadingView.findViewById(R.id.empty_include);  
		emptyLoadingView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView)emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(activityListAdapter);
		// Pauses bitmap loading while the list is scrolling or being flung.
		actualListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelper
				.getInstance(getActivity().getApplicationContext()), true, true));
	}

	@Override
	protected void initListener() {
		pulltorefresh_lv.setOnRefreshListener(refreshListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case ConstInt.REQUEST_ACTIVITYDETAILACTIVITY_CODE:
				// Only RESULT_VALUECHANGED_CODE for this request code triggers a reload from page 1.
				if(resultCode == ConstInt.RESULT_VALUECHANGED_CODE) {
					currentPageNo = 1;
					isDrop = 1;
					queryList();
				}
				break;
			default:
				break;
		}
	}

	View.OnClickListener refreshListListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}
	};
	
	OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
					DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
					DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			isDrop = 2;
			// If this page fails, getActivities undoes the increment so the next pull-up asks for
			// the same page; for example, a failure on page 3 leaves currentPageNo at 2.
			currentPageNo ++;
			queryList();
			if(activities!=null) {
				// Captured right after the request is sent; on success the response handler adds
				// one and selects that row.
				lastIndex = refreshView.getRefreshableView().getFirstVisiblePosition();
			} 
		}
		
	};
	
	/**
	 * 请求列表数据
	 */
	private void queryList() {
		// The request object is built once and reused; each call refreshes only the user id, the
		// city and the page.
		if(request == null) {
			request = new RequestActivitiesBean();
			request.pg.currentPage = 1;
			request.pg.pageSize = PAGESIZE;
		}
		
		String authCode = XmlDB.getInstance(getActivity().getApplicationContext()).getKeyStringValue("authCode", null);
		// The user id is sent only when a non-empty auth code is stored; otherwise any earlier id
		// is cleared from the reused request.
		if(authCode != null && authCode.length() > 0) {
			request.optionUserId = XmlDB.getInstance(getActivity().getApplicationContext()).getKeyStringValue("userid", null);
		} else {
			request.optionUserId = null;
		}
		
		request.cityId = cityId;
		request.pg.currentPage = currentPageNo;
		
		if(activitiesControl == null)
			activitiesControl = new ActivitiesControl(this);
		
		// The loading animation runs only while the list is empty, and the empty-state refresh
		// view is hidden meanwhile.
		if(activities == null || activities.size() == 0) {
			empty_include.setVisibility(View.GONE);
			rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
			rocketAnimation.start();
		}
		
		activitiesControl.requestHotActivities(request);
	}
	
	@Override
	public void getActivities(ResultActivitiesBean data) {
		// Does nothing once onDestroyView has nulled the list view.
		if(pulltorefresh_lv != null) {
			pulltorefresh_lv.onRefreshComplete();
			// Ends the loading state before looking at the result, so the refresh icon shows again
			// whether the request succeeded or failed.
			if(empty_include!=null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}
			if(data!=null) {
				if(data.status == 1) {
					if(isDrop == 0) {
						activities = data.returnListObject;
						activityListAdapter.setList(activities);
					} else if(isDrop == 1) {
						if(activities != null) {
							activities.clear();
							activities = null;
						}
						activities = data.returnListObject;
						activityListAdapter.setList(activities);
					} else {
						if(activities == null)
							activities = new LinkedList<ActivityBean>();
						
						// A null or empty page adds nothing and leaves lastIndex unchanged.
						if(data.returnListObject!=null&&data.returnListObject.size()>0) {
							activities.addAll(data.returnListObject);
							lastIndex++;
							activityListAdapter.notifyDataSetChanged();
						}
					}
					
					if(isDrop ==2 && pulltorefresh_lv!=null) {
						ListView actualListView = pulltorefresh_lv.getRefreshableView();
						actualListView.setSelection(lastIndex);
					}
					
					// A short page ends paging: for example, 7 items leave only pull-down, while
					// exactly 10 enable both directions so that another page can be pulled.
					if(data.returnListObject == null || data.returnListObject.size() < PAGESIZE) {
						if (pulltorefresh_lv.getMode() != Mode.PULL_FROM_START) {
							pulltorefresh_lv.setMode(Mode.PULL_FROM_START);
						}
					} else {
						if(pulltorefresh_lv.getMode() != Mode.BOTH) {
							pulltorefresh_lv.setMode(Mode.BOTH);
						}
					}
				} else {
					ToastUtil.showToast(getActivity(), data.errorMsg, false);
					// Only a pull-up moved currentPageNo, so only a pull-up is rolled back.
					if(isDrop == 2)
						currentPageNo--;
				}
			} else {
				ToastUtil.showToast(getActivity(), R.string.request_error, false);
				if(isDrop == 2)
					currentPageNo--;
			}
		}
	}
	
	

	/**
	 * Switches to another city by clearing the current list in place and showing it empty, then
	 * reloads page 1 with isDrop 1 so that the response replaces the list.
	 */
	public void setData(String cityId) {
		this.cityId = cityId;
		currentPageNo = 1;
		isDrop = 1;
		if(activities!=null) {
			activities.clear();
		}
		if(activityListAdapter!=null) {
			activityListAdapter.setList(activities);
		}
		queryList();
	}

}
