/*
 * Takes an account name and password, checks them locally and sends them through LoginControl.
 * getLoginResult stores the session keys in xmlDB and leaves with RESULT_VALUECHANGED_CODE. The
 * register and forgotten-password buttons start their screens for a result. Of those results, only
 * a register result of RESULT_REGISTERSUCCESS_CODE, arriving while an authCode is already stored,
 * also closes this screen. A "LoginName" extra prefills the name field.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.MD5;
import com.dalmeto.foundation.utils.ToastUtil;
import com.garvarel.client.controls.LoginControl;
import com.garvarel.client.interfaces.ResultLoginDataInterface;
import com.garvarel.client.result.ResultLoginBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登录. Saves authCode, userid, loginname and loginpassword as RegisterActivity does and returns
 * 2001; registration (1004, result 2008) and the forgotten password (1008) start from here.
 */
public class LoginActivity extends BaseActivity implements ResultLoginDataInterface {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.login_name_et)
	EditText login_name_et;
	@ViewInject(R.id.login_psw_et)
	EditText login_psw_et;
	@ViewInject(R.id.login_btn)
	Button login_btn;

	LoginControl loginControl;

	@OnClick({ R.id.title_back_btn, R.id.login_btn, R.id.login_register_btn, R.id.login_forget_psw_btn })
	public void btnClick(View v) {
		// One Intent is built for every click, even when the back or login button does not use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.login_register_btn:
			intent.setClass(this, RegisterActivity.class);
			startActivityForResult(intent, ConstInt.REQUEST_REGISTERACTIVITY_CODE);
			break;
		case R.id.login_forget_psw_btn:
			intent.setClass(this, ForgetPasswordActivity.class);
			// Passes the trimmed name typed so far, possibly empty, to the forgotten-password
			// screen.
			intent.putExtra("loginName", login_name_et.getText().toString().trim());
			startActivityForResult(intent, ConstInt.REQUEST_FINDPASSWORDACTIVITY_CODE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		initParams();
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_name_tv.setText("登录");
		// The extra read here is "LoginName", with a capital L, while the forgotten-password
		// screen is given "loginName".
		String name = getIntent().getStringExtra("LoginName");
		if (name != null) {
			login_name_et.setText(name);
		}
	}

	void login() {
		// Both fields are trimmed, so input made only of spaces counts as empty and outer spaces
		// are never sent.
		String name = login_name_et.getText().toString().trim();
		String password = login_psw_et.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtil.showToast(this, "请输入账号", false);
			return;
		}
		if (password.length() == 0) {
			ToastUtil.showToast(this, "请输入密码", false);
			return;
		}
		// conncetState comes from BaseActivity; when it is false no dialog is shown and no request
		// is made.
		if (!conncetState) {
			ToastUtil.showToast(this, R.string.check_net, false);
			return;
		}
		// The control is created on the first attempt and reused for later attempts.
		if (loginControl == null) {
			loginControl = new LoginControl(this);
		}
		// The dialog is dismissed at the start of getLoginResult.
		show_prossdialog("登录中...");
		loginControl.requestLogin(name, password);
	}

	@Override
	public void getLoginResult(ResultLoginBean data) {
		cancle_prossdialog();
		// A null reply shows request_error, status 1 with a user object saves the session and
		// leaves, and anything else, including status 1 without an object, shows data.errorMsg as
		// it stands.
		if (data == null) {
			ToastUtil.showToast(this, R.string.request_error, false);
		} else if (data.status == 1 && data.returnSingleObject != null) {
			xmlDB.saveKey("userid", data.returnSingleObject.id);
			xmlDB.saveKey("loginname", data.returnSingleObject.username);
			xmlDB.saveKey("authCode", data.returnSingleObject.authCode);
			// The stored password is the MD5 of the password field as it reads when the reply
			// arrives, trimmed, not a value taken from the reply.
			xmlDB.saveKey("loginpassword", MD5.encode(login_psw_et.getText().toString().trim()));
			// The result is set before exitFunction so that the caller receives it.
			setResult(ConstInt.RESULT_VALUECHANGED_CODE);
			exitFunction();
		} else {
			ToastUtil.showToast(this, data.errorMsg, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 手机注册成功后已保存登录信息; 邮箱注册后仍需在此登录
		if (requestCode == ConstInt.REQUEST_REGISTERACTIVITY_CODE && resultCode == ConstInt.RESULT_REGISTERSUCCESS_CODE && xmlDB.getKeyStringValue("authCode", "").length() > 0) {
			setResult(ConstInt.RESULT_VALUECHANGED_CODE);
			exitFunction();
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		// The control exists only after a first login attempt, so it may still be null here.
		if (loginControl != null) {
			loginControl.destory();
			loginControl = null;
		}
	}
}
