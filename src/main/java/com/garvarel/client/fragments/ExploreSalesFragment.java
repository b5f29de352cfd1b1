/*
 * Shows nearby sales for a city and category as a pull-to-refresh list that pages through results
 * from NearSalesesControl. queryList fills one reused RequestNearBean from cityId, type,
 * currentPageNo and the host activity's location, then sends it. The control answers through
 * getNearSaleses, which uses isDrop to decide whether the page replaces salesList or is appended
 * to it. Pull-down, the empty-view refresh icon and setData restart at page 1, while pull-up moves
 * to the next page and rolls back on any failure. Responses that arrive after onDestroyView are
 * dropped, because the list view reference is null by then.
 */
package com.garvarel.client.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvarel.client.adapters.ListPromotionSalellAdapter;
import com.garvarel.client.bean.PromitionSaleBean;
import com.garvarel.client.controls.NearSalesesControl;
import com.garvarel.client.interfaces.ResultNearSalesesInterface;
import com.garvarel.client.request.RequestNearBean;
import com.garvarel.client.result.ResultNearSalesesBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.garvarel.client.ui.MainActivity;
import com.garvarel.client.ui.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;

public class ExploreSalesFragment extends BaseFragment implements
		ResultNearSalesesInterface {

	/**
	 * Page to request next. Pull-up raises it before sending and lowers it again if nothing is
	 * sent or the request fails: page 3 becomes 4, then returns to 3, so the next pull-up retries
	 * 4.
	 */
	int currentPageNo = 1;

	NearSalesesControl salesesControl;

	@ViewInject(R.id.pulltorefresh_lv)
	PullToRefreshListView pulltorefresh_lv;

	LinearLayout empty_include;

	ListPromotionSalellAdapter salesesAdapter;

	LinkedList<PromitionSaleBean> salesList;

	String cityId;

	String type;

	/**
	 * Row to scroll to after a pull-up page is appended: the first visible position when the pull
	 * began, plus one once rows arrive.
	 */
	int lastIndex;

	/**
	 * Built once in queryList and reused; each call overwrites its city, category, location and
	 * page. destoryRes sets it to null.
	 */
	RequestNearBean request;

	/**
	 * 0普通加载，1下拉刷新，2上拉加载
	 * */
	int isDrop = 0;

	boolean isActivie = false;

	ImageView rocketImage;

	AnimationDrawable rocketAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pullrefresh_lv, null);
		ViewUtils.inject(this, v);

		v.setPadding(0, CommonUtil.dpToPx(getResources(), 10), 0, 0);

		isActivie = true;
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The view is recreated while salesList and the adapter keep their values, so the retained
		// rows are bound again here.
		salesesAdapter.setList(salesList);

		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		String tmpCityId = xmlDb.getKeyStringValue("cityid",
				getString(R.string.default_city_id));

		// The city saved under "cityid", or the default city string, takes over when none is set
		// or it differs. If the user moved from city A to B while away, cityId becomes B and the
		// old rows are cleared, so the check below reloads.
		if (cityId == null || cityId.length() == 0
				|| !tmpCityId.equals(cityId)) {
			cityId = tmpCityId;
			if (salesList != null) {
				salesList.clear();
			}
			if (salesesAdapter != null) {
				salesesAdapter.setList(salesList);
			}
		}

		// A first-page load with isDrop 0 happens only when the list is empty, so returning to a
		// filled list for the same city sends nothing.
		if (cityId != null && (salesList == null || salesList.size() == 0)) {

			isDrop = 0;
			currentPageNo = 1;
			queryList();
		}

		salesesAdapter.notifyDataSetChanged();

	}

	@Override
	protected void initParams() {
		super.initParams();

		salesesControl = new NearSalesesControl(this);

	}

	@Override
	protected void initView() {

		// The adapter is kept across view recreation and built only once.
		if (salesesAdapter == null) {
			salesesAdapter = new ListPromotionSalellAdapter(getActivity());
		}

		// Only pull-down at first; getNearSaleses turns pull-up on after a full page.
		pulltorefresh_lv.setMode(Mode.PULL_FROM_START);
		ListView actualListView = pulltorefresh_lv.getRefreshableView();
		actualListView.setDividerHeight(CommonUtil.dpToPx(getResources(), 5));

		// This layout becomes the ListView's empty view, shown only while the adapter has no rows.
		// It holds the rocket animation, the empty_include section and a refresh icon.
		View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.load_animation, null);

		rocketImage = (ImageView) emptyLoadingView
				.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);

		empty_include = (LinearLayout) emptyLoadingView
				.findViewById(R.id.empty_include);

		emptyLoadingView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ImageView empty_refresh_iv = (ImageView) emptyLoadingView
				.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);

		actualListView.setEmptyView(emptyLoadingView);

		actualListView.setAdapter(salesesAdapter);

		// The two true flags make BitmapHelper pause image loading while the list scrolls and
		// while it flings.
		actualListView
				.setOnScrollListener(new PauseOnScrollListener(BitmapHelper
						.getInstance(getActivity().getApplicationContext()),
						true, true));
	}

	@Override
	protected void initListener() {
		pulltorefresh_lv.setOnRefreshListener(refreshListener);
	}

	/**
	 * Redraws rows from the current list without fetching anything.
	 */
	public void updateListAdapter() {
		if (salesesAdapter != null) {
			salesesAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Setting this to null makes getNearSaleses ignore late responses, since it does nothing
		// while the list view is null.
		if (pulltorefresh_lv != null) {
			pulltorefresh_lv.setAdapter(null);
			pulltorefresh_lv = null;
		}
		isActivie = false;
	}

	@Override
	public void destoryRes() {
		// Releases the rows and the control. Because cityId becomes null, the next onViewCreated
		// adopts the stored city and loads page 1 again.
		super.destoryRes();

		if (salesList != null) {
			salesList.clear();
			salesList = null;
		}

		if (salesesControl != null) {
			salesesControl.destory();
			salesesControl = null;
		}

		request = null;
		cityId = null;
	}

	/**
	 * Refresh icon on the empty view; it acts like a pull-down and replaces the list with page 1.
	 */
	View.OnClickListener refreshListListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			currentPageNo = 1;
			isDrop = 1;// 下拉刷新
			queryList();
		}
	};
	OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Shows the current date and time as the last-updated label.
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			currentPageNo = 1;
			isDrop = 1;// 下拉刷新
			queryList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			isDrop = 2;// 上拉加载
			// Advances before sending; queryList or getNearSaleses lower it again if no page
			// arrives.
			currentPageNo++;
			queryList();

			// Recorded after the request is sent; on success getNearSaleses adds one and scrolls
			// there.
			if (salesList != null) {
				lastIndex = refreshView.getRefreshableView()
						.getFirstVisiblePosition();
			}

		}
	};

	void queryList() {

		if (request == null) {
			request = new RequestNearBean();
			// getNearSaleses compares against the same PAGECOUNT to decide whether another page
			// may exist.
			request.pg.pageSize = ConstInt.PAGECOUNT;
		}

		request.cityId = cityId;
		request.bigCate = type;

		double lat = 0;
		double lon = 0;
		if (getActivity() != null) {
			// Requires MainActivity as host. If either of its coordinates is 0, both are taken
			// from the application instead.
			MainActivity activity = (MainActivity) getActivity();
			lat = activity.lat;
			lon = activity.lon;

			if (lat == 0 || lon == 0) {
				lat = activity.application.lat;
				lon = activity.application.lon;
			}

		}

		// A coordinate of exactly 0 counts as no location. No request is sent: a toast is shown,
		// the refresh ends and a pull-up's page is given back.
		if (lat == 0 || lon == 0) {
			if (getActivity() != null) {
				ToastUtil.showToast(getActivity(), R.string.gps_error, false);
			}
			if (pulltorefresh_lv != null) {
				pulltorefresh_lv.onRefreshComplete();
			}
			if (isDrop == 2) {// 上拉刷新
				currentPageNo--;
			}
			return;
		}

		// Coordinates are sent as strings by concatenation, for example 31.25 becomes "31.25".
		request.latitude = lat + "";
		request.longitude = lon + "";
		request.pg.currentPage = currentPageNo;
		salesesControl.requestSales(request);

		// While the list is empty, empty_include is hidden and the rocket animation runs as the
		// loading indicator; getNearSaleses shows it again and stops the animation.
		if (salesList == null || salesList.size() == 0) {
			if (empty_include != null) {
				empty_include.setVisibility(View.GONE);

				rocketAnimation = (AnimationDrawable) rocketImage
						.getBackground();
				rocketAnimation.start();
			}
		}

	}

	@Override
	public void getNearSaleses(ResultNearSalesesBean data) {

		// Nothing below runs once the view is gone.
		if (pulltorefresh_lv != null) {
			pulltorefresh_lv.onRefreshComplete();

			if (empty_include != null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}

			if (data != null) {
				// Status 1 is success. isDrop 0 and 1 both take the returned list as the whole
				// list, and 1 clears the old one first; isDrop 2 appends.
				if (data.status == 1) {
					if (isDrop == 0) {// 第一次加载
						salesList = data.returnListObject;
						if (salesesAdapter != null) {
							salesesAdapter.setList(salesList);
						}
					} else {
						if (isDrop == 1) {// 下拉刷新 删除原来数据
							if (salesList != null) {
								salesList.clear();
								salesList = null;
							}
							salesList = data.returnListObject;
							if (salesesAdapter != null) {
								salesesAdapter.setList(salesList);
							}

						} else {// 上拉刷新
							// Appending needs a list even if no page was loaded before.
							if (salesList == null) {
								salesList = new LinkedList<PromitionSaleBean>();
							}
							if (data.returnListObject != null
									&& data.returnListObject.size() > 0) {
								salesList.addAll(data.returnListObject);
								// Moves the target one row below the position held when the pull
								// began.
								lastIndex++;
								salesesAdapter.notifyDataSetChanged();
							} else {
								ToastUtil.showToast(getActivity(), "暂无更多数据",
										false);
							}
						}
					}
					if (isDrop == 2 && pulltorefresh_lv != null) {// 上拉刷新
						ListView actualListView = pulltorefresh_lv
								.getRefreshableView();
						actualListView.setSelection(lastIndex);
					}
					if (pulltorefresh_lv != null) {
						// A page as long as PAGECOUNT may be followed by more, so pull-up is
						// enabled. A shorter or null page is treated as the last, leaving only
						// pull-down.
						if (data.returnListObject != null
								&& data.returnListObject.size() >= ConstInt.PAGECOUNT) {
							if (pulltorefresh_lv.getMode() != Mode.BOTH) {
								pulltorefresh_lv.setMode(Mode.BOTH);
							}
						} else {
							if (pulltorefresh_lv.getMode() != Mode.PULL_FROM_START) {
								pulltorefresh_lv.setMode(Mode.PULL_FROM_START);
							}
						}
					}

				} else if (data.status != ConstInt.RESULT_RELOGIN_CODE) {
					// Failures other than the relogin code show the server's message; the relogin
					// code branch below only rolls back a pull-up's page, with no toast.
					ToastUtil.showToast(getActivity(), data.errorMsg, false);
					if (isDrop == 2) {// 上拉刷新
						currentPageNo--;
					}
				} else if (isDrop == 2) {// 上拉刷新
					currentPageNo--;
				}
			} else {
				// A null result is shown as a request error.
				ToastUtil.showToast(getActivity(), R.string.request_error,
						false);
				if (isDrop == 2) {// 上拉刷新
					currentPageNo--;
				}
			}
		}

	}

	/**
	 * Switches city and category from outside. It sets page 1 and isDrop 1 so the response
	 * replaces the list, and empties the list at once so old rows vanish while loading.
	 */
	public void setData(String cityId, String type) {
		this.cityId = cityId;
		this.type = type;
		currentPageNo = 1;
		isDrop = 1;
		if (salesList != null) {
			salesList.clear();
		}

		if (salesesAdapter != null) {
			salesesAdapter.setList(salesList);
		}
		queryList();

	}

}
