/*
 * Shows a paged, pull-to-refresh list of shops for a city, optionally filtered by a shop name;
 * both come from the intent, and the city falls back to application.cityId. queryList builds one
 * request bean lazily, then only updates its page number before calling ShopsControl, which
 * answers through getShops. getShops uses isDrop to replace the list (first load or refresh) or
 * append a page (load more). It lowers currentPageNo again when a load-more fails and turns
 * pull-up on or off depending on whether a full page arrived. While the list is empty, an empty
 * view with a loading animation stands in for it.
 */
package com.garvarel.client.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarel.client.R;
import com.garvarel.client.adapters.ShopsAdapter;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.controls.ShopsControl;
import com.garvarel.client.interfaces.ResultShopsInterface;
import com.garvarel.client.request.RequestShopListBean;
import com.garvarel.client.result.ResultShopsBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class SearchShopsActivity extends BaseActivity implements ResultShopsInterface
{
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.shops_lv)
	PullToRefreshListView shops_lv;
	
	/**
	 * The page number starts at 1. It is advanced before a load-more request and lowered again in
	 * getShops if that request fails.
	 */
	private int currentPageNo = 1;
	private int isDrop = 0;// 0表示第一次加载,1表示下拉刷新 2表示上拉加载
	
	ShopsControl shopsControl;
	ShopsAdapter shopsAdapter;
	RequestShopListBean request;
	
	String cityId;
	String searchName;//当前查询商铺的名字
	/**
	 * The first visible row when a pull-up starts. getShops uses it to restore the scroll position
	 * after appending.
	 */
	int lastIndex;
	
	LinkedList<ShopBean> shopList=null;
	
	LinearLayout empty_include;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchshops);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		// cityId is null here only if both the intent extra and application.cityId were null. In
		// that case no request is made and the error toast is shown.
		if(cityId!=null)
		{
			queryList();
		}else {
			ToastUtil.showToast(this, "数据错误",false);
		}
	}

	@Override
	protected void initParams()
	{
		shopsControl=new ShopsControl(this);
		shopsAdapter=new ShopsAdapter(this,1);
		if(getIntent()!=null)
		{
			cityId=getIntent().getStringExtra("cityid");
			searchName=getIntent().getStringExtra("name");
		}
		
		if(cityId==null)
		{
			cityId=application.cityId;
		}
		
	}

	@Override
	protected void initView()
	{
		//商铺列表
		shops_lv.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = shops_lv.getRefreshableView();
		// The inflated view becomes the list's empty view, holding the animated loading image and
		// the empty_include panel. Tapping its refresh icon reloads page 1.
		View emptyLoadingView=LayoutInflater.from(this).inflate(R.layout.load_animation, null);
		rocketImage=(ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include=(LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		ImageView empty_refresh_iv=(ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(shopsAdapter);
		if(searchName!=null)
		{
			title_name_tv.setText(searchName);
		}
	}

	@Override
	protected void initListener()
	{
		shops_lv.setOnRefreshListener(refreshListener);
	}

	/**
	 * Releases the adapter, the control, the request and the list, and clears the ids read from
	 * the intent.
	 */
	@Override
	public void destoryRes() {
		super.destoryRes();
		if (shops_lv != null) {
			shops_lv.setAdapter(null);
			shops_lv = null;
		}
		if (shopsControl != null) {
			shopsControl.destory();
			shopsControl = null;
		}
		
		if (shopsAdapter != null) {
			shopsAdapter.destory();
			shopsAdapter = null;
		}
		request=null;
		if(shopList!=null)
		{
			shopList.clear();
			shopList=null;
		}
		cityId=null;
		searchName=null;
	}
	
	/**
	 * 重新搜索列表按钮
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resets to page 1 with isDrop 1 so that getShops replaces the list rather than
			// appending.
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(SearchShopsActivity.this,
						R.string.check_net,false);
			}
		}
	};

	/**
	 * 下拉刷新监听
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// 下拉刷新
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// 显示上次刷新时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(SearchShopsActivity.this,
						R.string.check_net,false);
				// No request is sent here, so getShops will not run; the refresh spinner is
				// stopped directly instead.
				shops_lv.onRefreshComplete();
			}
		}

		// 上拉更多
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {

			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// 显示上次刷新时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if (conncetState) {
				// The page is advanced before the request. For example, on page 1 the request asks
				// for page 2, and a failure sets the number back to 1.
				isDrop = 2;
				currentPageNo++;
				queryList();
				lastIndex = refreshView.getRefreshableView()
						.getFirstVisiblePosition();
			} else {
				ToastUtil.showToast(SearchShopsActivity.this,
						R.string.check_net,false);
				shops_lv.onRefreshComplete();
			}
		}
	};

	/**
	 * 列表请求返回
	 */
	@Override
	public void getShops(ResultShopsBean data)
	{
		// Every reply, including a null one, ends the pull gesture, shows the empty_include panel
		// again and stops the loading animation started in queryList.
		shops_lv.onRefreshComplete();
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();
		if (data != null) {
			if (data.status == 1) {
				// isDrop 0 and 1 both install the returned list. Refresh (1) first clears and
				// drops the old one.
				if(isDrop == 0)
				{
					shopList=data.returnListObject;
					shopsAdapter.setList(shopList);
				}else if (isDrop == 1) {
					if(shopList!=null)
					{
						shopList.clear();
						shopList=null;
					}
					shopList=data.returnListObject;
					shopsAdapter.setList(shopList);
				} else {
					// On load-more, a non-empty page is appended. An empty page only shows the "no
					// more data" toast, and currentPageNo stays advanced.
					if(shopList==null)shopList=new LinkedList<ShopBean>();
					if (data.returnListObject != null
							&& data.returnListObject.size()>0) {
						shopList.addAll(data.returnListObject);
						// Scrolls to one row past the position captured at pull-up. For example,
						// if row 12 was first visible, the selection becomes 13.
						lastIndex=lastIndex+1;
						shopsAdapter.notifyDataSetChanged();
					}else {
						ToastUtil.showToast(this,
								"暂无更多数据",false);
					}
					
				}

				if (isDrop == 2
						&& shops_lv != null) {
					ListView actualListView = shops_lv.getRefreshableView();
					actualListView.setSelection(lastIndex);
				}
				
				// PAGECOUNT is the pageSize set in queryList. A full page enables pull-up (20 items
				// gives BOTH), and a shorter page disables it (13 items gives PULL_FROM_START).
				if (data.returnListObject != null
						&& data.returnListObject.size() >= ConstInt.PAGECOUNT) {
					if (shops_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
						shops_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					if (shops_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
						shops_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			} else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
				if (isDrop == 2) {
					// Every failed load-more lowers the page number again, so the next pull-up
					// asks for the same page.
					currentPageNo--;
				}
			}else {
				ToastUtil.showToast(this,data.errorMsg,false);
				if (isDrop == 2) {
					currentPageNo--;
				}
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error,false);
			if (isDrop == 2) {
				currentPageNo--;
			}
		}
	}
	
	void queryList()
	{
		// The bean is built once, so the city, the page size and the search name stay fixed for
		// the activity's lifetime; only currentPage changes between calls.
		if(request==null)
		{
			request=new RequestShopListBean();
			request.city=cityId;
			request.pg.pageSize=ConstInt.PAGECOUNT;
			//设置搜索商铺的名字
			request.shopName=searchName;
		}
		request.pg.currentPage=currentPageNo;
		//显示动画
		if(shopList==null||shopList.size()==0)
		{
			empty_include.setVisibility(View.GONE);
			rocketAnimation=(AnimationDrawable) rocketImage.getBackground();
			rocketAnimation.start();
		}
		this.shopsControl.requestNearbyShops(request);
	}
	
}
