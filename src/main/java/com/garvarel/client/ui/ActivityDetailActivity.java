/*
 * Shows one activity's details, fetched by the "id" intent extra, and lets the user share it,
 * collect or uncollect it, expand its store address, and open its link or submit a name and phone
 * through a join dialog. queryData sends the request, and getActivityDetail receives the reply and
 * stores it in activity. setView, the click handler, and the share and collect paths all read that
 * field. Each request opens a loading dialog that its reply callback closes. A successful collect
 * change sets isCollectOperate, so leaving reports RESULT_VALUECHANGED_CODE to the caller.
 */
package com.garvarel.client.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvarel.client.R;
import com.garvarel.client.adapters.ActivityImageListAdapter;
import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.controls.ActivityDetailControl;
import com.garvarel.client.controls.CollectOperateControl;
import com.garvarel.client.controls.JoinActivityControl;
import com.garvarel.client.interfaces.ResultActivityDetailInterface;
import com.garvarel.client.interfaces.ResultJoinActivityInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestCollectBean;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.request.RequestJoinActivityBean;
import com.garvarel.client.result.ResultActivityDetailBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

/**
 * 活动详情
 * 
 */
public class ActivityDetailActivity extends BaseActivity implements ResultActivityDetailInterface,ResultStringInterface,ResultJoinActivityInterface{
	
	/**
	 * Read from the intent in initParams, copied into the detail request and used as the join
	 * target id; cleared in destoryRes.
	 */
	String id;
	/** 标题 */
	@ViewInject(R.id.activitydetail_title_ctv)
	CopyTextView activitydetail_title_ctv;
	/** 时间 */
	@ViewInject(R.id.activitydetail_activity_time_tv)
	TextView activitydetail_activity_time_tv;
	/** 主办 */
	@ViewInject(R.id.activitydetail_host_ctv)
	CopyTextView activitydetail_host_ctv;
	/** 说明 */
	@ViewInject(R.id.activitydetail_activity_content_ctv)
	CopyTextView activitydetail_activity_content_ctv;
	
	@ViewInject(R.id.activitydetail_sc)
	ScrollView activitydetail_sc;
	/** 跳转 */
	@ViewInject(R.id.activitydetail_go_url_rl)
	RelativeLayout activitydetail_go_url_rl;

	@ViewInject(R.id.activitydetail_go_url_line_v)
	View activitydetail_go_url_line_v;
	
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;
	ActivityImageListAdapter myadapter;
	
	@ViewInject(R.id.specialpromotion_detail_search_shopaddress_ll)
	LinearLayout specialpromotion_detail_search_shopaddress_ll;
	@ViewInject(R.id.specialpromotion_detail_search_shopaddress_line)
	View specialpromotion_detail_search_shopaddress_line;
	@ViewInject(R.id.shop_address_ctv)
	CopyTextView shop_address_ctv;
	@ViewInject(R.id.shop_address_line)
	View shop_address_line;
	@ViewInject(R.id.shop_show_address_iv)
	ImageView shop_show_address_iv;
	@ViewInject(R.id.shop_show_address_tv)
	TextView shop_show_address_tv;
	/**
	 * True while the address text is collapsed; each tap on the address row flips it along with
	 * the visibility of the address text and its divider.
	 */
	boolean isShowShop = true;
	/**
	 * Set by the first successful collect or uncollect; exitFunction then reports
	 * RESULT_VALUECHANGED_CODE.
	 */
	boolean isCollectOperate = false;
	/**
	 * Direction of the pending collect request, set in collect before sending; getResultStringData
	 * reads it to pick the toast and the new isCollection value.
	 */
	boolean isAddCollect;
	/**
	 * Reused across collect requests; targetId, userId and targetType are rewritten on every call.
	 */
	RequestCollectBean requestCollect;
	
	ActivityDetailControl activityDetailControl;
	/**
	 * Created with the id on the first queryData; later queries reuse it and only refresh
	 * optionUserId.
	 */
	RequestDetailBean request;
	ActivityBean activity;
	CollectOperateControl collectOperateControl;	
	/**
	 * Built on the first join tap and reused afterwards; the widget fields below are looked up
	 * from its layout at that time.
	 */
	Dialog cashGiftDialog;
	EditText dialog_cash_gift_name_et;
	EditText dialog_cash_gift_phone_et;
	
	Button dialog_cash_gift_commit_btn;
	Button dialog_cash_gift_close_btn;
	TextView dialog_cash_gift_goods_tv;
	CheckBox dialog_cash_gift_protocol_cb;
	
	JoinActivityControl joinActivityControl;
	RequestJoinActivityBean requestJoinActivityBean;
	/**
	 * Filled when share is tapped; these are the same values sent as extras to
	 * ShareSelectActivity.
	 */
	String shareContent;
	String shareImagePath;
	String shareUrl;
	@ViewInject(R.id.title_more_collect_btn)
	Button title_more_collect_btn;
	
	/**
	 * Bound by ViewUtils.inject in onCreate, so the handler only works after that call.
	 */
	@OnClick({
		R.id.title_back_btn,
		R.id.title_more_share_btn,
		R.id.title_more_collect_btn,
		R.id.specialpromotion_detail_search_shopaddress_ll,
		R.id.empty_refresh_iv,
		R.id.activitydetail_go_url_btn
		})
	public void btnClick(View view){
		switch (view.getId()) {
		case R.id.activitydetail_go_url_btn:
			// A non-empty authCode counts as logged in. Otherwise LoginActivity is started without
			// a result, so returning from it does not requery, unlike the collect branch.
			String authCodeStr = xmlDB.getKeyStringValue("authCode", null);
			Intent intent = new Intent();
			if (authCodeStr != null && authCodeStr.length() > 0) {
				if (activity.activityUrl != null && activity.activityUrl.length() > 0) {
					// The value "1" opens the join dialog. Any other non-empty value is loaded as
					// a URL in MyWebActivity, and a null or empty value does nothing here.
					if (activity.activityUrl.equals("1")) {
						joinActivityDialog();
					}else{
						intent.setClass(ActivityDetailActivity.this, MyWebActivity.class);
						intent.putExtra("typeNum", 1);//详情页跳转标识
						intent.putExtra("url", activity.activityUrl);
						intent.putExtra("title", activity.title);
						startActivity(intent);
					}
				}
			}else {
				intent.setClass(ActivityDetailActivity.this, LoginActivity.class);
				startActivity(intent);	
			}
			
			break;
		case R.id.title_back_btn:
			// Back reports RESULT_VALUECHANGED_CODE even when nothing changed. exitFunction
			// repeats it only after a successful collect change.
			setResult(ConstInt.RESULT_VALUECHANGED_CODE);
			exitFunction();
			break;
		case R.id.title_more_share_btn:
			// Sharing needs a loaded activity whose id is longer than three characters; otherwise
			// only a toast appears.
			if(activity==null || activity.id==null || activity.id.length()<=3){
				ToastUtil.showToast(ActivityDetailActivity.this, "暂无活动信息", false);
			}else{
				// Image choice: picPath if it is non-empty, else the first pager image, else an
				// empty string.
				String imagePath = "";
				if(activity.picPath!=null && activity.picPath.length()>0){
					imagePath = activity.picPath;
				}else if(activity.pics!=null && activity.pics.size()>0){
					imagePath = activity.pics.getFirst();
				}
				shareContent = activity.title;
				shareImagePath = imagePath;
				shareUrl = HttpHelper.getInstance().getShareActivityUrl(activity.id);
				Intent shareActivityIntent = new Intent(ActivityDetailActivity.this, ShareSelectActivity.class);
				shareActivityIntent.putExtra("imagePath", imagePath);
				shareActivityIntent.putExtra("content", shareContent);
				shareActivityIntent.putExtra("url", shareUrl);
				startActivity(shareActivityIntent);
			}
			break;
		case R.id.title_more_collect_btn: {
			String authCode = xmlDB.getKeyStringValue("authCode", null);// 登陆标识
			if (authCode != null && authCode.length() > 0) {
				if(activity == null){
					ToastUtil.showToast(ActivityDetailActivity.this, "数据错误！", false);
				}else{
					// isCollection 1 means already collected, so the tap deletes. Any other value
					// adds: for example, 0 calls collect(true).
					collect(activity.isCollection!=1);
				}
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(ActivityDetailActivity.this, LoginActivity.class);
				// Started for a result so that onActivityResult can requery after login and show
				// this user's collect state.
				startActivityForResult(loginIntent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
			}
			break;
		}
		case R.id.specialpromotion_detail_search_shopaddress_ll:		
			if (isShowShop) {
				isShowShop = false;
				shop_address_ctv.setVisibility(View.VISIBLE);
				shop_address_line.setVisibility(View.VISIBLE);
				shop_show_address_tv.setText("收起门店显示");
				shop_show_address_iv.setBackgroundResource(R.drawable.icon_shop_not_show_iv);
			}else {
				isShowShop = true;
				shop_address_ctv.setVisibility(View.GONE);				
				shop_address_line.setVisibility(View.GONE);
				shop_show_address_tv.setText("显示参与门店");
				shop_show_address_iv.setBackgroundResource(R.drawable.icon_shop_show_iv);
			}
			break;
		case R.id.empty_refresh_iv:
			// conncetState comes from the base class; retry only when it reports a connection.
			if(conncetState){
				queryData();
			}else{
				ToastUtil.showToast(ActivityDetailActivity.this, "网络错误!", false);
			}			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitydetail);
		ViewUtils.inject(this); // 注入view和事件
		initParams();
		initView();
		// The query goes out before the guide check, so the detail loads while ShareGuideActivity
		// is shown on top.
		queryData();
		// Defaults to true when the key is absent, so the guide opens on each visit until false is
		// stored under this key.
		boolean isNeedGuide = xmlDB.getKeyBooleanValue("activityisNeedGuide_v2.0", true);// 引导页
		if (isNeedGuide){
			Intent guideIntent = new Intent(this, ShareGuideActivity.class);
			guideIntent.putExtra("type", 1);
			startActivity(guideIntent);
		}
	}
	
	/**
	 * Called from onCreate, the empty-view refresh and after login. The control and request are
	 * created once and reused.
	 */
	private void queryData(){
		if(activityDetailControl==null){
			activityDetailControl = new ActivityDetailControl(this);
		}
		if(request == null){
			request = new RequestDetailBean();
			request.id = id;
		}		
		
		String authCode = xmlDB.getKeyStringValue("authCode", null);// 登陆标识
		// optionUserId is recomputed on every call, so a user who logged out between queries sends
		// null instead of a stale id.
		if(authCode  != null && authCode.length() > 0){
			request.optionUserId = xmlDB.getKeyStringValue("userid", null);// 用户id
		}else{
			request.optionUserId = null;
		}
		show_prossdialog("加载中...");
		activityDetailControl.requestActivityDetail(request);
	}
	
	@Override
	protected void initParams() {
		// The adapter must exist before initView binds it. The join control is made here, while
		// the detail and collect controls are made lazily on first use.
		myadapter = new ActivityImageListAdapter(this);
		joinActivityControl = new JoinActivityControl(this);
		if(getIntent() != null){
			id = getIntent().getStringExtra("id");
		}
	}

	@Override
	protected void initView() {
		if(myadapter!=null){
			viewpager.setAdapter(myadapter);
			// The indicator is attached after the adapter is set, so it sees the pager's pages.
			indicator.setViewPager(viewpager);
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		requestCollect = null;
		if(collectOperateControl != null){
			collectOperateControl.destory();
			collectOperateControl = null;
		}
		if(activityDetailControl != null){
			activityDetailControl.destory();
			activityDetailControl = null;
		}
		id = null;
		activity = null;
		request = null;
	}
	
	/**
	 * Runs only after getActivityDetail stores a non-null activity. A null title or host leaves
	 * the view's existing text, while a missing remark shows "无".
	 */
	private void setView(){
		activitydetail_sc.setVisibility(View.VISIBLE);
		// With no images the pager keeps an empty adapter and shows the ic_empty background
		// instead.
		if (activity.pics != null && activity.pics.size() > 0) {
			myadapter.setPathList(activity.pics);
		} else {
			viewpager.setBackgroundResource(R.drawable.ic_empty);
		}
		
		if(activity.title!=null){
			activitydetail_title_ctv.setText(activity.title);
		}
		
		if(activity.host!=null){
			activitydetail_host_ctv.setText(activity.host);
		}
		
		if(activity.startDate!=null || activity.endDate!=null){
			// Either end may be missing: a null startDate with endDate "X" prints "~X".
			activitydetail_activity_time_tv.setText((activity.startDate==null?"":activity.startDate)+"~"+(activity.endDate==null?"":activity.endDate));
		}
		
		if(activity.remark!=null && activity.remark.length()>0){
			activitydetail_activity_content_ctv.setText(activity.remark);
		}else{
			activitydetail_activity_content_ctv.setText("无");
		}
		//收藏状态
		if (activity.isCollection == 1) {
			title_more_collect_btn.setBackgroundResource(R.drawable.btn_collected);
		} else {
			title_more_collect_btn.setBackgroundResource(R.drawable.btn_collect_white);
		}
		
		//门店地址
		if (activity.address != null && activity.address.length() > 0) {
			specialpromotion_detail_search_shopaddress_ll.setVisibility(View.VISIBLE);
			shop_address_ctv.setText(activity.address);
		} else {
			specialpromotion_detail_search_shopaddress_ll.setVisibility(View.GONE);
			specialpromotion_detail_search_shopaddress_line.setVisibility(View.GONE);
		}
		// The link row appears only for a non-empty activityUrl other than "0"; btnClick then
		// decides between the web page and the join dialog.
		if (activity.activityUrl != null && activity.activityUrl.length() > 0) {
			if (activity.activityUrl.equals("0")) {
				activitydetail_go_url_rl.setVisibility(View.GONE);
				activitydetail_go_url_line_v.setVisibility(View.GONE);
			}else {
				activitydetail_go_url_rl.setVisibility(View.VISIBLE);
				activitydetail_go_url_line_v.setVisibility(View.VISIBLE);
			}
		}else {
			activitydetail_go_url_rl.setVisibility(View.GONE);
			activitydetail_go_url_line_v.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void getActivityDetail(ResultActivityDetailBean data) {
		// Closes the dialog opened by queryData on every path, including failures.
		cancle_prossdialog();
		if(data != null){
			// Status 1 means success; other statuses show the server's errorMsg. The empty view is
			// hidden only when an object arrives, so a success with no object leaves it visible.
			if(data.status == 1){
				activity = data.returnSingleObject;
				if(activity!=null){
					empty_include.setVisibility(View.GONE);
					setView();
				}
			}else{
				ToastUtil.showToast(ActivityDetailActivity.this,data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(ActivityDetailActivity.this,R.string.request_error, false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstInt.REQUEST_LOGINACTIVITY_CODE://登陆后 更新数据
			// Only a login that reports RESULT_VALUECHANGED_CODE triggers a requery.
			if (resultCode == ConstInt.RESULT_VALUECHANGED_CODE) {
				queryData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getResultStringData(ResultStringBean data) {
		// Shared reply for both add and delete; isAddCollect tells which one was sent.
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				isCollectOperate = true;
				if(isAddCollect){
					ToastUtil.showToast(ActivityDetailActivity.this, "收藏成功", false);
					// Updating isCollection keeps the next collect tap going the opposite way
					// without a requery.
					activity.isCollection = 1;
					title_more_collect_btn.setBackgroundResource(R.drawable.btn_collected);
				}else{
					ToastUtil.showToast(ActivityDetailActivity.this, "取消收藏成功", false);
					activity.isCollection = 0;
					title_more_collect_btn.setBackgroundResource(R.drawable.btn_collect_white);
				}
			} else {
				ToastUtil.showToast(ActivityDetailActivity.this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(ActivityDetailActivity.this, R.string.request_error, false);
		}
	}
	
	/**
	 * Sends an add when flag is true and a delete otherwise, using userid and authCode read at
	 * call time. Nothing is sent when no activity is loaded.
	 */
	void collect(boolean flag) {
		isAddCollect = flag;
		if (activity!= null) {
			if (collectOperateControl == null) {
				collectOperateControl = new CollectOperateControl(this);
			}		
			if (requestCollect == null) {
				requestCollect = new RequestCollectBean();
			}
			requestCollect.targetId = activity.id;
			requestCollect.userId = xmlDB.getKeyStringValue("userid", null);// 用户id
			String authCode = xmlDB.getKeyStringValue("authCode", null);// 登陆标识
			show_prossdialog("");
			if (flag) {
				// Adds send targetType "7"; deletes set it to null so the reused bean does not
				// carry an earlier add's value.
				requestCollect.targetType = "7";
				collectOperateControl.requestAddCollect(requestCollect, authCode);
			}else {
				requestCollect.targetType = null;
				collectOperateControl.requestDeleteCollect(requestCollect, authCode);
			}
		}		
	}
	
	void joinActivityDialog(){
		if(cashGiftDialog == null){
			cashGiftDialog = new Dialog(ActivityDetailActivity.this, R.style.shareDialog);
			cashGiftDialog.setContentView(R.layout.dialog_join_activity);
			cashGiftDialog.setCanceledOnTouchOutside(false);
			
			dialog_cash_gift_name_et = (EditText)cashGiftDialog.findViewById(R.id.dialog_cash_gift_name_et);
			dialog_cash_gift_phone_et = (EditText)cashGiftDialog.findViewById(R.id.dialog_cash_gift_phone_et);
			
			dialog_cash_gift_commit_btn = (Button)cashGiftDialog.findViewById(R.id.dialog_cash_gift_commit_btn);
			dialog_cash_gift_commit_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					joinActivity();
				}
			});
		}
		
		// An already visible dialog is dismissed and shown again; its fields keep the previously
		// typed text.
		if (cashGiftDialog.isShowing()) {
			cashGiftDialog.dismiss();
		}
		cashGiftDialog.show();
	}
	/**
	 * Checks the name, then that the phone is non-empty, then its format via
	 * CommonUtil.checkPhoneNum. Each failure shows a toast and returns before any request is sent.
	 */
	void joinActivity(){
		if( requestJoinActivityBean ==null){
			requestJoinActivityBean = new RequestJoinActivityBean();
		}
		requestJoinActivityBean.userName = dialog_cash_gift_name_et.getText().toString().trim();
		if(requestJoinActivityBean.userName.length()==0){
			ToastUtil.showToast(ActivityDetailActivity.this, "请输入姓名！", false);
			return;
		}
		requestJoinActivityBean.phone= dialog_cash_gift_phone_et.getText().toString().trim();
		if(requestJoinActivityBean.phone.length()==0){
			ToastUtil.showToast(ActivityDetailActivity.this, "请输入联系方式！", false);
			return;
		}
		if(!CommonUtil.checkPhoneNum(requestJoinActivityBean.phone)){
			ToastUtil.showToast(ActivityDetailActivity.this, "请输入正确的联系方式！", false);
			return;
		}
		
		requestJoinActivityBean.createUser = xmlDB.getKeyStringValue("userid", null);
		
		// The target is the intent id with a fixed targetType of 1.
		requestJoinActivityBean.targetType = 1;
		requestJoinActivityBean.targetId = id;
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		// With no authCode or id, the method returns silently without a toast or a loading dialog.
		if(authCode==null||requestJoinActivityBean.targetId == null){
			return;
		}
		show_prossdialog("");
		joinActivityControl.requestJoinActivity(requestJoinActivityBean, authCode);
	}
	
	@Override
	public void exitFunction() {
		// Returns RESULT_VALUECHANGED_CODE only after a successful collect change, so the caller
		// can refresh.
		if(isCollectOperate){
			setResult(ConstInt.RESULT_VALUECHANGED_CODE);
		}
		super.exitFunction();
	}

	@Override
	public void getJoinActivityDate(ResultStringBean data) {
		cancle_prossdialog();
		if (data != null) {
			// Success closes the join dialog. RESULT_RELOGIN_CODE opens the base class's relogin
			// dialog with the server message.
			if (data.status == 1) {
				//提交成功
				ToastUtil.showToast(ActivityDetailActivity.this, "提交成功", false);
				if(cashGiftDialog.isShowing()){
					cashGiftDialog.dismiss();
				}
			}else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}else{
				ToastUtil.showToast(ActivityDetailActivity.this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(ActivityDetailActivity.this, R.string.request_error, false);
		}
	}
}
