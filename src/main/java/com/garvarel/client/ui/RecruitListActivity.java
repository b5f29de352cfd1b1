/*
 * Lists the job posts of one shop: the "shopid" extra picks the shop and "name" titles the screen.
 * loadData sends a single request for up to 100 jobs through JobsControl, and getJobsData passes
 * the returned list to RecruitListAdapter. The progress dialog opened before the request is closed
 * in the callback, and destoryRes releases both the control and the adapter.
 */
package com.garvarel.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarel.client.adapters.RecruitListAdapter;
import com.garvarel.client.controls.JobsControl;
import com.garvarel.client.interfaces.ResultShopJobsInterface;
import com.garvarel.client.request.RequestShopJobsBean;
import com.garvarel.client.result.ResultShopJobsBean;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 某商铺的招聘岗位列表。
 */
public class RecruitListActivity extends BaseActivity implements ResultShopJobsInterface {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.recruit_lv)
	ListView recruit_lv;
	@ViewInject(R.id.recruit_empty_tv)
	TextView recruit_empty_tv;

	String shopId, shopName;
	JobsControl jobsControl;
	RecruitListAdapter recruitAdapter;

	@OnClick(R.id.title_back_btn)
	public void btnClick(View v) {
		exitFunction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_list);
		ViewUtils.inject(this);
		initParams();
		initView();
		loadData();
	}

	@Override
	protected void initParams() {
		shopId = getIntent().getStringExtra("shopid");
		shopName = getIntent().getStringExtra("name");
		// The adapter is built here because initView attaches it to the ListView.
		recruitAdapter = new RecruitListAdapter(this, 1);
	}

	@Override
	protected void initView() {
		// A missing name gives a title of just "招聘" rather than "null招聘".
		title_name_tv.setText((shopName == null ? "" : shopName) + "招聘");
		recruit_lv.setAdapter(recruitAdapter);
		recruit_lv.setEmptyView(recruit_empty_tv);
	}

	void loadData() {
		if (shopId == null) {
			ToastUtil.showToast(this, "数据错误！", false);
			return;
		}
		// The control is made only once a shop id is known, so destoryRes may find it null.
		jobsControl = new JobsControl(this);
		RequestShopJobsBean request = new RequestShopJobsBean();
		// Only one page of up to 100 jobs is requested.
		request.pg.pageSize = 100;
		request.shopId = shopId;
		show_prossdialog("加载中...");
		jobsControl.requestNearJobs(request);
	}

	@Override
	public void getJobsData(ResultShopJobsBean data) {
		cancle_prossdialog();
		// Only status 1 replaces the rows; a null reply or a failed status leaves the current rows
		// and shows a toast.
		if (data == null)
			ToastUtil.showToast(this, R.string.request_error, false);
		else if (data.status != 1)
			ToastUtil.showToast(this, data.errorMsg, false);
		else
			recruitAdapter.setList(data.returnListObject);
	}

	@Override
	public void destoryRes() {
		// Both references are nulled after release, so a repeated call skips them.
		super.destoryRes();
		if (jobsControl != null) {
			jobsControl.destory();
			jobsControl = null;
		}
		if (recruitAdapter != null) {
			recruitAdapter.destory();
			recruitAdapter = null;
		}
	}
}
