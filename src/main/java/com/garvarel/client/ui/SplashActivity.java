/*
 * Runs the startup checks and then opens the guide or the main screen. It starts the location
 * service and checks storage and network. After a 2-second delay it registers the device token if
 * that hasn't succeeded yet, then asks the server whether this version needs an update. Control
 * passes from the handler to addToken or queryVersion, and the token callback always goes on to
 * queryVersion. The version callback either opens the update screen or calls goNext, which picks
 * the guide or the main screen from a stored flag. The add_token flag in xmlDB is set once the
 * server reports success, and from then on the token request is skipped.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.garvarel.client.R;
import com.garvarel.client.bean.VersionBean;
import com.garvarel.client.controls.AddTokenControl;
import com.garvarel.client.controls.VersionControl;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.interfaces.ResultVersionInterface;
import com.garvarel.client.request.RequestAddTokenBean;
import com.garvarel.client.request.RequestVersionBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.result.ResultVersionBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.service.MyLocationService;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ClearAppFileTask;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;

public class SplashActivity extends BaseActivity implements
		ResultVersionInterface, ResultStringInterface {

	final int LOAD_DATA_MSG = 1000;
	/**
	 * Kept from the version reply so that onActivityResult can tell a forced update from an
	 * optional one when the update screen returns.
	 */
	VersionBean versionBean;
	AddTokenControl addTokenControl;

	VersionControl versionControl;
	boolean isAddToekn;

	RequestVersionBean requestVersionBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//开启后台
		Intent intent = new Intent(this, MyLocationService.class);
		// Started before the storage and network checks; the exitFunction override below stops it
		// again.
		this.startService(intent);
		
		
		// Without an SD card the app closes. With no connection, the base class's network dialog
		// decides what happens next through netErrorDialogCancel or netErrorDialogDimiss.
		if(!CommonUtil.sdCardIsAvailable())
		{
			ToastUtil.showToast(this, "请检查SD卡是否存在", false);
			exitFunction();
		}
		else if(!conncetState)
			showNetErroeDialog(true);
		else
		{
			// The work itself runs in handleMessage once the 2000 ms delay has passed.
			handler.sendEmptyMessageDelayed(LOAD_DATA_MSG, 2000);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		// Drops a start message that is still pending, so handleMessage can't start requests after
		// these resources are released.
		handler.removeMessages(LOAD_DATA_MSG);
		if(versionControl!=null)
		{
			versionControl.destory();
			versionControl = null;
		}
		
		requestVersionBean = null;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_DATA_MSG:

				// Read fresh on each run because getResultStringData may have saved it since the
				// last launch.
				isAddToekn = xmlDB.getKeyBooleanValue("add_token", false);
				if (isAddToekn)
					queryVersion();
				else
					addToken();

				break;

			}
		};
	};
	/**
	 * Reuses one request bean and control across calls and refreshes version from the installed
	 * app each time; type, appType and the second argument are sent as they stand.
	 */
	void queryVersion()
	{
		if (requestVersionBean == null)
			requestVersionBean = new RequestVersionBean();
		requestVersionBean.version = CommonUtil.getVersion(this);
		requestVersionBean.type = 1;
		requestVersionBean.appType = 2;

		if (versionControl == null)
			versionControl = new VersionControl(this);
		versionControl.requestVersionData(requestVersionBean,
				"123");

	}
	@Override
	public void getVersionData(ResultVersionBean data) {
		// Every outcome except a non-zero isMustUpdate ends in goNext: a null reply (after an
		// error toast), a status other than 1, or an empty returnSingleObject.
		if (data != null) {
			if (data.status == 1) {
				versionBean = data.returnSingleObject;
				if (versionBean != null) {
					//0 不需要更新，1 选择更新 2 强制更新
					if (versionBean.isMustUpdate == 0) 
						goNext();
					else {
						// Any non-zero isMustUpdate opens the update screen. Its result comes back
						// in onActivityResult under REQUEST_VERSIONUPDATEACTIVITY_CODE.
						Intent intent = new Intent(this,
								VersionUpdateActivity.class);
						// A null updateContent is sent as an empty string, so the update screen
						// always gets text.
						intent.putExtra(
								"describtion",
								data.returnSingleObject.updateContent == null ? ""
										: data.returnSingleObject.updateContent);
						intent.putExtra("KEY_VALUE_TYPE",
								data.returnSingleObject.isMustUpdate);
						intent.putExtra("filepath",
								data.returnSingleObject.downloadUrl);
						startActivityForResult(intent, ConstInt.REQUEST_VERSIONUPDATEACTIVITY_CODE);

					}
				}
				else
					goNext();



			} else {
				goNext();
			}

		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
			goNext();
		}

	}

	private void goNext() {
		// Defaults to true, so when no value is stored the guide is shown.
		boolean isNeedGuide = xmlDB.getKeyBooleanValue("isNeedGuide_v2.0", true);
		Intent intent = new Intent();

		if (isNeedGuide) {
			intent.setClass(this, GuideActivity.class);
			new ClearAppFileTask().execute(res.getString(R.string.app_name));
		} else
			intent.setClass(this, MainActivity.class);
		this.startActivity(intent);
		exit();
	}



	@Override
	protected void netErrorDialogCancel() {
		super.netErrorDialogCancel();
		// Cancelling the network dialog skips both the token and the version request and goes
		// straight on.
		goNext();
	}

	@Override
	protected void netErrorDialogDimiss() {
		super.netErrorDialogDimiss();
		// Dismissing the dialog repeats the handleMessage branch, but without the 2-second delay.
		isAddToekn = xmlDB
				.getKeyBooleanValue("add_token", false);
		if (isAddToekn)
			queryVersion();
		else
			addToken();

	}

	@Override
	public void exitFunction() {
		Intent intent = new Intent(this, MyLocationService.class);
		this.stopService(intent);
		super.exitFunction();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstInt.REQUEST_VERSIONUPDATEACTIVITY_CODE:
			// RESULT_EXIT_CODE (the update screen started the installer) exits. Otherwise a forced
			// update (2) still exits, and an optional one continues. With versionBean null, nothing
			// happens.
			if(resultCode == ConstInt.RESULT_EXIT_CODE)
				exitFunction();
			else
			{
				if (versionBean != null) {
					if (versionBean.isMustUpdate == 2) 
						exitFunction();
					else
						goNext();



				}
			}
			
			break;
		}
	}

	/**
	 * 添加token
	 */
	void addToken() {
		// Guarded by the field the caller has just loaded, so with isAddToekn true nothing is
		// sent.
		if(!isAddToekn)
		{
			if (addTokenControl == null)
				addTokenControl = new AddTokenControl(this);
			RequestAddTokenBean request = new RequestAddTokenBean();
			// The device id is what gets registered as the token.
			request.token = CommonUtil.getDeviceId(this);
			addTokenControl.requestAddToken(request);
		}
		
	}

	@Override
	public void getResultStringData(ResultStringBean data) {
		if (data != null) {
			if (data.status == 1)
				xmlDB.saveKey("add_token", true);
		}
		// Runs whatever the token reply was. A failed registration leaves the flag unset for the
		// next launch but never blocks startup.
		queryVersion();
	}

}
