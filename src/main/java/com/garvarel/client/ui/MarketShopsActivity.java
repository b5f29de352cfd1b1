/*
 * Shows the shops inside one market, identified by the intent's id extra, as a paged
 * pull-to-refresh list that can be filtered by floor, sorted and searched by name. Each user
 * action sets currentPageNo and the isDrop mode, then calls queryList, which fills a reused
 * request and passes it to ShopsControl; the answer comes back through getShops. isDrop 0 marks
 * the first load, 1 a reload that replaces the list, and 2 a next-page load that appends to it and
 * rolls the page number back on failure. getFloor builds the floor choices from the intent's floor
 * range before the spinners are set up.
 */
package com.garvarel.client.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvarel.client.adapters.ShopsAdapter;
import com.garvarel.client.adapters.SpinnerStringRedAdapter;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.controls.ShopsControl;
import com.garvarel.client.interfaces.ResultShopsInterface;
import com.garvarel.client.request.RequestMarketShopsBean;
import com.garvarel.client.result.ResultShopsBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 商场内部店铺列表
 */
public class MarketShopsActivity extends BaseActivity implements
		ResultShopsInterface {
	@ViewInject(R.id.marketshops_lv)
	PullToRefreshListView marketshops_lv;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	ShopsAdapter shopsAdapter;
	RequestMarketShopsBean request;
	ShopsControl shopsControl;
	LinkedList<ShopBean> shopList = null;

	/**
	 * 1-based page asked for next; reloads reset it to 1 and pull-up adds 1.
	 */
	private int currentPageNo = 1;

	LinearLayout empty_include;
	ImageView rocketImage;
	/**
	 * Load mode read by getShops: 0 for the first load from onCreate, 1 for a reload from page 1,
	 * 2 for appending the next page.
	 */
	private int isDrop = 0;
	AnimationDrawable rocketAnimation;

	// 起始楼层 结束楼层 当前楼层索引
	int floorStart, floorEnd, floorIndex;
	// 排序方式索引，上拉加载时的列表位置
	int sortIndex, lastIndex;

	String searchStr = null;
	@ViewInject(R.id.search_content_et)
	EditText search_content_et;
	@ViewInject(R.id.search_btn)
	Button search_btn;
	@ViewInject(R.id.search_clear_iv)
	ImageView search_clear_iv;
	@ViewInject(R.id.marketshops_floor_spinner)
	Spinner marketshops_floor_spinner;
	@ViewInject(R.id.marketshops_sort_spinner)
	Spinner marketshops_sort_spinner;

	SpinnerStringRedAdapter floorAdapter;
	SpinnerStringRedAdapter sortAdapter;
	/**
	 * Floor labels from getFloor, with "全部" at index 0; stays null when the intent gives no floor
	 * range.
	 */
	String[] floorArr = null;
	String[] sortArr = null;

	/** 商城id */
	String marketId;
	String marketName;

	@OnClick({ R.id.title_back_btn, R.id.search_btn, R.id.search_clear_iv })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.search_btn:
			// Search restarts from page 1 with the typed name and replaces the current list.
			isDrop = 1;
			currentPageNo = 1;
			queryList();
			break;
		case R.id.search_clear_iv:
			// Clearing the text triggers searchWatcher, which reloads the list without a name
			// filter.
			search_content_et.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketshops);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		// The first query runs with isDrop still 0, so its result replaces the list directly.
		if (marketId != null) {
			queryList();
		}
	}

	@Override
	protected void initParams() {
		shopsAdapter = new ShopsAdapter(this, 1);
		if (getIntent() != null) {
			marketId = getIntent().getStringExtra("id");
			marketName = getIntent().getStringExtra("name");
			floorStart = getIntent().getIntExtra("floorStart", 0);
			floorEnd = getIntent().getIntExtra("floorEnd", 0);
		} else {
			ToastUtil.showToast(this, "加载数据出错！", false);
		}
		// getFloor reads floorStart and floorEnd, so it must run after the extras are read and
		// before floorAdapter receives floorArr.
		getFloor();
		floorAdapter = new SpinnerStringRedAdapter(this);
		floorAdapter.setList(floorArr);
		sortAdapter = new SpinnerStringRedAdapter(this);
		sortArr = res.getStringArray(R.array.market_shops_sort_arr);
		sortAdapter.setList(sortArr);
		shopsControl = new ShopsControl(this);
	}

	@Override
	protected void initView() {
		search_content_et.setHint("请输入店铺名");
		title_name_tv.setText(marketName == null ? "" : marketName);
		// Only pull-down is allowed until getShops sees a full page.
		marketshops_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		ListView actualListView = marketshops_lv.getRefreshableView();
		View emptyLoadingView = LayoutInflater.from(this).inflate(
				R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView
				.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView
				.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView
				.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		// While the list is empty this view shows the loading animation; empty_include inside it
		// is hidden during a request and shown again in getShops.
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(shopsAdapter);

		// Image loading by the shared BitmapHelper pauses while the list scrolls or flings.
		actualListView.setOnScrollListener(new PauseOnScrollListener(
				BitmapHelper.getInstance(getApplicationContext()), true, true));

		marketshops_floor_spinner.setAdapter(floorAdapter);
		marketshops_sort_spinner.setAdapter(sortAdapter);

		// floorIndex is still 0 here, which selects "全部".
		marketshops_floor_spinner.setSelection(floorIndex);
		floorAdapter.setCurIndex(floorIndex);

	}

	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(MarketShopsActivity.this,
						R.string.check_net, false);
			}
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(MarketShopsActivity.this,
						R.string.check_net, false);
				// No request is sent, so getShops never runs and the refresh header must be closed
				// here.
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (conncetState) {
				// The page number goes up before the request; getShops takes it back down if that
				// page fails.
				isDrop = 2;
				currentPageNo++;
				queryList();
				if (shopList != null) {
					// The first visible row is saved so getShops can scroll back near it after
					// appending.
					lastIndex = refreshView.getRefreshableView()
							.getFirstVisiblePosition();
				}
			} else {
				ToastUtil.showToast(MarketShopsActivity.this,
						R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
		}
	};

	@Override
	protected void initListener() {
		marketshops_lv.setOnRefreshListener(refreshListener);
		marketshops_floor_spinner.setOnItemSelectedListener(selectListener);
		marketshops_sort_spinner.setOnItemSelectedListener(selectListener);
		search_content_et.addTextChangedListener(searchWatcher);
	}

	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.marketshops_floor_spinner:
				// Picking the entry already in use, including the spinner's initial callback for
				// position 0, does nothing.
				if (position != floorIndex) {
					floorIndex = position;
					floorAdapter.setCurIndex(floorIndex);
					currentPageNo = 1;
					isDrop = 1;
					// Old rows are cleared and the adapter updated at once, so shops from the
					// previous filter do not show while the new request runs.
					if (shopList != null) {
						shopList.clear();
					}
					shopsAdapter.setList(shopList);
					queryList();
				}
				break;
			case R.id.marketshops_sort_spinner:
				if (position != sortIndex) {
					sortIndex = position;
					sortAdapter.setCurIndex(sortIndex);
					currentPageNo = 1;
					isDrop = 1;
					if (shopList != null) {
						shopList.clear();
					}
					shopsAdapter.setList(shopList);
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

	// 搜索输入内容的监听器
	TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String content = s.toString().trim();
			// Non-empty text only shows the clear and search buttons; the search itself runs when
			// the button is pressed.
			if (content.length() > 0) {
				if (search_clear_iv.getVisibility() != View.VISIBLE) {
					search_clear_iv.setVisibility(View.VISIBLE);
				}
				if (search_btn.getVisibility() != View.VISIBLE) {
					search_btn.setVisibility(View.VISIBLE);
				}
			} else {
				if (search_clear_iv.getVisibility() != View.GONE) {
					search_clear_iv.setVisibility(View.GONE);
				}
				if (search_btn.getVisibility() != View.GONE) {
					search_btn.setVisibility(View.GONE);
				}
				// Empty text reloads page 1 without a name filter.
				isDrop = 1;
				currentPageNo = 1;
				queryList();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	void queryList() {
		if (marketId == null) {
			ToastUtil.showToast(this, "数据错误！", false);
			return;
		}
		// The request is built once with the market id and page size; later calls only update
		// page, floor, order and name.
		if (request == null) {
			request = new RequestMarketShopsBean();
			request.marketId = marketId;
			request.pg.pageSize = ConstInt.PAGECOUNT;
		}
		request.pg.currentPage = currentPageNo;

		// 楼层文字转为数字，地下楼层 "B2楼" 转为 "-2"
		if (floorIndex == 0) {
			// Index 0 is "全部", so no floor is sent.
			request.floor = null;
		} else {
			// The label is cut before "楼": "3楼" gives substring(0, 1) = "3", and "B12楼" gives
			// indexB 0, indexFloor 3, substring(1, 3) = "12", sent as "-12".
			int indexB = floorArr[floorIndex].indexOf("B");
			int indexFloor = floorArr[floorIndex].indexOf("楼");
			if (indexB != -1) {
				request.floor = "-"
						+ floorArr[floorIndex].substring(
								indexB + 1, indexFloor);
			} else {
				request.floor = floorArr[floorIndex].substring(
						0, indexFloor);
			}
		}
		// Sort index 0 sends no order; other indexes are offset by 2, so index 1 sends "3" and
		// index 2 sends "4".
		request.orderBy = sortIndex == 0 ? null : (sortIndex + 2) + "";

		searchStr = search_content_et.getText().toString().trim();
		request.shopName = searchStr.length() == 0 ? null : searchStr;
		if (conncetState) {
			// The loading animation starts only when there are no rows, since only then is the
			// empty view visible.
			if (shopList == null || shopList.size() == 0) {
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage
						.getBackground();
				rocketAnimation.start();
			}
			shopsControl.requestMarketShops(request);
		} else {
			ToastUtil.showToast(this, R.string.net_error, false);
		}
	}

	@Override
	public void getShops(ResultShopsBean data) {
		// The refresh header is closed and the empty view reset before the result is checked, so
		// this happens on success and failure alike.
		marketshops_lv.onRefreshComplete();
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();
		if (data != null) {
			if (data.status == 1) {
				// Modes 0 and 1 both take the returned list as the new list; mode 1 also clears
				// the old one first.
				if (isDrop == 0) {
					shopList = data.returnListObject;
					shopsAdapter.setList(shopList);
				} else if (isDrop == 1) {
					if (shopList != null) {
						shopList.clear();
						shopList = null;
					}
					shopList = data.returnListObject;
					shopsAdapter.setList(shopList);
				} else {
					// When appending, an empty page shows a no-more-data toast and leaves the list
					// unchanged.
					if (shopList == null) {
						shopList = new LinkedList<ShopBean>();
					}
					if (data.returnListObject != null
							&& data.returnListObject.size() > 0) {
						shopList.addAll(data.returnListObject);
						// The scroll target becomes one row past the first visible row saved on
						// pull-up.
						lastIndex += 1;
						shopsAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast(this, "暂无更多数据", false);
					}
				}
				if (isDrop == 2) {
					if (marketshops_lv != null) {
						ListView actualListView = marketshops_lv
								.getRefreshableView();
						actualListView.setSelection(lastIndex);
					}
				}
				// A full page of at least PAGECOUNT rows turns on pull-up for the next page; a
				// shorter page turns it off, marking the end of the list.
				if (data.returnListObject != null
						&& data.returnListObject.size() >= ConstInt.PAGECOUNT) {
					if (marketshops_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
						marketshops_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					if (marketshops_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
						marketshops_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			} else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {
				showReLoginDialog(data.errorMsg);
				// A failed append gives back the page taken on pull-up, so the next pull-up asks
				// for the same page; the other failure branches below do the same.
				if (isDrop == 2) {
					currentPageNo -= 1;
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
				if (isDrop == 2) {
					currentPageNo -= 1;
				}
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
			if (isDrop == 2) {
				currentPageNo -= 1;
			}
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		// Releases views, adapters, the control and lists, and detaches the search watcher so no
		// text callback reaches the cleared fields.
		if (marketshops_lv != null) {
			marketshops_lv.setAdapter(null);
			marketshops_lv = null;
		}
		if (shopsAdapter != null) {
			shopsAdapter.destory();
			shopsAdapter = null;
		}
		request = null;
		if (shopList != null) {
			shopList.clear();
			shopList = null;
		}
		if (shopsControl != null) {
			shopsControl.destory();
			shopsControl = null;
		}
		if (floorAdapter != null) {
			floorAdapter.destory();
			floorAdapter = null;
		}
		floorArr = null;
		if (sortAdapter != null) {
			sortAdapter.destory();
			sortAdapter = null;
		}
		sortArr = null;
		selectListener = null;
		searchStr = null;
		if (search_content_et != null) {
			search_content_et.removeTextChangedListener(searchWatcher);
		}
	}

	/**
	 * 获取当前商场楼层信息
	 */
	public void getFloor() {
		// Both bounds 0 means no floor data, and floorArr stays null.
		if (floorStart != 0 || floorEnd != 0) {
			LinkedList<String> strList = new LinkedList<String>();
			// Basement-only range, e.g. floorStart -3, floorEnd -1: j runs 3, 2, 1, stopping above
			// -floorEnd - 1 = 0, giving B3楼, B2楼, B1楼.
			if (floorEnd < 1) {
				for (int j = -floorStart; j > -floorEnd - 1; j--) {
					strList.add("B" + j + "楼");
				}
			} else if (floorStart < 0 && floorEnd >= 1) {
				// Range across ground, e.g. -2 to 3: B2楼, B1楼, then 1楼 to 3楼; this branch never
				// lists floor 0.
				for (int j = -floorStart; j > 0; j--) {
					strList.add("B" + j + "楼");
				}
				for (int j = 1; j < floorEnd + 1; j++) {
					strList.add(j + "楼");
				}
			} else {
				// Range from floorStart upward, e.g. 1 to 5 gives 1楼 to 5楼.
				for (int j = floorStart; j < floorEnd + 1; j++) {
					strList.add(j + "楼");
				}
			}
			// "全部" goes to index 0, which queryList reads as no floor filter.
			strList.addFirst("全部");
			floorArr = strList.toArray(new String[strList.size()]);
			if (strList != null) {
				strList.clear();
			}
		}
	}
}
