/*
 * Shows a pageable, pull-to-refresh list of nearby markets that can be filtered by an area
 * spinner, a sort spinner and a search box. Each trigger (search button, pull gesture, spinner
 * pick, cleared text or a tap on the empty view) sets currentPageNo and isDrop and then calls
 * queryList. queryList fills one shared RequestMarketsBean from the current UI state and passes it
 * to MarketsControl. The response comes back through getMarkets, which replaces or extends the
 * markets list according to isDrop and enables pull-up paging only after a full page. loadAreaData
 * rebuilds the area choices for cityId, and setData reruns it when the city changes.
 */
package com.garvarel.client.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvarel.client.adapters.MarketsAdapter;
import com.garvarel.client.adapters.SpinnerAddressRedAdapter;
import com.garvarel.client.adapters.SpinnerStringRedAdapter;
import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.bean.MarketBean;
import com.garvarel.client.controls.MarketsControl;
import com.garvarel.client.db.AddressDB;
import com.garvarel.client.interfaces.ResultMarketsInterface;
import com.garvarel.client.request.RequestMarketsBean;
import com.garvarel.client.result.ResultMarketsBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.garvarel.client.ui.MarketListFragmentActivity;
import com.garvarel.client.ui.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class NearMarketsFragment extends BaseFragment implements ResultMarketsInterface{

	
	/**
	 * Created in initParams with this fragment as its result callback, so each request it sends is
	 * answered through getMarkets.
	 */
	MarketsControl marketsControl;
	
	@ViewInject(R.id.tab_markets_area_spinner)Spinner tab_markets_area_spinner;	
	@ViewInject(R.id.tab_markets_sort_spinner)Spinner tab_markets_sort_spinner;	
	@ViewInject(R.id.tab_markets_lv)PullToRefreshListView tab_markets_lv;	
	@ViewInject(R.id.search_clear_iv)ImageView search_clear_iv;
	@ViewInject(R.id.search_content_et)EditText search_content_et;
	@ViewInject(R.id.search_btn)Button search_btn;
	
	SpinnerAddressRedAdapter areaAdapter;
	SpinnerStringRedAdapter sortAdapter;
	
	MarketsAdapter marketsAdapter;
	/**
	 * The list the adapter shows. getMarkets replaces it on a refresh and appends to it on a
	 * pull-up, and it may be null before the first result.
	 */
	LinkedList<MarketBean> markets;
	
	/**
	 * Reused for every query. queryList overwrites all of its filter fields each time, so no
	 * filter carries over from an earlier search.
	 */
	RequestMarketsBean request;
	/**
	 * Holds the spinner entries: the four distance entries copied from basicAreaList, then the
	 * districts of cityId. Positions in this list match areaIndex.
	 */
	LinkedList<AddressBean> areaList;
	LinkedList<AddressBean> basicAreaList;
	AddressBean curArea;
	
	
	String cityName;
	String cityId;
	
	
	LinearLayout empty_include;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	
	int currentPageNo = 1;
	/**
	 * Tells getMarkets how to merge the next result. 0 means the first load, which replaces the
	 * list; 1 means a refresh, which clears and then replaces it; 2 means a pull-up, which appends
	 * to it.
	 */
	private int isDrop = 0;
	String[] sortArr = null;

	/**
	 * Position in the sort spinner. queryList sends any position other than 0 as the tag string.
	 */
	int sortIndex = 0;
	/**
	 * Starts at 3, so the first query before any spinner change filters by the 3000 distance
	 * entry.
	 */
	int areaIndex = 3;
	/**
	 * List position to restore after a pull-up appends rows, so the view stays near where the user
	 * was.
	 */
	int lastIndex;
	/**
	 * Set from the "status" argument. A value of 1 makes initView focus the search box and open
	 * the keyboard once, after which getKey resets it to 0.
	 */
	int status = 0;
	String key;
	
	/**
	 * Only 0 and 2 let the watcher react. Any other value skips a single text change and is then
	 * turned into 2.
	 */
	int textWatchType = 0;
	
	/**
	 * Clearing the text does not query here directly; the text watcher sees the empty text and
	 * reloads the unfiltered list.
	 */
	@OnClick({R.id.search_clear_iv,R.id.search_btn})
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.search_clear_iv:
			search_content_et.setText("");
			break;
		case R.id.search_btn:
			isDrop = 1;
			currentPageNo = 1;
			queryList();
			CommonUtil.hideKeyboard(getActivity());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Attached to the refresh icon of the empty view, so an empty or failed list can be reloaded
	 * from page 1.
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}
	};
	
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);			
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);			
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);			
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Advance the page before querying. If the request cannot be sent or fails, queryList
			// or getMarkets steps the page back.
			isDrop = 2;
			currentPageNo++;
			if(markets != null){
				// Remember the first visible row before the new rows arrive. getMarkets adds one
				// to it and then scrolls there.
				lastIndex = refreshView.getRefreshableView().getFirstVisiblePosition();
			}
			queryList();
		}

	};
	
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			switch (parent.getId()) {
			case R.id.tab_markets_area_spinner:
				// Reselecting the current position does nothing. This also covers the callback the
				// spinner fires for the selection made in loadAreaData.
				if(position != areaIndex){
					areaIndex = position;					
					areaAdapter.setCurIndex(areaIndex);
					currentPageNo = 1;
					isDrop = 1;
					if(markets != null){
					    markets.clear();
                    }
                    // Hand the emptied list to the adapter first, so stale rows vanish while the
                    // new query runs and the loading animation shows.
                    marketsAdapter.setList(markets);
					queryList();
				}
				break;
			case R.id.tab_markets_sort_spinner:
				if(position != sortIndex){
					sortIndex = position;
					
					sortAdapter.setCurIndex(sortIndex);
					currentPageNo = 1;
					isDrop = 1;
					if(markets != null){
					    markets.clear();
					}
					marketsAdapter.setList(markets);
					queryList();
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
	
	TextWatcher searchWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Non-empty text only shows the clear and search buttons, and searching waits for the
			// button. Empty text hides them and reloads page 1 without a name filter.
			if(textWatchType == 0 || textWatchType == 2){
				String content = s.toString().trim();
				if(content.length() > 0){
					if(search_clear_iv.getVisibility() != View.VISIBLE){
						search_clear_iv.setVisibility(View.VISIBLE);
					}
					if(search_btn.getVisibility() != View.VISIBLE){
						search_btn.setVisibility(View.VISIBLE);
					}
				}else{
					if(search_clear_iv.getVisibility() != View.GONE){
						search_clear_iv.setVisibility(View.GONE);
					}
					if(search_btn.getVisibility() != View.GONE){
						search_btn.setVisibility(View.GONE);
					}
					// empty search text reloads the unfiltered list
					isDrop = 1;
					currentPageNo = 1;
					queryList();
				}
			}else {
				// Skips this one change and arms the watcher for the next ones.
				textWatchType = 2;
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			LogUtils.e("beforeTextChanged="+s.toString());
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			LogUtils.e("afterTextChanged="+s.toString());
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_nearmarkets, null);
		ViewUtils.inject(this, v);
		
		ListView actualListView = tab_markets_lv.getRefreshableView();
		actualListView.setDividerHeight(CommonUtil.dpToPx(getResources(), 5));
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Relies on initView having already created marketsAdapter, otherwise this call would fail
		// on null.
		marketsAdapter.setList(markets);
		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		// The stored city id and name fall back to the default string resources when nothing is
		// saved.
		cityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
		cityName = xmlDb.getKeyStringValue("cityname", getString(R.string.default_city_name));
		// sortArr survives a view rebuild and is only read from resources when destoryRes has
		// cleared it or on the first use.
		if(sortArr == null){
			sortArr = getActivity().getResources().getStringArray(R.array.tab_markets_sort_arr);
		}
		sortAdapter.setList(sortArr);
		loadAreaData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Created again on each initParams call, while the request bean below is built only once
		// and kept.
		marketsControl = new MarketsControl(this);
		
		if(request == null){
			request = new RequestMarketsBean();
			request.pg.currentPage = 1;
			// The full-page checks in getMarkets and loadAreaData use the same PAGECOUNT as this
			// page size.
			request.pg.pageSize = ConstInt.PAGECOUNT;
		}
		
		if(getArguments() != null){
			status = getArguments().getInt("status");
		}
		
	}

	@Override
	protected void initView() {
		// Arguments arrive through initParams, so status already holds the "status" value when
		// this check runs.
		if(status == 1){
			getKey();
		}
		if(areaAdapter == null){
			areaAdapter = new SpinnerAddressRedAdapter(getActivity());
		}
		tab_markets_area_spinner.setAdapter(areaAdapter);
		if(sortAdapter == null){
			sortAdapter = new SpinnerStringRedAdapter(getActivity());
		}
		tab_markets_sort_spinner.setAdapter(sortAdapter);
		if(marketsAdapter == null){
			marketsAdapter = new MarketsAdapter(getActivity());
		}
		
		// Pull-up is off until a full page has loaded; getMarkets and loadAreaData switch the mode
		// to BOTH.
		tab_markets_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = tab_markets_lv.getRefreshableView();
		View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		// The empty view holds both the loading animation and the retry area (empty_include),
		// which queryList and getMarkets show in turn.
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(marketsAdapter);
		actualListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelper.getInstance(getActivity().getApplicationContext()), true, true));
		
		search_content_et.setHint("搜索商场");
		// Restores the search text saved in onDestroyView, so a rebuilt view keeps the last query
		// and its button state.
		search_content_et.setText((key==null?"":key));
		String content = search_content_et.getText().toString().trim();
		if(content.length() > 0){
			if(search_clear_iv.getVisibility() != View.VISIBLE)search_clear_iv.setVisibility(View.VISIBLE);
			if(search_btn.getVisibility() != View.VISIBLE)search_btn.setVisibility(View.VISIBLE);
		}else {
			if(search_clear_iv.getVisibility() != View.GONE)search_clear_iv.setVisibility(View.GONE);
			if(search_btn.getVisibility() != View.GONE)search_btn.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saved so that initView can put the text back when the view is created again.
		if(search_content_et != null)
		key = search_content_et.getText().toString().trim();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Removed again in onStop, so the watcher reacts to edits only while the fragment is
		// started; a resume without a stop must not add it twice.
		search_content_et.removeTextChangedListener(searchWatcher);
		search_content_et.addTextChangedListener(searchWatcher);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(search_content_et != null)
			search_content_et.removeTextChangedListener(searchWatcher);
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
		key = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void getMarkets(ResultMarketsBean data) {
		if(tab_markets_lv != null){
			tab_markets_lv.onRefreshComplete();
			if(empty_include != null){
				// Brings back the retry area that queryList hid while the list was empty.
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}
			if(data !=null){
				if(data.status == 1){
					// On a first load or a refresh the returned list becomes the shown list
					// itself, not a copy.
					if(isDrop == 0 ){
						markets = data.returnListObject;
						marketsAdapter.setList(markets);
					}else if(isDrop == 1 ){
						if(markets != null){
							markets.clear();
							markets = null;
						}
						markets = data.returnListObject;
						marketsAdapter.setList(markets);
					}else{
						// Append branch for a pull-up. An empty page leaves the list unchanged and
						// only shows the "no more data" toast.
						if(markets == null){
							markets = new LinkedList<MarketBean>();
						}
						if(data.returnListObject != null && data.returnListObject.size() > 0){
							markets.addAll(data.returnListObject);
							// Moves one row past the first row that was visible before the
							// pull-up. For example, a pull-up from row 12 scrolls to row 13 after
							// the rows are added.
							lastIndex++;
							marketsAdapter.notifyDataSetChanged();
						}else{
							if(getActivity() != null)ToastUtil.showToast(getActivity(), "暂无更多数据", false);
						}
					}
					if(isDrop == 2 && tab_markets_lv != null){
						ListView actualListView = tab_markets_lv.getRefreshableView();
						actualListView.setSelection(lastIndex);
					}
					if(tab_markets_lv != null){
						// a full page means more pages may follow
						if(data.returnListObject != null && data.returnListObject.size() >= ConstInt.PAGECOUNT){
							if(tab_markets_lv.getMode() != PullToRefreshBase.Mode.BOTH)tab_markets_lv.setMode(PullToRefreshBase.Mode.BOTH);
						}else{
							if(tab_markets_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START)tab_markets_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}else {
					ToastUtil.showToast(getActivity(), data.errorMsg, false);
					// A failed pull-up gives its page back, so the next pull-up asks for the same
					// page again.
					if(isDrop == 2)currentPageNo--;
				}
			}else {
				ToastUtil.showToast(getActivity(), R.string.request_error, false);
				if(isDrop == 2)currentPageNo--;
			}
		}
	}

	/**
	 * Builds the request from the current state and sends it. Callers set currentPageNo and isDrop
	 * first, because both are read here or in getMarkets.
	 */
	void queryList(){
		if(request == null){
			request = new RequestMarketsBean();
			request.pg.currentPage = 1;
			request.pg.pageSize = ConstInt.PAGECOUNT;
		}
		
		key = search_content_et.getText().toString().trim();
		// A non-empty search name overrides every other filter: distance, area and sort tag are
		// all cleared below.
		request.name = key.length()==0 ? null : key;
		if(request.name == null){
			// the first four area entries are distance filters, the rest are districts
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
				request.areaId = null;
			}else {
				request.distance = null;
				// An index past the list leaves the previous areaId in the request.
				if(areaIndex < areaList.size())request.areaId = areaList.get(areaIndex).id;
			}
			// For example, sort position 2 is sent as tag "2", and position 0 sends no tag.
			request.tag = sortIndex != 0 ? sortIndex+"" : null;
		}else {
			request.distance = null;
			request.areaId = null;
			request.tag = null;
		}
		double lat = 0;double lon = 0;
		if(getActivity()!= null){
			MarketListFragmentActivity activity = (MarketListFragmentActivity) getActivity();
			lat = activity.lat;lon = activity.lon;
			// The activity's own coordinates are used first. If either one is 0, the application's
			// coordinates are used instead.
			if(lat == 0|| lon == 0){
				lat = activity.application.lat;
				lon = activity.application.lon;
			}
		}
		// Both coordinates must be non-zero for a request to be sent. Otherwise the user gets the
		// GPS error toast and no request goes out.
		if(lat != 0 && lon != 0){
			request.latitude = lat+"";
			request.longitude = lon +"";
			request.pg.currentPage = currentPageNo;
			request.cityId = cityId;
			marketsControl.requestMarkets(request);
			// The rocket animation is shown only while the list is empty. getMarkets hides it and
			// shows the retry area again.
			if(markets == null || markets.size() == 0){
				if(empty_include != null){
					empty_include.setVisibility(View.GONE);
					rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
					rocketAnimation.start();
				}
			}
		}else {
			if(getActivity()!= null)ToastUtil.showToast(getActivity(), R.string.gps_error, false);
			// No request: the refresh ends and a pull-up's page is given back.
			if(tab_markets_lv != null)tab_markets_lv.onRefreshComplete();
			if(isDrop == 2)currentPageNo--;
		}
	}
	
	/**
	 * Does nothing without an activity. Otherwise it rebuilds the area list and selects areaIndex.
	 * It then queries only when no markets are loaded, and if markets are already loaded it only
	 * restores the paging mode.
	 */
	void loadAreaData(){
		if(getActivity() != null){
			if(areaList == null){
				areaList = new LinkedList<AddressBean>();
			}else {
				areaList.clear();
			}
			if(basicAreaList == null){
				basicAreaList = new LinkedList<AddressBean>();
			}else {
				basicAreaList.clear();
			}
			// These four fixed entries fill positions 0 to 3, which queryList reads as all, 500,
			// 1000 and 3000. Districts therefore always start at position 4.
			AddressBean item = new AddressBean();
			item.name = "全部"+cityName;
			basicAreaList.add(item);			
			item = new AddressBean();
			item.name = "500米";
			basicAreaList.add(item);
			item = new AddressBean();
			item.name = "1000米";
			basicAreaList.add(item);
			item = new AddressBean();
			item.name = "3000米";
			basicAreaList.add(item);
			areaList.addAll(basicAreaList);
			AddressDB db = new AddressDB(getActivity());
			// Loads the level-3 entries under cityId from the local address database. If nothing
			// is found, the spinner shows only the four distance entries.
			LinkedList<AddressBean> tmpList = db.queryByParnet(cityId, 3);
			if(tmpList != null && tmpList.size() > 0){
				areaList.addAll(tmpList);
				tmpList.clear();
			}
			db.destory();
			if(areaAdapter != null)areaAdapter.setList(areaList);
			// Selecting the stored index here lets selectListener see the same position it already
			// holds, so the selection does not fire a second query.
			tab_markets_area_spinner.setSelection(areaIndex);
			areaAdapter.setCurIndex(areaIndex);
			if(markets == null || markets.size() == 0){
				queryList();
			}else {
				int size = markets.size();
				// Guesses whether more pages exist from the loaded count. For example, with a page
				// size of 10, 20 loaded rows allow pull-up and 15 do not.
				if( size % ConstInt.PAGECOUNT == 0){
					tab_markets_lv.setMode(PullToRefreshBase.Mode.BOTH);
				}else {
					tab_markets_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}
	}
	
	/**
	 * Switches to another city: it clears the shown list, rereads the city name, and reloads the
	 * areas, which in turn queries page 1 because the list is now empty.
	 */
	public void setData(String cityId) {
		this.cityId = cityId;
		if(getActivity() != null && getActivity().getApplicationContext() != null){
			XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
			cityName = xmlDb.getKeyStringValue("cityname", getString(R.string.default_city_name));
		}
		isDrop = 1;
		currentPageNo = 1;
		if(markets != null){
			markets.clear();
		}
		if(marketsAdapter != null){
			marketsAdapter.setList(markets);
		}
		loadAreaData();
	}
	
	/**
	 * Only called from initView when status is 1. It focuses the search box and asks for the soft
	 * keyboard after a delay.
	 */
	void getKey(){
	    search_content_et.setFocusable(true);
        search_content_et.setFocusableInTouchMode(true);
        search_content_et.requestFocus();
        
        // show the soft keyboard after a short delay so the view is ready
        final Timer timer = new Timer();  
        // The keyboard request runs on the timer's background thread 500 ms later, after the focus
        // request above.
        timer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
                InputMethodManager inputManager =   
                        (InputMethodManager)search_content_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInput(search_content_et, 0);
                // The one task is done: the timer's thread ends.
                timer.cancel();
            }  
                
        },500);  
        // Reset so that a later initView does not focus the box and open the keyboard again.
        status = 0;
	}
	
}
