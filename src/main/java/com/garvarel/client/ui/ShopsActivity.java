/*
 * Shows a paged list of nearby shops for one category, filtered by distance or district, by sort
 * order, and by all shops versus special-offer shops, and reloads whenever one of these changes.
 * Each trigger (buttons, radio group, spinners, pull-to-refresh, category result) sets
 * currentPageNo and isDrop and then calls queryList. queryList fills one reused
 * RequestShopListBean and hands it to ShopsControl, and the answer comes back through getShops,
 * which replaces or appends to shopList according to isDrop. The coordinates sent start from the
 * application's lat/lon and are updated by a broadcast receiver that is registered only between
 * onStart and onStop. loadAreaData builds the area spinner entries and issues the first query.
 */
package com.garvarel.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.R;
import com.garvarel.client.adapters.ShopsAdapter;
import com.garvarel.client.adapters.SpinnerAddressRedAdapter;
import com.garvarel.client.adapters.SpinnerStringRedAdapter;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.controls.ShopsControl;
import com.garvarel.client.db.AddressDB;
import com.garvarel.client.db.TypeDB;
import com.garvarel.client.interfaces.ResultShopsInterface;
import com.garvarel.client.request.RequestShopListBean;
import com.garvarel.client.result.ResultShopsBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class ShopsActivity extends BaseActivity implements ResultShopsInterface{
	//标题栏按钮、分类选择与搜索的点击处理
	@OnClick({R.id.title_more_btn,R.id.shops_title_back_btn,R.id.shops_type_include,R.id.search_btn})
	public void btnClick(View view){
		switch (view.getId()) {
		// A search restarts at page 1 with isDrop 1, so getShops replaces the shown list instead
		// of appending to it.
		case R.id.search_btn:
			isDrop = 1;currentPageNo = 1;
			queryList();
			CommonUtil.hideKeyboard(this);
			
			break;
		case R.id.title_more_btn:
			Intent seekIntent = new Intent();
			seekIntent.setClass(this, SeekListActivity.class);
			// The statistics event at index 12 of the id and name arrays is logged before
			// SeekListActivity opens, and is skipped when application is null.
			if(application != null){
				BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[12], getResources().getStringArray(R.array.bd_statistic_name_arr)[12]);
			}
			startActivity(seekIntent);
			break;
		case R.id.shops_title_back_btn:
			exitFunction();
			break;
		case R.id.shops_type_include:
			Intent intent = new Intent(this, SelectCateoryActivity.class);
			// The current category ids go along so the picker can preselect them; its answer
			// returns to onActivityResult under the same request code.
			if(bigCategoryId != null)
				intent.putExtra("bigCategoryId", bigCategoryId);
			if(smallCategoryId != null)
				intent.putExtra("smallCategoryId", smallCategoryId);
			startActivityForResult(intent, ConstInt.REQUEST_SELECTCATEORYACTIVITY_CODE);
			break;
		default:
			break;
		}
	}
	
	@ViewInject(R.id.shops_lv) PullToRefreshListView shops_lv;
	@ViewInject(R.id.title_more_btn) Button title_more_btn;
	
	@ViewInject(R.id.down_select_name_tv) TextView down_select_name_tv;
	
	
	
	/**
	 * 1-based page sent as pg.currentPage; pull-up raises it before the request and every failure
	 * path lowers it again.
	 */
	private int currentPageNo = 1;
	/**
	 * 0 is the first load and 1 a refresh or filter change, and getShops replaces the list for
	 * both; 2 is a load-more page, which getShops appends.
	 */
	private int isDrop = 0;
	
	@ViewInject(R.id.shops_title_type_radiogroup) RadioGroup shops_title_type_radiogroup;
	@ViewInject(R.id.shops_title_type_all_rb) RadioButton shops_title_type_all_rb;
	@ViewInject(R.id.shops_title_type_sepical_rb) RadioButton shops_title_type_sepical_rb;
	@ViewInject(R.id.shops_area_spinner) Spinner shops_area_spinner;
	@ViewInject(R.id.shops_sort_spinner) Spinner shops_sort_spinner;
	
	@ViewInject(R.id.search_clear_iv) ImageView search_clear_iv;
	
	String bigCategoryId;//大类ID
	String smallCategoryId;//小类ID
	
	ShopsControl	shopsControl;
	ShopsAdapter 	shopsAdapter;
	
	String categroyName;
	
	/**
	 * Built once by queryList, where city and pageSize are fixed; every other field is rewritten
	 * on each call. destoryRes nulls it, so the next query would build a new one.
	 */
	RequestShopListBean request;
	
	LinkedList<ShopBean> shopList = null;
	
	String[] sortArr = null;
	LinkedList<AddressBean> basicAreaList;
	/**
	 * The four distance entries from basicAreaList come first, followed by the city's districts,
	 * so a spinner position is also an index into this list.
	 */
	LinkedList<AddressBean> areaList;
	AddressBean curArea;
	String cityId,cityName,cityCode;
	SpinnerAddressRedAdapter areaAdapter;
	SpinnerStringRedAdapter sortAdapter;
	/**
	 * areaIndex 3 preselects the 3000 m entry, so the first query sends distance "3000"; sortIndex
	 * 0 sends no orderBy.
	 */
	int areaIndex = 3,sortIndex;
	
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	LinearLayout empty_include;
	
	/**
	 * Attached to the refresh icon inside the list's empty view; it reloads page 1 only when
	 * conncetState is true.
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(conncetState){
				currentPageNo = 1;isDrop = 1;
				queryList();
			}else{
				ToastUtil.showToast(ShopsActivity.this, R.string.check_net, false);
			}
		}
	};
	
	String key;
	
	/**
	 * Switching between all shops and special-offer shops empties the list and queries page 1 again
	 * with the new isHasSpecialOffer value.
	 */
	RadioGroup.OnCheckedChangeListener typeCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.shops_title_type_all_rb:
				isAllShop = true;
				if(shopList != null){
					shopList.clear();
				}
				shopsAdapter.setList(shopList);
				currentPageNo = 1;isDrop = 1;
				queryList();
				break;
			case R.id.shops_title_type_sepical_rb:
				isAllShop = false;
				if(shopList != null){
					shopList.clear();
				}
				shopsAdapter.setList(shopList);
				currentPageNo = 1;isDrop = 1;
				queryList();
				break;
			default:
				
				break;
			}
		}
	};
	
	boolean isAllShop = true;//区分：ture-所有商家  false-特惠商家
	/**
	 * Updated by LocationReciver; queryList treats 0 in either value as no location fix.
	 */
	double lat,lon;
	
	private IntentFilter m_filter;
	private LocationReciver m_receiver;
	
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down clears the last-updated label, while pull-up sets it to the current date
			// and time.
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(null);
			
			if(conncetState){
				currentPageNo = 1;isDrop = 1;
				queryList();
			}else{
				ToastUtil.showToast(ShopsActivity.this, R.string.check_net, false);
				shops_lv.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if(conncetState){
				isDrop = 2;//上拉加载更多
				// The page is advanced before the request; if the request fails or is not sent,
				// getShops or queryList steps it back.
				currentPageNo++;
				queryList();
				// Remembers the first visible row so getShops can restore the scroll position
				// after the new page is appended.
				if(shopList != null)
					lastIndex = refreshView.getRefreshableView().getFirstVisiblePosition();
			}else{
				ToastUtil.showToast(ShopsActivity.this, R.string.check_net, false);
				shops_lv.onRefreshComplete();
			}
		}
	};
	
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.shops_area_spinner:
				// Spinners report their current selection when an adapter or selection is set, and
				// this equality check keeps those callbacks from firing a second query.
				if(position != areaIndex){
					areaIndex = position;
					areaAdapter.setCurIndex(areaIndex);
					currentPageNo = 1;isDrop = 1;
					if(shopList != null)
						shopList.clear();
					
					shopsAdapter.setList(shopList);
					
					if(conncetState){
						queryList();
					}else{
						ToastUtil.showToast(ShopsActivity.this, R.string.check_net, false);
					}
				}
				
				break;
			case R.id.shops_sort_spinner:
				if(position != sortIndex){
					sortIndex = position;
					sortAdapter.setCurIndex(sortIndex);
					currentPageNo = 1;isDrop = 1;
					if(shopList != null)
						shopList.clear();
					
					shopsAdapter.setList(shopList);
					
					if(conncetState){
						queryList();
					}else{
						ToastUtil.showToast(ShopsActivity.this, R.string.check_net, false);
					}
				}
				
				break;
			default:
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		// Without a category id nothing is loaded. Otherwise loadAreaData fills the area spinner
		// and sends the first query.
		if(bigCategoryId == null){
			ToastUtil.showToast(this, "数据错误！", false);
		}else{
			if(cityId != null)
				loadAreaData();
		}
		if(application != null){
			BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[15], getResources().getStringArray(R.array.bd_statistic_name_arr)[15]);
		}
	}
	
	@Override
	protected void initParams() {
		shopsControl 	= new ShopsControl(this);
		shopsAdapter 	= new ShopsAdapter(this, 0);
		m_receiver = new LocationReciver();
        m_filter = new IntentFilter();
        m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");
        
        // City id, name and code come from stored preferences, with resource defaults when a key
        // is missing.
        cityId = xmlDB.getKeyStringValue("cityid", res.getString(R.string.default_city_id));
        
        cityName = xmlDB.getKeyStringValue("cityname", res.getString(R.string.default_city_name));
        cityCode = xmlDB.getKeyStringValue("citycode", getString(R.string.default_city_code));
        
        MyApplication app = (MyApplication) getApplication();
        lat = app.lat;
        lon = app.lon;
		if(getIntent() != null){
			categroyName = getIntent().getStringExtra("name");
			
			if(categroyName != null){
				TypeDB typeDb = new TypeDB(this);
				// Wrapping the name in % gives a partial-name match in TypeDB for this city code;
				// the id of the result becomes the category filter.
				AddressBean categoryInfo = typeDb.querySimilarByName(cityCode, "%" + categroyName + "%", 1);
				if(categoryInfo != null)
					bigCategoryId = categoryInfo.id;
			}
			
			
		}
		
		areaAdapter = new SpinnerAddressRedAdapter(this);
		sortAdapter = new SpinnerStringRedAdapter(this);
		if(sortArr == null)
			sortArr = res.getStringArray(R.array.shops_sort_arr);
		sortAdapter.setList(sortArr);
		
	}

	@Override
	protected void initView() {
		// Pull-up stays off until getShops sees a full page.
		shops_lv.setMode(Mode.PULL_FROM_START);
		
		ListView actualListView = shops_lv.getRefreshableView();
		actualListView.setAdapter(shopsAdapter);
		
		View emptyLoadingView = LayoutInflater.from(ShopsActivity.this).inflate(R.layout.load_animation, null);
		
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
        rocketImage.setBackgroundResource(R.anim.load_animation);
		
		empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new LayoutParams(
		         LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		// The empty view holds the loading animation and the refresh icon, and is shown by the
		// list only while the adapter has no rows.
		actualListView.setEmptyView(emptyLoadingView);
		
		// Image loading pauses while the list scrolls and flings.
		actualListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelper.getInstance(getApplicationContext()), true, true));
		
		if(categroyName != null){
			down_select_name_tv.setText(categroyName);
		}
		
		shops_area_spinner.setAdapter(areaAdapter);
		shops_sort_spinner.setAdapter(sortAdapter);
	}

	@Override
	protected void initListener() {
		shops_lv.setOnRefreshListener(refreshListener);
		shops_title_type_radiogroup.setOnCheckedChangeListener(typeCheckedChangeListener);
		shops_area_spinner.setOnItemSelectedListener(selectListener);
		shops_sort_spinner.setOnItemSelectedListener(selectListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstInt.REQUEST_SELECTCATEORYACTIVITY_CODE:
			// The request sent from the category button. Only RESULT_VALUECHANGED_CODE with
			// data replaces the category and reloads from page 1.
			if(resultCode == ConstInt.RESULT_VALUECHANGED_CODE && data != null){
				bigCategoryId = data.getStringExtra("bigCategoryId");
				smallCategoryId = data.getStringExtra("smallCategoryId");
				categroyName = data.getStringExtra("categroyName");
				down_select_name_tv.setText(categroyName);
				if(shopList != null){
					shopList.clear();
				}
				shopsAdapter.setList(shopList);
				currentPageNo = 1;isDrop = 1;
				queryList();
			}
			
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop keeps the pair balanced, so location
		// broadcasts update lat/lon only while the activity is visible.
		if (m_receiver != null && m_filter != null)
			registerReceiver(m_receiver, m_filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (m_receiver != null)
			unregisterReceiver(m_receiver);
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		bigCategoryId = null;
		smallCategoryId = null;
		categroyName = null;
		if(shops_lv != null){
			shops_lv.setAdapter(null);
			shops_lv = null;
		}
		if(shopsControl != null){
			shopsControl.destory();
			shopsControl 	= null;
		}
		if(shopsAdapter != null){
			shopsAdapter.destory();
			shopsAdapter 	= null;
		}
		request 		= null;
		if(shopList != null){
			shopList.clear();
			shopList 		= null;
		}
		cityId = null;
		if(basicAreaList != null){
			basicAreaList.clear();
			basicAreaList = null;
		}
		if(areaList != null){
			areaList.clear();
			areaList = null;
		}
		curArea = null;
		sortArr = null;
		
		cityId = null;
		
		if(shops_area_spinner != null){
			shops_area_spinner.setOnItemSelectedListener(null);
			shops_area_spinner.setAdapter(null);
			shops_area_spinner = null;
		}
		if(shops_sort_spinner != null){
			shops_sort_spinner.setOnItemSelectedListener(null);
			shops_sort_spinner.setAdapter(null);
			shops_sort_spinner = null;
		}
		if(areaAdapter != null){
			areaAdapter.destory();
			areaAdapter = null;
		}
		if(sortAdapter != null){
			sortAdapter.destory();
			sortAdapter = null;
		}
		key = null;
	}

	@Override
	public void getShops(ResultShopsBean data) {
		if(data != null){
			if(data.status == 1){
				// For isDrop 0 and 1 the returned list itself becomes shopList and the adapter's
				// data; for 1 the old list is cleared first.
				if(isDrop == 0){
					shopList = data.returnListObject;
					shopsAdapter.setList(shopList);
				}else if(isDrop == 1){
					if(shopList != null){
						shopList.clear();
						shopList = null;
					}
					shopList = data.returnListObject;
					shopsAdapter.setList(shopList);
				}else{
					// Load-more appends to shopList; an empty page only shows a toast and leaves
					// the list and the page number unchanged.
					if(shopList == null)
						shopList = new LinkedList<ShopBean>();
					if(data.returnListObject != null && data.returnListObject.size() > 0){
						shopList.addAll(data.returnListObject);
						// Moves the restore position down one row. For example, first visible row
						// 7 at pull-up gives setSelection(8).
						lastIndex ++;
						shopsAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.showToast(this, "暂无更多数据", false);
					}
				}
				
				if(isDrop == 2 && shops_lv != null){
					ListView actualListView = shops_lv.getRefreshableView();
					actualListView.setSelection(lastIndex);
				}
				
				// A page shorter than the PAGECOUNT set as pageSize means no later page, so pull-up
				// is turned off; a full page turns it back on.
				if(data.returnListObject == null || data.returnListObject.size() < ConstInt.PAGECOUNT){
					// A missing page, or one with fewer items than PAGECOUNT, is the last page.
					if(shops_lv.getMode() != Mode.PULL_FROM_START)
						shops_lv.setMode(Mode.PULL_FROM_START);
				}else{
					if(shops_lv.getMode() != Mode.BOTH)
						shops_lv.setMode(Mode.BOTH);
				}
			}else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
				// RESULT_RELOGIN_CODE opens the re-login dialog instead of showing the error text.
				showReLoginDialog(data.errorMsg);
				// A failed load-more rolls the page back, so the next pull-up asks for the same
				// page again.
				if(isDrop == 2)
					currentPageNo--;
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
				if(isDrop == 2)
					currentPageNo--;
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error,false);
			if(isDrop == 2)
				currentPageNo--;
		}
		// Every outcome ends the pull indicator, shows the empty content again and stops the
		// loading animation started in queryList.
		shops_lv.onRefreshComplete();
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();
	}

	int lastIndex ;
	
	/**
	 * Builds the request from the current page, area, sort, type and category state and sends it.
	 * The result arrives asynchronously in getShops.
	 */
	void queryList(){
		if(request == null){
			request = new RequestShopListBean();
			
			request.city 	= cityId;
			request.pg.pageSize 	= ConstInt.PAGECOUNT;
		}
		
		request.pg.currentPage = currentPageNo;
		// Indices 0 to 3 are the distance presets: 0 means the whole city with no distance, and 1
		// to 3 give 500, 1000 and 3000 m. Index 4 and above picks a district by id with no
		// distance. For example, areaIndex 5 sends areaList.get(5).id, the second district loaded
		// from AddressDB.
		if(areaIndex < 4){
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
			default:
				break;
			}
			request.area = null;
		}else{
			request.distance = null;
			request.area = areaList.get(areaIndex).id;
		}
		
		// A non-null key makes the query a keyword search, dropping type, category, area and
		// distance filters.
		if(key == null){
			request.isHasSpecialOffer 	= isAllShop ? 0 : 1;
			request.bigCate = bigCategoryId;
			request.smallCate1 = smallCategoryId;
		}else{
			request.isHasSpecialOffer 	= 0;
			request.bigCate = null;
			request.smallCate1 = null;
			request.area = null;
			request.distance = null;
		}
		// Zero in either coordinate counts as no location fix. Then no request is sent and
		// getShops is not called for this attempt, so the refresh ends and a load-more page is
		// rolled back here. A keyword search skips this check.
		if(key == null && (lat == 0 || lon == 0)){
			ToastUtil.showToast(this, R.string.gps_error,false);
			if(isDrop == 2)
				currentPageNo--;
			shops_lv.onRefreshComplete();
		}else{
			
			request.latitude 	= ""+lat;
			request.longtitude 	= ""+lon;
			// Sort position 0 means the default order; another position is sent as its number, so
			// position 2 becomes "2".
			request.orderBy 	= sortIndex == 0 ? null : sortIndex+"";
			shopsControl.requestNearbyShops(request);
			// The full-screen loading animation runs only when nothing is listed yet; otherwise
			// the pull indicator alone shows progress.
			if(shopList == null || shopList.size() == 0){
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
				rocketAnimation.start();
			}
		}
	}
	
	/**
	 * Rebuilds areaList from the four fixed distance entries plus the districts stored for cityId,
	 * then selects areaIndex.
	 */
	void loadAreaData(){
		if(areaList == null)
			areaList = new LinkedList<AddressBean>();
		else
			areaList.clear();
		// The fixed entries are created once and reused on later calls. Only the first entry's
		// name depends on cityName.
		if(basicAreaList == null){
			basicAreaList = new LinkedList<AddressBean>();
			
			AddressBean allAddress = new AddressBean();
			allAddress.name = "全部"+cityName;
			basicAreaList.add(allAddress);
			
			AddressBean m500Address = new AddressBean();
			m500Address.name = "500米";
			basicAreaList.add(m500Address);
			
			AddressBean m1000Address = new AddressBean();
			m1000Address.name = "1000米";
			basicAreaList.add(m1000Address);
			
			AddressBean m3000Address = new AddressBean();
			m3000Address.name = "3000米";
			basicAreaList.add(m3000Address);
		}
		
		areaList.addAll(basicAreaList);
		
		AddressDB addressDB = new AddressDB(this);
			
		LinkedList<AddressBean> tmpList = addressDB.queryByParnet(cityId,3);
		if(tmpList != null && tmpList.size() > 0){
			areaList.addAll(tmpList);
			tmpList.clear();
		}
		addressDB.destory();
		
		areaAdapter.setList(areaList);
		// Selecting areaIndex makes the spinner report that same position, which the listener
		// ignores, so only the query below runs.
		shops_area_spinner.setSelection(areaIndex);
		areaAdapter.setCurIndex(areaIndex);
		
		// Queries only when no shops are shown yet, so refilling the area list keeps an existing
		// result.
		if(shopList == null || shopList.size() == 0)
		queryList();
	}
	
	class LocationReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing extra reads as 0, which queryList treats as no location fix.
				lat = intent.getDoubleExtra("lat", 0);
				lon = intent.getDoubleExtra("lon", 0);
			} 
		}
	}
}
