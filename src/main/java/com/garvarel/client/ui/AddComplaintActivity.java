/*
 * Lets a logged-in user file a complaint against the shop passed in the "shopid" extra. commit
 * reads the checked reason and the optional free text, then sends them through AddComplaintControl
 * with the user id and authCode stored in xmlDB. getAddComplaintData closes the progress dialog
 * and then closes the screen, asks the user to log in again, or shows the error.
 */
package com.garvarel.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.garvarel.client.controls.AddComplaintControl;
import com.garvarel.client.interfaces.ResultAddComplaintDataInterface;
import com.garvarel.client.request.RequestAddComplaintBean;
import com.garvarel.client.result.BaseReturnBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 投诉商铺: 投诉原因和补充说明, 需要登录 (extra "shopid")
 */
public class AddComplaintActivity extends BaseActivity implements ResultAddComplaintDataInterface {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.complaint_reason_rg)
	RadioGroup complaint_reason_rg;
	@ViewInject(R.id.complaint_content_et)
	EditText complaint_content_et;

	String shopId;
	AddComplaintControl addComplaintControl;

	@OnClick({ R.id.title_back_btn, R.id.complaint_commit_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.complaint_commit_btn:
			commit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_complaint);
		ViewUtils.inject(this);
		initParams();
		initView();
	}

	@Override
	protected void initParams() {
		shopId = getIntent().getStringExtra("shopid");
		addComplaintControl = new AddComplaintControl(this);
	}

	@Override
	protected void initView() {
		title_name_tv.setText("投诉");
	}

	void commit() {
		// With no reason checked, the group reports -1, and findViewById returns null for that id.
		RadioButton checked = (RadioButton) findViewById(complaint_reason_rg.getCheckedRadioButtonId());
		if (checked == null) {
			ToastUtil.showToast(this, "请选择投诉原因", false);
			return;
		}
		// conncetState is the connectivity flag kept by the base activity; offline submissions
		// stop here, before any dialog is shown.
		if (!conncetState) {
			ToastUtil.showToast(this, R.string.check_net, false);
			return;
		}
		RequestAddComplaintBean request = new RequestAddComplaintBean();
		request.shopId = shopId;
		request.userId = xmlDB.getKeyStringValue("userid", null);
		// The reason sent is the label text of the checked button, not its id.
		request.reason = checked.getText().toString();
		request.otherReason = complaint_content_et.getText().toString().trim();
		show_prossdialog("提交中...");
		// Either user id or authCode may be null if the user is not logged in; the server's reply
		// then decides the outcome.
		addComplaintControl.requestAddComplaint(request, xmlDB.getKeyStringValue("authCode", null));
	}

	@Override
	public void getAddComplaintData(BaseReturnBean data) {
		cancle_prossdialog();
		if (data == null) {
			ToastUtil.showToast(this, R.string.request_error, false);
		} else if (data.status == 1) {
			ToastUtil.showToast(this, "投诉成功", false);
			exitFunction();
		} else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {
			showReLoginDialog(data.errorMsg);
		} else {
			ToastUtil.showToast(this, data.errorMsg, false);
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		// The null check and reset make repeated teardown harmless.
		if (addComplaintControl != null) {
			addComplaintControl.destory();
			addComplaintControl = null;
		}
	}
}
