/*
 * Shows paged comments for a shop or a mall, with filter buttons for all, good, middle and bad
 * comments, each labelled with its count. reload fetches the first page and the counts; queryList
 * fetches the current page for the current filter into the reused request bean. getCommentData
 * replaces or extends the list depending on isAppend. When a comment has been added, exitFunction
 * returns a changed result so the caller can refresh.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.garvarel.client.adapters.CommentDetailListAdapter;
import com.garvarel.client.bean.CommentBean;
import com.garvarel.client.bean.CommentCountBean;
import com.garvarel.client.controls.CommentCountControl;
import com.garvarel.client.controls.CommentListControl;
import com.garvarel.client.interfaces.ResultCommentCountInterface;
import com.garvarel.client.interfaces.ResultCommentListInterface;
import com.garvarel.client.request.RequestCommentCountBean;
import com.garvarel.client.request.RequestCommentListBean;
import com.garvarel.client.result.ResultCommentBean;
import com.garvarel.client.result.ResultCommentCountBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 评论列表: extras "type" (1 店铺, 2 商场), "id", "name"。按好评/中评/差评筛选, 显示各自条数;
 * 添加过评论时返回 2001, 调用者刷新。
 */
public class CommentListActivity extends BaseActivity implements ResultCommentListInterface, ResultCommentCountInterface {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.title_more_btn)
	TextView title_more_btn;
	@ViewInject(R.id.comment_list_rg)
	RadioGroup comment_list_rg;
	@ViewInject(R.id.comment_all_rbtn)
	RadioButton comment_all_rbtn;
	@ViewInject(R.id.comment_good_rbtn)
	RadioButton comment_good_rbtn;
	@ViewInject(R.id.comment_common_rbtn)
	RadioButton comment_common_rbtn;
	@ViewInject(R.id.comment_bad_rbtn)
	RadioButton comment_bad_rbtn;
	@ViewInject(R.id.comment_list_lv)
	PullToRefreshListView comment_list_lv;
	@ViewInject(R.id.comment_empty_tv)
	TextView comment_empty_tv;

	int type;
	String targetId, name;
	/** 评论类型筛选: null 全部, "1" 好评, "2" 中评, "3" 差评 */
	String discussType;
	/**
	 * One-based page number; raised before a pull-up request and lowered again if that request
	 * fails.
	 */
	int currentPageNo = 1;
	/**
	 * True while the pending request is for a further page, so its results are added to the list
	 * instead of replacing it.
	 */
	boolean isAppend;
	/** 添加过评论 */
	boolean isChanged;

	LinkedList<CommentBean> comments;
	CommentDetailListAdapter adapter;
	CommentListControl commentListControl;
	CommentCountControl commentCountControl;
	RequestCommentListBean request;

	@OnClick({ R.id.title_back_btn, R.id.title_more_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.title_more_btn:
			Intent intent = new Intent();
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			// Without a stored authCode the user is sent to log in instead of the comment form.
			if (authCode == null || authCode.length() == 0) {
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
			} else {
				intent.setClass(this, AddCommentActivity.class);
				intent.putExtra("targetId", targetId);
				intent.putExtra("type", type);
				startActivityForResult(intent, ConstInt.REQUEST_ADDCOMMENT_CODE);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		// The first page and the counts are loaded as soon as the views and listeners exist.
		reload();
	}

	@Override
	protected void initParams() {
		type = getIntent().getIntExtra("type", 0);
		targetId = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		adapter = new CommentDetailListAdapter(this);
		commentListControl = new CommentListControl(this);
		commentCountControl = new CommentCountControl(this);
		request = new RequestCommentListBean();
		request.targetId = targetId;
		request.type = type;
		// This page size also decides, in getCommentData, whether pull-up paging is offered.
		request.pg.pageSize = ConstInt.PAGECOUNT;
	}

	@Override
	protected void initView() {
		title_name_tv.setText(name == null ? "评论" : name);
		title_more_btn.setText(R.string.local_comment_add);
		title_more_btn.setVisibility(View.VISIBLE);
		// Only pull-down is allowed until a full page arrives, since it is not yet known whether
		// more pages exist.
		comment_list_lv.setMode(Mode.PULL_FROM_START);
		comment_list_lv.getRefreshableView().setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		comment_list_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.comment_good_rbtn) {
					discussType = "1";
				} else if (checkedId == R.id.comment_common_rbtn) {
					discussType = "2";
				} else if (checkedId == R.id.comment_bad_rbtn) {
					discussType = "3";
				} else {
					discussType = null;
				}
				// Changing the filter restarts at page 1; the counts are not re-fetched, because
				// they do not depend on the filter.
				currentPageNo = 1;
				isAppend = false;
				queryList();
			}
		});
		comment_list_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reload();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request; getCommentData lowers it again if the request fails,
				// so the same page can be retried.
				currentPageNo++;
				isAppend = true;
				queryList();
			}
		});
	}

	/** 第一页和条数 */
	void reload() {
		// Resets paging, fetches the first page and, unlike a filter change, also refreshes the
		// per-type counts.
		currentPageNo = 1;
		isAppend = false;
		queryList();
		RequestCommentCountBean countRequest = new RequestCommentCountBean();
		countRequest.targetId = targetId;
		countRequest.type = type;
		commentCountControl.requestCommentCount(countRequest);
	}

	void queryList() {
		request.discussType = discussType;
		// The same request bean is reused, so the filter and page are rewritten on every call.
		request.pg.currentPage = currentPageNo;
		commentListControl.requestCommentList(request);
	}

	@Override
	public void getCommentData(ResultCommentBean data) {
		// The refresh indicator is stopped first so it ends on success and on failure alike.
		comment_list_lv.onRefreshComplete();
		if (data != null && data.status == 1) {
			// A missing list is treated as an empty page.
			LinkedList<CommentBean> page = data.returnListObject == null ? new LinkedList<CommentBean>() : data.returnListObject;
			if (isAppend) {
				if (page.size() == 0) {
					ToastUtil.showToast(this, "暂无更多数据", false);
				}
				// An empty further page leaves the list unchanged and only shows the toast.
				comments.addAll(page);
			} else {
				comments = page;
			}
			adapter.setList(comments);
			// A full page suggests more may follow, so pull-up is enabled; a shorter one marks the
			// end. With a page size of N, a page of N items gives both modes, and fewer gives
			// pull-down only.
			comment_list_lv.setMode(page.size() >= ConstInt.PAGECOUNT ? Mode.BOTH : Mode.PULL_FROM_START);
			comment_empty_tv.setVisibility(comments.size() == 0 ? View.VISIBLE : View.GONE);
		} else {
			if (isAppend) {
				currentPageNo--;
			}
			// A null reply means the request itself failed, so the generic error string is shown
			// instead of errorMsg.
			ToastUtil.showToast(this, data == null ? getString(R.string.request_error) : data.errorMsg, false);
		}
	}

	@Override
	public void getCommentCount(ResultCommentCountBean data) {
		if (data != null && data.status == 1 && data.returnSingleObject != null) {
			CommentCountBean count = data.returnSingleObject;
			// The counts arrive as strings; the total shown on the "all" button is their sum, so 3
			// good, 1 middle and 2 bad give 6.
			int good = Integer.parseInt(count.goodCount), general = Integer.parseInt(count.generalCount), bad = Integer.parseInt(count.badCount);
			comment_all_rbtn.setText(getString(R.string.local_comment_all) + "(" + (good + general + bad) + ")");
			comment_good_rbtn.setText(getString(R.string.local_comment_good) + "(" + good + ")");
			comment_common_rbtn.setText(getString(R.string.local_comment_common) + "(" + general + ")");
			comment_bad_rbtn.setText(getString(R.string.local_comment_bad) + "(" + bad + ")");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add on the comment form triggers a refresh and marks the list as
		// changed.
		if (requestCode == ConstInt.REQUEST_ADDCOMMENT_CODE && resultCode == ConstInt.RESULT_COMMENTLIST_CODE) {
			isChanged = true;
			reload();
		}
	}

	@Override
	public void exitFunction() {
		if (isChanged) {
			// The caller receives the changed code only if a comment was added during this visit.
			setResult(ConstInt.RESULT_VALUECHANGED_CODE);
		}
		super.exitFunction();
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		// Unlike AddComplaintActivity, there is no null check here, so these objects must exist by
		// the time teardown runs.
		commentListControl.destory();
		commentCountControl.destory();
		adapter.destory();
	}
}
