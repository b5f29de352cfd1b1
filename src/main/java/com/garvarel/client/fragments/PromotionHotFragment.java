/*
 * Shows a paged list of special promotions for a city in a pull-to-refresh list. Pages of ten are
 * requested through SpecialPromotionsControl, and the results arrive in getSpecialPromotions.
 * queryList sends the request for currentPageNo, and the callback uses isDrop to replace the list
 * or append a page. The controller is created once in initParams, and queryList calls it without a
 * null check, so loads must happen after initParams and before destoryRes. A full page lets the
 * list be pulled in both directions; a short one leaves only pull-down.
 */
package com.garvarel.client.fragments;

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

import com.garvarel.client.adapters.ListPormotionSpecailPromotionAdapter;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.bean.SpecialPromotionBean;
import com.garvarel.client.controls.SpecialPromotionsControl;
import com.garvarel.client.interfaces.ResultSpecialPromotionsInterface;
import com.garvarel.client.request.RequestNearBean;
import com.garvarel.client.result.ResultSpecialPromotionsBean;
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
 * 特惠活动
 */
public class PromotionHotFragment extends BaseFragment 
									implements ResultSpecialPromotionsInterface{

	/**
	 * The 1-based page sent with the next request; a pull-up increments it, and a failed pull-up
	 * decrements it back.
	 */
	int currentPageNo = 1;
	private int isDrop = 0;//0: initial load 1: pull-down refresh 2: pull-up load more
	@ViewInject(R.id.pulltorefresh_lv) PullToRefreshListView pulltorefresh_lv;
	
	ListPormotionSpecailPromotionAdapter specailPromotionAdapter;
	LinkedList<SpecialPromotionBean> specialPromotionList;
	SpecialPromotionsControl specialPromotionsControl;
	RequestNearBean request;
	LinearLayout empty_include;
	public String cityId;
	/**
	 * The row selected after an appended page: it is the first visible position when the pull-up
	 * began, plus one once new rows arrive.
	 */
	int lastIndex;
	/**
	 * The page size sent in each request; a shorter response is treated as the last page.
	 */
	final int PAGESIZE = 10;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pullrefresh_lv, null);
		ViewUtils.inject(this,v);
		// Runs right after injection has filled pulltorefresh_lv; initView disables header
		// dividers again on the same inner list.
		pulltorefresh_lv.getRefreshableView().setHeaderDividersEnabled(false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Relies on the adapter already existing from initView; the list is null before the first
		// load, and this fragment is passed along with it.
		specailPromotionAdapter.setList(specialPromotionList, this);
		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		cityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
		MyApplication app = (MyApplication)getActivity().getApplication();
		// The stored city id wins; the application's city id is used only when the stored value is
		// null or empty.
		if(cityId==null||cityId.length()==0) cityId = app.cityId;
		// Loads page 1 only when a city is known and no promotions are loaded, so a rebuilt view
		// that still holds data does not fetch again.
		if(cityId!=null&&(specialPromotionList == null || specialPromotionList.size() == 0)) {
			isDrop = 0;
			currentPageNo = 1;
			queryList();
		}
		
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Built here once rather than on demand, because queryList calls it directly.
		specialPromotionsControl = new SpecialPromotionsControl(this);
	}

	@Override
	protected void initView() {
		if(specailPromotionAdapter == null)
			specailPromotionAdapter = new ListPormotionSpecailPromotionAdapter(getActivity());
		pulltorefresh_lv.setMode(Mode.PULL_FROM_START);
		ListView actualListView = pulltorefresh_lv.getRefreshableView();
		View emptyLoadingView = LayoutInflater.from(getActivity())
				.inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout)emptyLoadingView.findViewById(R.id.empty_include);  
		emptyLoadingView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView)emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		// The empty view holds both the loading animation and empty_include with its refresh icon;
		// queryList and getSpecialPromotions switch between the two.
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setHeaderDividersEnabled(false);
		actualListView.setAdapter(specailPromotionAdapter);
		actualListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelper
				.getInstance(getActivity().getApplicationContext()), true, true));
	}

	@Override
	protected void initListener() {
		pulltorefresh_lv.setOnRefreshListener(refreshListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once this is nulled, a late response is ignored by getSpecialPromotions.
		if(pulltorefresh_lv!=null) {
			pulltorefresh_lv.setAdapter(null);
			pulltorefresh_lv = null;
		}
		
		if(specailPromotionAdapter!=null) {
			specailPromotionAdapter.destory();
			specailPromotionAdapter = null;
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		
		// Releases the data, the controller and the request, while onDestroyView releases only the
		// view and the adapter.
		if(specialPromotionList != null) {
			specialPromotionList.clear();
			specialPromotionList = null;
		}
		
		if(specialPromotionsControl != null) {
			specialPromotionsControl.destory();
			specialPromotionsControl = null;
		}
		
		request = null;
		
		cityId = null;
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
			// A failed pull-up undoes this increment in the callback; for example, page 4 failing
			// returns currentPageNo to 3, so the next pull-up asks for 4 again.
			currentPageNo ++;
			queryList();
			if(specialPromotionList!=null)
			lastIndex = refreshView.getRefreshableView().getFirstVisiblePosition();
		}
		
	};
	
	void queryList() {
		// Built once with the page size; the city and the page are set on every call.
		if(request == null) {
			request = new RequestNearBean();
			request.pg.pageSize = PAGESIZE;
		}
		
		request.cityId = cityId;
		request.pg.currentPage = currentPageNo;
		// The request is sent before the loading animation starts; the animation runs only when
		// the list is empty and initView has already set up empty_include.
		specialPromotionsControl.requestSpecialPromotions(request);
		if((specialPromotionList==null||specialPromotionList.size()==0)&&empty_include!=null){
			empty_include.setVisibility(View.GONE);
			rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
			rocketAnimation.start();
		}
	}

	@Override
	public void getSpecialPromotions(ResultSpecialPromotionsBean data) {
		// Does nothing once onDestroyView has nulled the list view.
		if(pulltorefresh_lv != null) {
			pulltorefresh_lv.onRefreshComplete();
			// Ends the loading state before looking at the result, so the refresh icon is visible
			// again after success or failure.
			if(empty_include!=null){
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}
			if(data!=null) {
				if(data.status == 1) {
					if(isDrop == 0) {
						specialPromotionList = data.returnListObject;
						if(specailPromotionAdapter != null) specailPromotionAdapter.setList(specialPromotionList, this);
					}
					else if(isDrop == 1) {
						// Clears the old list before dropping it, then puts the returned page in
						// its place.
						if(specialPromotionList != null) {
							specialPromotionList.clear();
							specialPromotionList = null;
						}
						specialPromotionList = data.returnListObject;
						if(specailPromotionAdapter != null) specailPromotionAdapter.setList(specialPromotionList, this);
					}
					else {
						if(specialPromotionList == null)
							specialPromotionList = new LinkedList<SpecialPromotionBean>();
						
						// A null or empty page adds nothing and leaves lastIndex unchanged.
						if(data.returnListObject!=null&&data.returnListObject.size()>0) {
							specialPromotionList.addAll(data.returnListObject);
							lastIndex++;
							specailPromotionAdapter.notifyDataSetChanged();
						}
					}
					if(isDrop ==2 && pulltorefresh_lv!=null) {
						ListView actualListView = pulltorefresh_lv.getRefreshableView();
						actualListView.setSelection(lastIndex);
					}
					
					if(pulltorefresh_lv!=null) {
						// For example, 6 items leave only pull-down, while exactly 10 enable
						// pull-up as well so that the next page can be requested.
						if(data.returnListObject == null || data.returnListObject.size() < PAGESIZE) { 
							if (pulltorefresh_lv.getMode() != Mode.PULL_FROM_START) {
								pulltorefresh_lv.setMode(Mode.PULL_FROM_START);
							}
						} else {
							if(pulltorefresh_lv.getMode() != Mode.BOTH) {
								pulltorefresh_lv.setMode(Mode.BOTH);
							}
						}
					}
				} else {
					ToastUtil.showToast(getActivity(), data.errorMsg, false);
					// Only a pull-up advanced currentPageNo, so only a pull-up is rolled back.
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
		
		if(specialPromotionList!=null) {
			specialPromotionList.clear();
		}
		if(specailPromotionAdapter!=null) {
			specailPromotionAdapter.setList(specialPromotionList,this);
		}
		queryList();
	}

}
