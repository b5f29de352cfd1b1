/*
 * FragmentActivity counterpart of the plain base activity. onCreate fills the shared fields, the
 * back key goes to exitFunction and one progress dialog is reused. onDestroy dismisses that dialog
 * before calling destoryRes, and a re-login dialog is offered.
 */
package com.dalmeto.foundation.ui.base;

import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalmeto.foundation.utils.NetManagerUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.staticvalue.ConstInt;
import com.garvarel.client.ui.LoginActivity;
import com.garvarel.client.ui.R;

/**
 * FragmentActivity 基类: 公共字段在 onCreate 中初始化; 子类自己调用 initParams/initView/initListener,
 * onDestroy 时调用 destoryRes。
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected XmlDB xmlDB;
	protected Resources res;
	/**
	 * Public, so code holding this activity, such as its fragments, can read the application
	 * object directly.
	 */
	public MyApplication application;
	/** 网络是否可用, onCreate 时取得 */
	protected boolean conncetState;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xmlDB = XmlDB.getInstance(this);
		res = getResources();
		application = (MyApplication) getApplication();
		// Snapshot taken once per creation; it is not refreshed when connectivity changes.
		conncetState = NetManagerUtil.isConnectNet(this);
	}

	protected void initParams() {
	}

	protected void initView() {
	}

	protected void initListener() {
	}

	/** 释放资源, onDestroy 时调用 */
	public void destoryRes() {
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before subclass cleanup and before the framework tears down the
		// window.
		cancle_prossdialog();
		destoryRes();
		super.onDestroy();
	}

	/** 退出当前界面(调用者先 setResult) */
	public void exitFunction() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed; override exitFunction to set a result or to intercept leaving.
			exitFunction();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void show_prossdialog(String msg) {
		// Created on first use and reused; calling again while it is visible only replaces the
		// message.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	public void cancle_prossdialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/** 登录失效, 提示重新登录 */
	public void showReLoginDialog(String msg) {
		new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The result is delivered to onActivityResult here under
						// REQUEST_LOGINACTIVITY_CODE; the negative button only dismisses.
						startActivityForResult(new Intent(BaseFragmentActivity.this, LoginActivity.class), ConstInt.REQUEST_LOGINACTIVITY_CODE);
					}
				}).setNegativeButton(R.string.canceld, null).show();
	}
}
