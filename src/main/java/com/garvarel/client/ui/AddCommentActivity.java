/*
 * Posts a comment on a target named by the "targetId" and "type" intent extras, with one of three
 * grades plus an optional average price and text. The radio group listener keeps tabIndex in step
 * with the checked button and recolors the labels. commit turns tabIndex into discussType and
 * sends the request through AddCommentControl, which replies in getAddCommentData. On success the
 * screen returns RESULT_COMMENTLIST_CODE and closes.
 */
package com.garvarel.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvarel.client.R;
import com.garvarel.client.controls.AddCommentControl;
import com.garvarel.client.interfaces.ResultAddCommentInterface;
import com.garvarel.client.request.RequestAddCommentBean;
import com.garvarel.client.result.BaseReturnBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 添加评论界面
 * 
 */
public class AddCommentActivity extends BaseActivity implements ResultAddCommentInterface{

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	
	String targetId;//评论对象Id
	int type;//评论对象类型
	
	@ViewInject(R.id.activity_addcomment_rg)
	RadioGroup activity_addcomment_rg;
	@ViewInject(R.id.activity_addcomment_good_rbtn)
	RadioButton activity_addcomment_good_rbtn;
	@ViewInject(R.id.activity_addcomment_common_rbtn)
	RadioButton activity_addcomment_common_rbtn;
	@ViewInject(R.id.activity_addcomment_bad_rbtn)
	RadioButton activity_addcomment_bad_rbtn;
	@ViewInject(R.id.activity_addcomment_consume_et)
	EditText activity_addcomment_consume_et;
	@ViewInject(R.id.activity_addcomment_evaluate_et)
	EditText activity_addcomment_evaluate_et;
	
	AddCommentControl addCommentControl;
	RequestAddCommentBean requestAddCommentBean;
	String authCode;
	/**
	 * 0, 1 and 2 stand for the good, common and bad buttons. It starts at 0 to match initView's
	 * setTabTextColor(0).
	 */
	int tabIndex = 0;
	
	@OnClick({
		R.id.title_back_btn,
		R.id.activity_addcomment_btn
	})
	public void btnClick(View view){
		switch (view.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.activity_addcomment_btn:
			commit();
			break;

		default:
			break;
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		ViewUtils.inject(this); // 注入view和事件
		initParams();
		initView();
		// The listener is attached after initView has colored the default tab.
		initListener();
	}
	
	
	@Override
	protected void initParams() {
		if(getIntent() != null){
			targetId = getIntent().getStringExtra("targetId");
			type = getIntent().getIntExtra("type", 0);
		}
		addCommentControl = new AddCommentControl(this);
	}

	
	@Override
	protected void initView() {
		title_name_tv.setText("添加评论");
		setTabTextColor(0);
	}

	
	@Override
	protected void initListener() {
		activity_addcomment_rg.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An unknown checkedId leaves tabIndex unchanged but still recolors all three labels.
			switch (checkedId) {
			case R.id.activity_addcomment_good_rbtn:				
				tabIndex = 0;
				break;
			case R.id.activity_addcomment_common_rbtn:
				tabIndex = 1;				
				break;
			case R.id.activity_addcomment_bad_rbtn:
				tabIndex = 2;
				break;
			default:
				break;
			}
			setTabTextColor(tabIndex);
		}
	};
	
	/**
	 * Each button is colored independently; an index outside 0 to 2 leaves all three in the hint
	 * color.
	 */
	void setTabTextColor(int index){
		//选中项用标题色，其余用提示色
		if(index == 0){
			activity_addcomment_good_rbtn.setTextColor(res.getColor(R.color.title));
		}else{
			activity_addcomment_good_rbtn.setTextColor(res.getColor(R.color.hint));
		}
		
		if(index == 1){
			activity_addcomment_common_rbtn.setTextColor(res.getColor(R.color.title));
		}else{
			activity_addcomment_common_rbtn.setTextColor(res.getColor(R.color.hint));
		}
		
		if(index == 2){
			activity_addcomment_bad_rbtn.setTextColor(res.getColor(R.color.title));
		}else{
			activity_addcomment_bad_rbtn.setTextColor(res.getColor(R.color.hint));
		}
	}
	
	void commit(){		
		if(requestAddCommentBean == null){
			requestAddCommentBean = new RequestAddCommentBean();
		}
		requestAddCommentBean.type = type;
		requestAddCommentBean.targetId = targetId;			// 目标
		// Sent as 1-based text: a bad rating with tabIndex 2 sends "3".
		requestAddCommentBean.discussType = String.valueOf(tabIndex+1);   // 评论类型 
		requestAddCommentBean.userId = xmlDB.getKeyStringValue("userid", null);	// 用户
		requestAddCommentBean.userName = xmlDB.getKeyStringValue("loginname", null);	// 用户名
		requestAddCommentBean.avgPrice = activity_addcomment_consume_et.getText().toString().trim();		// 评论人均消费
		// Blank price and blank content are sent as null rather than an empty string.
		if (requestAddCommentBean.avgPrice==null||requestAddCommentBean.avgPrice.length()==0) {
			requestAddCommentBean.avgPrice=null;
		}
		requestAddCommentBean.content=activity_addcomment_evaluate_et.getText().toString().trim();// 评论文字内容
		if (requestAddCommentBean.content==null ||requestAddCommentBean.content.length()==0) {
			requestAddCommentBean.content=null;
		}
		// Content is optional: null passes, but 1 to 9 characters after trimming are rejected. For
		// example, a 9-character text fails and a 10-character text passes.
		if(requestAddCommentBean.content!=null  && requestAddCommentBean.content.length()>0 && requestAddCommentBean.content.length()<10){
			ToastUtil.showToast(AddCommentActivity.this, "评论需大于10个字", false);
			return;
		}
		authCode = xmlDB.getKeyStringValue("authCode", null) ;						// 登录凭证
		// With no connection, nothing is sent and the request bean keeps the values just filled
		// in.
		if(conncetState){
			show_prossdialog("添加评论...");
			addCommentControl.requestAddComment(requestAddCommentBean, authCode);
		}else{
			ToastUtil.showToast(AddCommentActivity.this, "网络错误!", false);
		}
	}
	
	@Override
	public void getAddCommentData(BaseReturnBean data) {
		cancle_prossdialog();
		if (data != null) {
			// Success returns RESULT_COMMENTLIST_CODE and closes. RESULT_RELOGIN_CODE opens the
			// relogin dialog, and other statuses toast the server's errorMsg.
			if (data.status == 1) {
				ToastUtil.showToast(AddCommentActivity.this, "评论成功", false);
				setResult(ConstInt.RESULT_COMMENTLIST_CODE);
				exitFunction();
			}else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}else{
				ToastUtil.showToast(AddCommentActivity.this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(AddCommentActivity.this, R.string.request_error, false);
		}
	}

	
}
