/*
 * Shows a paged list of history records in a pull-to-refresh list, fetching each page through
 * HistoryintegralListControl and receiving replies in getHistoryintegralList. queryList fills one
 * reused request from currentPageNo and the stored user id and authCode. Pull-down and the
 * empty-view refresh icon restart at page 1, and pull-up moves to the next page. The isDrop field,
 * set before each query, tells the callback whether to replace the list or append to it, and the
 * size of the returned page decides whether pull-up stays enabled. A loading animation in the
 * list's empty view runs while the list is empty and a request is pending.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarel.client.adapters.HistoryintegralListAdapter;
import com.garvarel.client.bean.HistoryintegralBean;
import com.garvarel.client.controls.HistoryintegralListControl;
import com.garvarel.client.interfaces.ResultHistoryintegralInterface;
import com.garvarel.client.request.RequestHistoryintegralBean;
import com.garvarel.client.result.ResultHistoryintegralBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class HistoryintegralListActivity extends BaseActivity implements
		ResultHistoryintegralInterface {

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	@ViewInject(R.id.historyintegral_prlv)
	PullToRefreshListView historyintegral_prlv;

	LinearLayout empty_include;

	RequestHistoryintegralBean request;

	HistoryintegralListAdapter historyintegralListAdapter;
	HistoryintegralListControl historyintegralListControl;
	LinkedList<HistoryintegralBean> historyintegralList;

	/**
	 * One-based page counter: it is raised before a next-page query and lowered again by the
	 * callback when that query fails, so a failed pull-up asks for the same page on retry.
	 */
	int currentPageNo = 1;
	// 0: first load, 1: refresh from start, 2: load next page
	int isDrop = 0;
	/**
	 * Row the list scrolls back to after a page is appended; it is captured as the first visible
	 * row at pull-up time, then advanced by one when rows are added.
	 */
	int lastIndex = 0;

	String authCode;

	/**
	 * title_more_btn opens MyWebActivity with typeNum 4, and the back button goes through
	 * exitFunction.
	 */
	@OnClick({ R.id.title_back_btn, R.id.title_more_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_more_btn:
			Intent intent = new Intent();
			intent.setClass(this, MyWebActivity.class);
			intent.putExtra("typeNum", 4);

			startActivity(intent);
			break;
		case R.id.title_back_btn:
			exitFunction();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyintegral);
		// Injection must run before initView, which uses the injected title and list views.
		ViewUtils.inject(this);

		initParams();
		initView();
		initListener();
		// The adapter and control must exist before initView attaches the adapter and before
		// queryList sends the first request, with isDrop still 0 so the reply replaces the list.
		queryList();
	}

	@Override
	protected void initParams() {
		super.initParams();
		historyintegralListAdapter = new HistoryintegralListAdapter(this);
		historyintegralListControl = new HistoryintegralListControl(this);
	}

	@Override
	protected void initView() {
		super.initView();
		title_name_tv.setText("兑换历史");

		// Only pull-down is allowed at first; getHistoryintegralList switches to BOTH once a full
		// page arrives.
		historyintegral_prlv.setMode(Mode.PULL_FROM_START);
		ListView actualListView = historyintegral_prlv.getRefreshableView();

		LayoutInflater inflater = LayoutInflater.from(this);
		View emptyLoadingView = inflater.inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView
				.findViewById(R.id.imageView1);
		// The frames are set as the background so queryList can later cast getBackground() to
		// AnimationDrawable and start it.
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView
				.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ImageView empty_refresh_iv = (ImageView) emptyLoadingView
				.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);

		// The inflated loading layout shows whenever the adapter has no rows; empty_include inside
		// it is hidden while loading and shown again on each reply.
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(historyintegralListAdapter);
	}

	@Override
	protected void initListener() {
		super.initListener();
		historyintegral_prlv.setOnRefreshListener(refreshListener);
	}

	OnClickListener refreshListListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same reset as pull-down: reload from page 1 and replace the current rows.
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(HistoryintegralListActivity.this,
						R.string.check_net, false);
			}
		}

	};

	OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(HistoryintegralListActivity.this,
						R.string.check_net, false);
				// No request is sent, so no callback will close the refresh header; it is closed
				// here instead.
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if (conncetState) {
				// The page is raised before queryList so the request asks for the next one; for
				// example, from page 2 it requests 3, and a failed reply sets it back to 2.
				isDrop = 2;
				currentPageNo++;
				queryList();
				// The first visible row is saved so the callback can scroll back near it after
				// appending.
				if (historyintegralList != null) {
					lastIndex = refreshView.getRefreshableView()
							.getFirstVisiblePosition();
				}
			} else {
				ToastUtil.showToast(HistoryintegralListActivity.this,
						R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
		}
	};

	AnimationDrawable rocketAnimation;
	ImageView rocketImage;

	private void queryList() {
		// The request is built once with its page size; page number, user id and authCode are
		// refreshed on every call.
		if (request == null) {
			request = new RequestHistoryintegralBean();
			request.pg.pageSize = ConstInt.PAGECOUNT;
		}
		request.pg.currentPage = currentPageNo;
		request.userId = xmlDB.getKeyStringValue("userid", null);
		authCode = xmlDB.getKeyStringValue("authCode", null);
		if (conncetState) {
			historyintegralListControl.requestsHistoryintegralList(request,
					authCode);
			// The animation only runs while there are no rows, since the empty view is only
			// visible then.
			if (historyintegralList == null || historyintegralList.size() == 0) {
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage
						.getBackground();
				rocketAnimation.start();
			}
		} else {
			ToastUtil.showToast(this, "网络错误!", false);
		}
	}

	@Override
	public void getHistoryintegralList(ResultHistoryintegralBean data) {
		// Every reply, whether it succeeds or fails, closes the pull header and stops the loading
		// animation.
		historyintegral_prlv.onRefreshComplete();
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();
		if (data != null) {
			if (data.status == 1) {
				// isDrop 0 and 1 both take the returned list as the whole list; 1 first clears the
				// old one, while any other value appends.
				if (isDrop == 0) {
					historyintegralList = data.returnListObject;
					historyintegralListAdapter.setList(historyintegralList);
				} else if (isDrop == 1) {
					if (historyintegralList != null) {
						historyintegralList.clear();
						historyintegralList = null;
					}
					historyintegralList = data.returnListObject;
					historyintegralListAdapter.setList(historyintegralList);
				} else {
					// On append, a missing list is created so addAll has a target; an empty or
					// null page leaves the rows as they are and shows a no-more-data toast.
					if (historyintegralList == null) {
						historyintegralList = new LinkedList<HistoryintegralBean>();
					}
					if (data.returnListObject != null
							&& data.returnListObject.size() > 0) {
						historyintegralList.addAll(data.returnListObject);
						lastIndex++;
						historyintegralListAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast(this, "暂无更多数据", false);
					}
				}

				// After an append, the view jumps to lastIndex instead of staying where setList or
				// the data change left it.
				if (isDrop == 2 && historyintegral_prlv != null) {
					ListView actualListView = historyintegral_prlv
							.getRefreshableView();
					actualListView.setSelection(lastIndex);
				}

				// A page of at least ConstInt.PAGECOUNT rows means more may follow, so pull-up is
				// enabled; a shorter or null page leaves only pull-down.
				if (data.returnListObject != null
						&& data.returnListObject.size() >= ConstInt.PAGECOUNT) {
					if (historyintegral_prlv.getMode() != Mode.BOTH) {
						historyintegral_prlv.setMode(Mode.BOTH);
					}
				} else {
					if (historyintegral_prlv.getMode() != Mode.PULL_FROM_START) {
						historyintegral_prlv.setMode(Mode.PULL_FROM_START);
					}
				}
			} else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {
				// A next-page query that ends in a re-login request also gives back its page
				// number.
				showReLoginDialog(data.errorMsg);
				if (isDrop == 2) {
					currentPageNo--;
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
				if (isDrop == 2) {
					currentPageNo--;
				}
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
			if (isDrop == 2) {
				currentPageNo--;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list view, adapter and cached rows so the activity no longer holds them.
		if (historyintegral_prlv != null) {
			historyintegral_prlv.setOnClickListener(null);
			historyintegral_prlv.setAdapter(null);
			historyintegral_prlv = null;
		}
		if (historyintegralListAdapter != null) {
			historyintegralListAdapter.destoryRes();
			historyintegralListAdapter = null;
		}
		if (historyintegralList != null) {
			historyintegralList.clear();
			historyintegralList = null;
		}
		request = null;
		// A reply still in flight then reaches no one.
		if (historyintegralListControl != null) {
			historyintegralListControl.destory();
		}
		historyintegralListControl = null;
	}
}
