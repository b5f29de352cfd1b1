/*
 * Shows nearby special offers for a city and category as a pull-to-refresh list that pages through
 * results from NearSpecialOffersControl. queryList fills a reused RequestNearBean with the city,
 * category, page and the host's location, then sends it. getSpecailOffers receives the page and,
 * depending on isDrop, makes it the whole list or appends it. Pull-down, the empty-view refresh
 * icon and setData restart at page 1; pull-up moves to the next page and undoes that on failure.
 * Once onDestroyView sets the list view to null, later responses are ignored.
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

import com.garvarel.client.adapters.ListPormotionSpecailOfferAdapter;
import com.garvarel.client.bean.SpecialOfferBean;
import com.garvarel.client.controls.NearSpecialOffersControl;
import com.garvarel.client.interfaces.ResultSpecailOffersInterface;
import com.garvarel.client.request.RequestNearBean;
import com.garvarel.client.result.ResultNearSpecialOffersBean;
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

public class ExploreSpecialOfferFragment extends BaseFragment implements
		ResultSpecailOffersInterface {

	/**
	 * Next page to request. A pull-up raises it first and lowers it when no page comes back: 2
	 * becomes 3, and back to 2 on failure, so the next pull-up asks for 3 again.
	 */
	int currentPageNo = 1;

	NearSpecialOffersControl specialOffersControl;

	@ViewInject(R.id.pulltorefresh_lv)
	PullToRefreshListView pulltorefresh_lv;

	LinearLayout empty_include;

	ListPormotionSpecailOfferAdapter specailOfferAdapter;

	LinkedList<SpecialOfferBean> specialOfferList;

	String cityId;

	String type;

	/**
	 * Target row after a pull-up page is appended: the first visible position at the start of the
	 * pull, increased by one when rows arrive.
	 */
	int lastIndex;

	/**
	 * Created once by queryList and reused; each call overwrites city, category, location and
	 * page. destoryRes sets it to null.
	 */
	RequestNearBean request;

	/**
	 * 0普通加载，1下拉刷新，2上拉加载
	 * */
	private int isDrop = 0;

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

		// specialOfferList and the adapter outlive the view, so the kept rows are bound again to
		// the new list.
		specailOfferAdapter.setList(specialOfferList);

		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		String tmpCityId = xmlDb.getKeyStringValue("cityid",
				getString(R.string.default_city_id));

		// Adopts the city stored under "cityid", or the default city string, when none is set or
		// it differs. A city switch made elsewhere therefore drops the old offers and forces a
		// reload below.
		if (cityId == null || cityId.length() == 0
				|| !tmpCityId.equals(cityId)) {
			cityId = tmpCityId;
			if (specialOfferList != null) {
				specialOfferList.clear();
			}
			if (specailOfferAdapter != null) {
				specailOfferAdapter.setList(specialOfferList);
			}
		}

		// Loads page 1 with isDrop 0 only when no offers are held, so revisiting a filled list for
		// the same city sends no request.
		if (cityId != null
				&& (specialOfferList == null || specialOfferList.size() == 0)) {

			isDrop = 0;
			currentPageNo = 1;
			queryList();
		}
	}

	/**
	 * Redraws rows from the current list without a new request.
	 */
	public void updateListAdapter() {
		if (specailOfferAdapter != null) {
			specailOfferAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void initParams() {

		super.initParams();

		specialOffersControl = new NearSpecialOffersControl(this);

	}

	@Override
	protected void initView() {

		// Built once and kept across view recreation.
		if (specailOfferAdapter == null) {
			specailOfferAdapter = new ListPormotionSpecailOfferAdapter(
					getActivity());
		}

		// Pull-up stays off until getSpecailOffers sees a full page.
		pulltorefresh_lv.setMode(Mode.PULL_FROM_START);
		ListView actualListView = pulltorefresh_lv.getRefreshableView();
		// Rows sit with no divider gap.
		actualListView.setDividerHeight(0);

		// Inflated as the ListView's empty view, visible only while the adapter has no rows. It
		// contains the rocket image, the empty_include section and the refresh icon.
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

		actualListView.setAdapter(specailOfferAdapter);

		// With both flags true, BitmapHelper image loading pauses during scrolling and flinging.
		actualListView
				.setOnScrollListener(new PauseOnScrollListener(BitmapHelper
						.getInstance(getActivity().getApplicationContext()),
						true, true));
	}

	@Override
	protected void initListener() {
		pulltorefresh_lv.setOnRefreshListener(refreshListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// With this reference null, getSpecailOffers skips any response that arrives afterwards.
		if (pulltorefresh_lv != null) {
			pulltorefresh_lv.setAdapter(null);
			pulltorefresh_lv = null;
		}

		isActivie = false;
	}

	@Override
	public void destoryRes() {
		// Drops the offers and the control. Setting cityId to null makes the next onViewCreated
		// take the stored city and load page 1.
		super.destoryRes();
		if (specialOfferList != null) {
			specialOfferList.clear();
			specialOfferList = null;
		}
		if (specialOffersControl != null) {
			specialOffersControl.destory();
			specialOffersControl = null;
		}

		request = null;
		cityId = null;

	}

	/**
	 * Refresh icon on the empty view; it reloads page 1 in replace mode, like a pull-down.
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

			// Last-updated label set to the current date and time.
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
			// Incremented before the request; queryList or getSpecailOffers decrement it if no
			// page is delivered.
			currentPageNo++;
			queryList();

			// Taken after the request is sent; on success it is raised by one and used for
			// setSelection.
			if (specialOfferList != null) {
				lastIndex = refreshView.getRefreshableView()
						.getFirstVisiblePosition();
			}

		}
	};

	void queryList() {

		if (request == null) {
			request = new RequestNearBean();
			// getSpecailOffers enables pull-up by comparing against the same PAGECOUNT.
			request.pg.pageSize = ConstInt.PAGECOUNT;

		}
		request.cityId = cityId;
		request.bigCate = type;

		double lat = 0;
		double lon = 0;
		if (getActivity() != null) {
			// The host must be MainActivity. When either activity coordinate is 0, both come from
			// the application.
			MainActivity activity = (MainActivity) getActivity();
			lat = activity.lat;
			lon = activity.lon;

			if (lat == 0 || lon == 0) {
				lat = activity.application.lat;
				lon = activity.application.lon;
			}
		}

		// Exactly 0 in either coordinate means no location. A toast is shown, nothing is sent, the
		// refresh ends and a pull-up's page is given back.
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

		// Sent as strings, for example 22.5 becomes "22.5".
		request.latitude = lat + "";
		request.longitude = lon + "";
		request.pg.currentPage = currentPageNo;

		// destoryRes sets the control to null, so it is recreated before sending.
		if (specialOffersControl == null) {
			specialOffersControl = new NearSpecialOffersControl(this);
		}

		specialOffersControl.requestSpecialOffers(request);

		// With no rows shown, empty_include is hidden and the rocket animation plays while
		// loading; getSpecailOffers restores both.
		if (specialOfferList == null || specialOfferList.size() == 0) {
			if (empty_include != null) {
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage
						.getBackground();
				rocketAnimation.start();

			}
		}

	}

	@Override
	public void getSpecailOffers(ResultNearSpecialOffersBean data) {

		// Responses are handled only while the view exists.
		if (pulltorefresh_lv != null) {

			pulltorefresh_lv.onRefreshComplete();

			if (empty_include != null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}

			if (data != null) {
				// Status 1 means success. isDrop 0 and 1 replace the list, 1 clearing the old one
				// first; isDrop 2 appends to it.
				if (data.status == 1) {
					if (isDrop == 0) {// 第一次加载
						specialOfferList = data.returnListObject;
						if (specailOfferAdapter != null) {
							specailOfferAdapter.setList(specialOfferList);
						}
					} else {
						if (isDrop == 1) {// 下拉刷新 删除原来数据
							if (specialOfferList != null) {
								specialOfferList.clear();
								specialOfferList = null;
							}
							specialOfferList = data.returnListObject;
							if (specailOfferAdapter != null) {
								specailOfferAdapter.setList(specialOfferList);
							}

						} else {// 上拉刷新
							// Appending needs a list even when none was loaded earlier.
							if (specialOfferList == null) {
								specialOfferList = new LinkedList<SpecialOfferBean>();
							}
							if (data.returnListObject != null
									&& data.returnListObject.size() > 0) {
								specialOfferList.addAll(data.returnListObject);
								// Target moves one row past where the pull began.
								lastIndex++;
								specailOfferAdapter.notifyDataSetChanged();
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
						// A page with at least PAGECOUNT items may have a successor, so pull-up is
						// allowed. A shorter or null page ends paging and leaves pull-down only.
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

				} else {
					// Every status other than 1 shows the server's message, and a pull-up's page
					// is rolled back.
					ToastUtil.showToast(getActivity(), data.errorMsg, false);
					if (isDrop == 2) {// 上拉刷新
						currentPageNo--;
					}
				}
			} else {
				// A null result is reported as a request error.
				ToastUtil.showToast(getActivity(), R.string.request_error,
						false);
				if (isDrop == 2) {// 上拉刷新
					currentPageNo--;
				}
			}
		}

	}

	/**
	 * Applies a new city and category from outside. Page 1 with isDrop 1 makes the response
	 * replace the list, which is emptied immediately so stale offers vanish while loading.
	 */
	public void setData(String cityId, String type) {

		this.cityId = cityId;
		this.type = type;
		currentPageNo = 1;
		isDrop = 1;
		if (specialOfferList != null) {
			specialOfferList.clear();
		}
		if (specailOfferAdapter != null) {
			specailOfferAdapter.setList(specialOfferList);
		}
		queryList();
	}
}
