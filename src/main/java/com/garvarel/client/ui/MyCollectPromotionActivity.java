/*
 * Lists the user's collected items of one category, chosen by the "typeNum" extra, in a
 * pull-to-refresh list, and deletes either one item or every item of that category. queryList
 * sends a paged request through CollectListControl, and getCollectList receives the reply; the
 * isDrop field tells that callback whether to set, replace or append to collectList. Deletions go
 * through CollectOperateControl, whose reply arrives in getResultStringData, where isDeleteItem
 * decides between removing curCollect and clearing the list. onCreate runs initParams, initView
 * and initListener before the first query, since queryList needs the control, typeNum and the
 * empty-view widgets they set up.
 */
package com.garvarel.client.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarel.client.R;
import com.garvarel.client.adapters.ListMyCollectDetailAdapter;
import com.garvarel.client.bean.CollectListBean;
import com.garvarel.client.controls.CollectListControl;
import com.garvarel.client.controls.CollectOperateControl;
import com.garvarel.client.interfaces.ResultCollectListInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestCollectBean;
import com.garvarel.client.request.RequestCollectListBean;
import com.garvarel.client.result.ResultCollectListBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * @Description 我的收藏列表（按 typeNum 区分收藏类型）
 * @File MyCollectPromotionActivity.java
 * @Package com.garvarel.client.ui
 */
public class MyCollectPromotionActivity extends BaseActivity implements
		ResultCollectListInterface, ResultStringInterface {

	@ViewInject(R.id.activity_mycollect_promotion_lv)
	PullToRefreshListView activity_mycollect_promotion_lv;

	CollectListControl collectListControl;
	CollectOperateControl collectOperateControl;

	ListMyCollectDetailAdapter listMyCollectDetailAdapter;

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	@ViewInject(R.id.title_more_btn)
	Button title_more_btn;
	
	Dialog deleteAllDilaog, deleteItemDilaog;

	/**
	 * Category code read from the intent in initView; it becomes the request's targetType and is
	 * passed to the adapter with every list update.
	 */
	int typeNum = 0;

	/**
	 * One-based page number sent with each list request. Pull-up raises it before querying, and a
	 * failed or empty pull-up lowers it again, so pulling up from page 1 to an empty page 2 leaves
	 * it at 1.
	 */
	private int currentPageNo = 1;
	/**
	 * Mode of the next list reply: 0 for the first load from onCreate, 1 for a reload from page
	 * one that replaces the list, 2 for a next-page load that appends.
	 */
	private int isDrop = 0;
	String authCode = "";
	String msgStr = "";
	/**
	 * Set by the two delete methods so that getResultStringData knows which kind of deletion its
	 * reply belongs to.
	 */
	boolean isDeleteItem = true;

	LinkedList<CollectListBean> collectList;
	RequestCollectListBean requestCollectListBean;
	RequestCollectBean requestCollect;
	/**
	 * Item the single-delete dialog acts on; it must be set before dellectCurCollect runs, which
	 * reads its id.
	 */
	public CollectListBean curCollect;
	
	LinearLayout empty_include;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;	

	/**
	 * 删除或取消某个收藏
	 */
	void dellectCurCollect() {
		// The control and request bean are created on the first delete and reused afterwards.
		// targetType is cleared so the request names only this item.
		if (collectOperateControl == null)
			collectOperateControl = new CollectOperateControl(this);
		if (requestCollect == null)
			requestCollect = new RequestCollectBean();
		requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		requestCollect.targetId = curCollect.id;
		requestCollect.targetType = null;
		collectOperateControl.requestDeleteCollect(requestCollect, authCode);
		this.show_prossdialog("");
		isDeleteItem = true;
	}

	class RefreshListListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Performs the same reload as a pull-down, reached from the refresh icon in the empty
			// view.
			if (MyCollectPromotionActivity.this.conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(MyCollectPromotionActivity.this, R.string.check_net,
						false);
			}
		}

	}

	/*
	 * 清除该类型下的所有收藏内容
	 */
	void dellectSameCollect() {
		if (collectOperateControl == null)
			collectOperateControl = new CollectOperateControl(this);
		if (requestCollect == null)
			requestCollect = new RequestCollectBean();
		requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		// Sends the category as text and clears targetId, so the request covers every item of this
		// category rather than a single one.
		requestCollect.targetType = typeNum + "";
		requestCollect.targetId = null;
		collectOperateControl.requestDeleteAllSameCollect(requestCollect,
				authCode);
		this.show_prossdialog("");
		isDeleteItem = false;
	}

	@Override
	public void getResultStringData(ResultStringBean data) {
		// The progress dialog opened by either delete method is closed first, whatever the
		// outcome.
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				if (isDeleteItem) {
					ToastUtil.showToast(this, "取消收藏成功", false);
					// Removes the item locally instead of reloading, then hands the adapter the
					// same list so it redraws.
					collectList.remove(curCollect);
					listMyCollectDetailAdapter.setList(collectList, typeNum);
				} else {
					ToastUtil.showToast(this, "清空收藏成功", false);
					collectList.clear();
					listMyCollectDetailAdapter.setList(collectList, typeNum);
				}

			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	/**
	 * Pull-down reloads from page one and pull-up asks for the next page. Without a connection
	 * both stop the spinner at once, since no reply will arrive to call onRefreshComplete.
	 */
	class RefreshOnItemClickListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (MyCollectPromotionActivity.this.conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(MyCollectPromotionActivity.this, R.string.check_net,
						false);
				refreshView.onRefreshComplete();
			}
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (MyCollectPromotionActivity.this.conncetState) {
				isDrop = 2;
				currentPageNo += 1;
				queryList();
				if (collectList != null){
					// Records the first visible row so getCollectList can scroll back near it
					// after appending. The callback adds one first, so a first visible position of
					// 10 becomes a selection of 11.
					lastIndex = refreshView.getRefreshableView()
							.getFirstVisiblePosition();
				}
			} else {
				ToastUtil.showToast(MyCollectPromotionActivity.this, R.string.check_net,
						false);
				refreshView.onRefreshComplete();
			}
		}

	}

	@OnClick({ R.id.title_back_btn,R.id.title_more_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			this.exitFunction();
			break;

		case R.id.title_more_btn:
			// Opens the clear-all confirmation only when there is something to clear.
			if (collectList != null && collectList.size() > 0)
				showDeleteAllDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect_promotion);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		queryList();
	}

	@Override
	protected void initParams() {
		collectListControl = new CollectListControl(this);
	}

	@Override
	protected void initView() {
		if (getIntent() != null)
			typeNum = getIntent().getIntExtra("typeNum", 0);
		switch (typeNum) {
		case 1:
			title_name_tv.setText("我收藏的商场");
			msgStr = "您确定要清空已收藏的商场吗？";
			break;
		case 2:
			title_name_tv.setText("我收藏的店铺");
			msgStr = "您确定要清空已收藏的店铺吗？";
			break;
		case 3:
			title_name_tv.setText("我收藏的特惠");
			msgStr = "您确定要清空已收藏的特惠吗？";
			break;
		case 4:
			title_name_tv.setText("我收藏的工作");
			msgStr = "您确定要清空已收藏的工作吗？";
			break;
		case 5:
			title_name_tv.setText("我收藏的促销");
			msgStr = "您确定要清空已收藏的促销吗？";
			break;
		case 7:
			title_name_tv.setText("我收藏的活动");
			msgStr = "您确定要清空已收藏的活动吗？";
			break;
		}

		title_more_btn.setVisibility(View.VISIBLE);
		title_more_btn.setBackgroundResource(res.getColor(R.color.transparent));
		title_more_btn.setText("清空");
		listMyCollectDetailAdapter = new ListMyCollectDetailAdapter(this);
		// Starts with pull-down only; getCollectList enables pull-up once a page comes back full.
		activity_mycollect_promotion_lv
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = activity_mycollect_promotion_lv
				.getRefreshableView();
		// The inflated loading view serves as the list's empty view and holds both the animated
		// image and the empty_include block with its refresh icon.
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
		empty_refresh_iv.setOnClickListener(new RefreshListListener());
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(listMyCollectDetailAdapter);
	}

	@Override
	protected void initListener() {
		activity_mycollect_promotion_lv.setOnRefreshListener(new RefreshOnItemClickListener());
	}
	
	void queryList(){
		// The bean and its page size are set once. Page, user, category and auth code are
		// refreshed on every call, so reloads always send current values.
		if (requestCollectListBean == null) {
			requestCollectListBean = new RequestCollectListBean();
			requestCollectListBean.pg.pageSize = ConstInt.PAGECOUNT;
		}
		requestCollectListBean.pg.currentPage = currentPageNo;
		requestCollectListBean.userId = xmlDB.getKeyStringValue("userid","");
		requestCollectListBean.targetType = typeNum;
		authCode = xmlDB.getKeyStringValue("authCode", "");
		// Without a connection no request is sent and nothing in the view changes.
		if (this.conncetState ) {
			collectListControl.requestCollectList(requestCollectListBean, authCode) ;
			// While the list is empty, the empty block is hidden and the loading animation plays
			// in its place; getCollectList reverses this when the reply arrives.
			if(collectList == null || collectList.size() == 0){
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
				rocketAnimation.start();
			}
		}
	}
	int lastIndex;
	@Override
	public void getCollectList(ResultCollectListBean data) {
		// Stops the pull spinner and restores the empty block before the data is read, so this
		// also happens when the request fails.
		if (activity_mycollect_promotion_lv != null)
			activity_mycollect_promotion_lv.onRefreshComplete();
		if (empty_include != null){
			empty_include.setVisibility(View.VISIBLE);
			rocketAnimation.stop();
		}
		if (data != null) {
			if (data.status == 1) {
				// First load: the reply's list becomes collectList directly.
				if (isDrop == 0) {
					collectList = data.returnListObject;
					listMyCollectDetailAdapter.setList(collectList,typeNum);
				} else if (isDrop == 1) {
					// Reload: the old list is emptied and dropped before the new page takes its
					// place.
					if (collectList != null) {
						collectList.clear();
						collectList = null;
					}
					collectList = data.returnListObject;
					listMyCollectDetailAdapter.setList(collectList,typeNum);
				} else {
					// Next page: rows are appended to the existing list, which is created here if
					// no earlier page arrived.
					if (collectList == null)
						collectList = new LinkedList<CollectListBean>();
					if (data.returnListObject != null
							&& data.returnListObject.size() > 0) {
						collectList.addAll(data.returnListObject);
						lastIndex ++;
						listMyCollectDetailAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast(this, "暂无更多数据", false);
						// An empty next page means there is no such page, so the counter steps
						// back and the next pull-up asks for the same page again.
						if (isDrop == 2)
							currentPageNo -= 1;
					}
				}
				if (isDrop == 2 && activity_mycollect_promotion_lv != null) {
					ListView actualListView = activity_mycollect_promotion_lv
							.getRefreshableView();
					actualListView.setSelection(lastIndex);
				}
				if (activity_mycollect_promotion_lv != null) {
					// A full page of at least ConstInt.PAGECOUNT rows suggests more may follow, so
					// pull-up is enabled; a shorter page turns it off. A reply of exactly
					// PAGECOUNT rows enables it, while one row fewer disables it.
					if (data.returnListObject != null
							&& data.returnListObject.size() >= ConstInt.PAGECOUNT) {
						if (activity_mycollect_promotion_lv.getMode() != PullToRefreshBase.Mode.BOTH)
							activity_mycollect_promotion_lv
									.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						if (activity_mycollect_promotion_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START)
							activity_mycollect_promotion_lv
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
				// A rejected next-page request rolls the page counter back so the same page is
				// retried.
				if (isDrop == 2)
					currentPageNo -= 1;
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
			if (isDrop == 2)
				currentPageNo -= 1;
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		// Releases the list view, adapter and data before the control is stopped.
		if (this.activity_mycollect_promotion_lv != null) {
			this.activity_mycollect_promotion_lv.setAdapter(null);
			this.activity_mycollect_promotion_lv = null;
		}
		if (listMyCollectDetailAdapter != null) {
			listMyCollectDetailAdapter.destoryRes();
			listMyCollectDetailAdapter = null;
		}
		if (collectList != null) {
			collectList.clear();
			collectList = null;
		}
		// A reply still in flight then reaches no one.
		if (collectListControl != null)
			collectListControl.destory();
		collectListControl = null;
		requestCollectListBean = null;
	}
	
	/**
	 * A message whose what equals DELETE_MSG opens the single-item delete dialog; other messages
	 * are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE_MSG:
				showDeleteItemDialog();
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a detail screen opened with REQUEST_DETAIL_CODE reports a change, the list is
		// reloaded from page one if a connection is available.
		if (REQUEST_DETAIL_CODE == requestCode && ConstInt.RESULT_VALUECHANGED_CODE == resultCode){
			if(conncetState){
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			}
		}
	}

	public final int REQUEST_DETAIL_CODE = 200;
	public final int DELETE_MSG = 1000;

	void showDeleteItemDialog() {
		// Built once and reused. Choosing index 0 deletes curCollect; any other choice only closes
		// the dialog.
		if (deleteItemDilaog == null)
			deleteItemDilaog = new AlertDialog.Builder(this)
					.setTitle("删除收藏")
					.setItems(new String[] { "删除", "取消" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The 'which' argument contains the index
									// position
									// of the selected item
									switch (which) {
									case 0:
										dellectCurCollect();
										break;
									default:
										break;
									}
									deleteItemDilaog.dismiss();
								}
							}).create();
		deleteItemDilaog.show();
	}

	void showDeleteAllDialog() {
		// Also built once, so its message is the msgStr set in initView. The negative button
		// carries the confirm label and starts the clear-all request, while the positive button
		// closes the dialog without action.
		if (deleteAllDilaog == null)
			deleteAllDilaog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(msgStr)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dellectSameCollect();
								}
							})
					.setPositiveButton("取消", null).create();
		deleteAllDilaog.show();
	}
}
