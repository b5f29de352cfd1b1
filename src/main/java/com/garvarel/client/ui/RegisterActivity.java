/*
 * Lets a user register either by phone number with an SMS verification code or by mail address.
 * The radio group sets register_type and shows the matching input layout. register() validates
 * only that mode's fields, then the terms checkbox and connection state, opens a progress dialog
 * and sends the request through one of three control objects built in initParams. Each control
 * answers through one of the three callback interfaces, which closes the dialog and branches on
 * status. A successful code request starts a 60-second countdown: a Timer thread posts messages to
 * a Handler that relabels and disables the code button until the count reaches zero.
 */
package com.garvarel.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.R;
import com.garvarel.client.controls.CheckMsgAuthCodeControl;
import com.garvarel.client.controls.MailRegisterControl;
import com.garvarel.client.controls.RegisterControl;
import com.garvarel.client.interfaces.ResultLoginDataInterface;
import com.garvarel.client.interfaces.ResultMailRegisterInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.result.BaseReturnBean;
import com.garvarel.client.result.ResultLoginBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.ui.base.BaseFragmentActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.MD5;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseFragmentActivity implements ResultStringInterface,ResultLoginDataInterface,ResultMailRegisterInterface
{
	@ViewInject(R.id.title_back_btn)
	TextView title_back_btn;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.register_radiogroup_btn)
	RadioGroup register_radiogroup_btn;
	@ViewInject(R.id.phone_register_radio_btn)
	RadioButton phone_register_radio_btn;
	
	@ViewInject(R.id.mail_register_radio_btn)
	RadioButton mail_register_radio_btn;
	@ViewInject(R.id.regitster_phone_layout)
	LinearLayout regitster_phone_layout;
	@ViewInject(R.id.regitster_mail_layout)
	LinearLayout regitster_mail_layout;
	@ViewInject(R.id.read_terms_of_use_btn)
	CheckBox read_terms_of_use_btn;
	int read_terms_type=1; //1表示阅读用户协议  2表示不阅读用户协议
	int register_type=1;  //1表示手机注册  2表示邮箱注册
	
	@ViewInject(R.id.register_mailnum_et)
	EditText register_mailnum_et;
	@ViewInject(R.id.mail_register_psw_et)
	EditText mail_register_psw_et;
	@ViewInject(R.id.register_btn)
	Button register_btn;
	
	@ViewInject(R.id.register_phonenum_et)
	EditText register_phonenum_et;
	@ViewInject(R.id.verification_code_et)
	EditText verification_code_et;
	@ViewInject(R.id.ph_register_psw_et)
	EditText phone_register_psw_et;
	@ViewInject(R.id.get_verification_code_btn)
	Button get_verification_code_btn;
	
	
	/**
	 * Copied from the inputs, after trimming, during register(), so the send step at the end of
	 * that method can read them again.
	 */
	String mailNumber;
	String mail_password;
	String phoneNumber;
	String verifyCode;
	String phone_password;
	
	/**
	 * Seconds left in the code-button countdown. beginTask sets it to 60 and each Handler message
	 * lowers it by one.
	 */
	int timeCount;
	Timer timer;
	CountDownTask task;
	
	CheckMsgAuthCodeControl checkMsgAuthCodeControl;
	MailRegisterControl mailRegisterControl;
	RegisterControl registerControl;
	
	/**
	 * A single handler serves all five view ids. The binding only exists after ViewUtils.inject
	 * runs in onCreate.
	 */
	@OnClick({R.id.title_back_btn,R.id.get_verification_code_btn,R.id.register_btn,R.id.user_agreement_tv,R.id.read_terms_of_use_btn})
	public void btnClick(View v)
	{
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		// Copies the checkbox's checked state into read_terms_type on every click, because
		// register() reads the int rather than the checkbox.
		case R.id.read_terms_of_use_btn:
			if(read_terms_of_use_btn.isChecked())
			{
				read_terms_type=1;
			}else {
				read_terms_type=2;
			}
			break;
		case R.id.user_agreement_tv:
			Intent intent=new Intent();
			intent.setClass(this, MyWebActivity.class);
			intent.putExtra("typeNum",3);
			this.startActivity(intent);
			// Reads the same index, 3, from the parallel id and name string arrays, so both arrays
			// must have at least four entries.
			BdStatistics.logEvent(application.getBdStatistics(), this.getResources().getStringArray(R.array.bd_statistic_id_arr)[3], this.getResources().getStringArray(R.array.bd_statistic_name_arr)[3]);
			break;
		case R.id.register_btn:
			register();
			break;
		case R.id.get_verification_code_btn:
			getCheckNumber();
			break;
	
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Injection must come before initParams, initView and initListener, because initView and
		// initListener dereference injected views that would otherwise still be null.
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		BdStatistics.logEvent(application.getBdStatistics(), this.getResources().getStringArray(R.array.bd_statistic_id_arr)[1], this.getResources().getStringArray(R.array.bd_statistic_name_arr)[1]);
	}
	@Override
	protected void initParams()
	{
		// Each control receives this activity and reports back through the matching interface
		// method: code requests to getResultStringData, phone registration to getLoginResult, and
		// mail registration to getMailRegister.
		this.checkMsgAuthCodeControl=new CheckMsgAuthCodeControl(this);
		this.mailRegisterControl=new MailRegisterControl(this);
		this.registerControl=new RegisterControl(this);
	}
	@Override
	protected void initView()
	{
		title_name_tv.setText(R.string.app_name);
		
	}
	@Override
	protected void initListener()
	{
		register_radiogroup_btn.setOnCheckedChangeListener(onCheckedListener);
	}

	/**
	 * 单选标签点击事件
	 */
	RadioGroup.OnCheckedChangeListener  onCheckedListener=new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Hidden layouts use INVISIBLE, so they keep their space and their typed text.
			// register() reads only the fields of the current register_type, so text left in the
			// other layout is ignored.
			switch (checkedId) {
			case R.id.phone_register_radio_btn:
				register_type=1;
				regitster_mail_layout.setVisibility(View.INVISIBLE);
				regitster_phone_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.mail_register_radio_btn:
				register_type=2;
				regitster_mail_layout.setVisibility(View.VISIBLE);
				regitster_phone_layout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * 获取验证码
	 */
	private void getCheckNumber()
	{
		// The trimmed text is checked for length before format. For example, "1380013800" (10
		// digits) gives the digit-count toast, an empty field gives the "enter a correct number"
		// toast, and only 11 characters reach CommonUtil.checkPhoneNum.
		String currentCheckPhoneNumber = null;
		currentCheckPhoneNumber=register_phonenum_et.getText().toString().trim();
		if(currentCheckPhoneNumber!=null&&currentCheckPhoneNumber.length()==11)
		{
			if(!CommonUtil.checkPhoneNum(currentCheckPhoneNumber)) {
				ToastUtil.showToast(this,"请输入正确的手机号", false);
			}else {
				//发送验证码
				this.show_prossdialog("获取验证码...");
				// The dialog shown here is closed by getResultStringData whatever the outcome.
				this.checkMsgAuthCodeControl.requestRegisterCheckAuthCodeByPhone(currentCheckPhoneNumber);
			}
			
		}else if(currentCheckPhoneNumber!=null&&currentCheckPhoneNumber.length()>0&&currentCheckPhoneNumber.length()!=11)
		{
			ToastUtil.showToast(this,"手机号位数错误", false);
		}else {
			ToastUtil.showToast(this,"请输入正确的手机号", false);
		}
	}
	
	/**
	 * 注册请求
	 */
	void register()
	{
		// Checks stop at the first failure and show one toast. Phone mode checks the number
		// (non-empty, 11 characters, valid format), then a non-empty code, then the password. Mail
		// mode checks a non-empty, well-formed address, then the password.
		if(register_type==1)
		{
			phoneNumber=register_phonenum_et.getText().toString().trim();
			if(phoneNumber!=null&&phoneNumber.length()>0) {
				if(phoneNumber.length()!=11) {
					ToastUtil.showToast(this,"手机号位数错误", false);
					return;
				}
				else {
					if(!CommonUtil.checkPhoneNum(phoneNumber))
					{
						ToastUtil.showToast(this,"请输入正确的手机号码", false);
						return;
					}
				}
			}else {
				ToastUtil.showToast(this,"请输入手机号",false);
				return;
			}
			
		verifyCode=verification_code_et.getText().toString().trim();
		if(verifyCode==null||verifyCode.length()==0)
		{
			ToastUtil.showToast(this,"请输入验证码",false);
			return;
		}
		phone_password=phone_register_psw_et.getText().toString().trim();
		if(phone_password==null||phone_password.length()==0)
		{
			ToastUtil.showToast(this,"请输入密码",false);
			return;
		}
		// The trimmed password length must lie between 6 and 18 inclusive. For example, "abc12"
		// (5) is rejected and an 18-character password passes.
		if (phone_password.length()<6||phone_password.length()>18) {
			ToastUtil.showToast(this,"密码长度只能在6-18位字符之间", false);
			return;
		}
		}else {
			mailNumber=register_mailnum_et.getText().toString().trim();
			if(mailNumber==null||mailNumber.length()==0)
			{
				ToastUtil.showToast(this,"请输入真实邮箱",false);
				return;
			}
			if(!CommonUtil.checkMailNum(mailNumber))
			{
				ToastUtil.showToast(this,"请输入正确的邮箱",false);
				return;
			}
			mail_password=mail_register_psw_et.getText().toString().trim();
			if(mail_password==null||mail_password.length()<=0)
			{
				ToastUtil.showToast(this,"请输入密码",false);
				return;
			}
			if (mail_password.length()<6||mail_password.length()>18) {
				ToastUtil.showToast(this,"密码长度只能在6-18位字符之间", false);
				return;
			}
		}
		// The terms check comes after the field checks, so field errors are reported before the
		// agreement reminder.
		if(read_terms_type!=1)
		{
			ToastUtil.showToast(this,"请阅读并同意用户协议",false);
			return;
		}
		// conncetState is inherited. When it is false, only the net_error toast appears; no dialog
		// opens and no request is sent.
		if(conncetState)
		{
			show_prossdialog("正在注册...");
			if(register_type==1)
			{
				this.registerControl.requestRegisterByPhone(phoneNumber, phone_password, verifyCode);
			}else {
				this.mailRegisterControl.requestRegisterByMail(mailNumber, mail_password);
			}
			
		}else {
			ToastUtil.showToast(this, R.string.net_error,false);
		}
	}
	
	/**
	 * 验证码回调
	 */
	@Override
	public void getResultStringData(ResultStringBean data) {
		// The dialog is closed before any branch, so it also closes on a null bean.
		cancle_prossdialog();
		if(data!=null)
		{
			// Status 1 is success, RESULT_RELOGIN_CODE opens the re-login dialog with the server
			// message, and any other status shows errorMsg. A null bean shows the generic request
			// error.
			if(data.status==1)
			{
				ToastUtil.showToast(this, "获取验证码成功",false);
				// The countdown starts only on status 1, so after any failure the code button
				// stays enabled for an immediate retry.
				beginTask();
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE) {
				showReLoginDialog(data.errorMsg);
			}else
			{
				ToastUtil.showToast(this, data.errorMsg,false);
			}
		}else
		{
			ToastUtil.showToast(this, R.string.request_error,false);
		}
	}
	
	/**
	 * 获取登录注册结果
	 */
	@Override
	public void getLoginResult(ResultLoginBean data) {
		cancle_prossdialog();
		if(data!=null)
		{
			if(data.status==1)
			{
				ToastUtil.showToast(this, "注册成功",false);
				
				// Each returned user field is saved only when non-null. Missing fields leave any
				// earlier stored value untouched. The password is stored as its MD5 encoding, not
				// the returned text.
				if(this.xmlDB!=null&&data.returnSingleObject!=null)
				{
					if(data.returnSingleObject.id!=null)
					{
						this.xmlDB.saveKey("userid", data.returnSingleObject.id);
					}
					if(data.returnSingleObject.username!=null)
					{
						this.xmlDB.saveKey("loginname", data.returnSingleObject.username);
					}
					if(data.returnSingleObject.authCode!=null)
					{
						this.xmlDB.saveKey("authCode", data.returnSingleObject.authCode);
					}
					if(data.returnSingleObject.password!=null)
					{
						//存储用户密码的MD5值即可
						this.xmlDB.saveKey("loginpassword", MD5.encode(data.returnSingleObject.password));
					}
				}
				// RESULT_REGISTERSUCCESS_CODE is set on both success paths, phone here and mail below.
				this.setResult(ConstInt.RESULT_REGISTERSUCCESS_CODE);
				// setResult must run before exitFunction so that the calling screen receives the
				// success code.
				this.exitFunction();
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE) {
				showReLoginDialog(data.errorMsg);
			}else
			{
				ToastUtil.showToast(this, data.errorMsg,false);
			}
		}else
		{
			ToastUtil.showToast(this, R.string.request_error,false);
		}
	}
	
	/**
	 * 邮箱注册回调
	 */
	@Override
	public void getMailRegister(BaseReturnBean data) {
		// Unlike the phone path, a mail success stores no user data and only sets the result code
		// before leaving.
		cancle_prossdialog();
		if(data!=null)
		{
			if(data.status==1)
			{
				ToastUtil.showToast(this, "注册成功",false);
				this.setResult(ConstInt.RESULT_REGISTERSUCCESS_CODE);
				this.exitFunction();
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE) {
				showReLoginDialog(data.errorMsg);
			}else
			{
				ToastUtil.showToast(this, data.errorMsg,false);
			}
		}else
		{
			ToastUtil.showToast(this, R.string.request_error,false);
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		// Stops the countdown during teardown so that no further ticks reach the handler.
		cancelTimerTask();
	}

	/**
	 * 倒计时辅助类
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The count is lowered before it is tested. From 60, the first tick shows "59秒", and
			// the sixtieth tick reaches 0, restores the button text, re-enables the button and
			// stops the timer.
			timeCount--;
			if(timeCount==0)
			{
				//倒计时结束
				get_verification_code_btn.setText(R.string.get_phone_checknumber_angin);
				get_verification_code_btn.setEnabled(true);
				cancelTimerTask();
			}else {
				get_verification_code_btn.setText(timeCount+"秒");
				get_verification_code_btn.setEnabled(false);
			}
		}
		
	};
	
	/**
	 * The first tick comes after 1000 ms and then every 1000 ms, so 60 ticks last about 60 s. Each
	 * call cancels a running countdown and creates a new Timer.
	 */
	void beginTask()
	{
		// Cancelling first means a second successful code request restarts the count from 60
		// instead of running two timers.
		cancelTimerTask();
		timer=new Timer();
		task=new CountDownTask();
		timeCount=60;
		timer.schedule(task, 1000, 1000);
	}
	
	void cancelTimerTask()
	{
		// Both references are cleared after cancelling, so later calls, such as from destoryRes
		// after the countdown has ended, do nothing.
		if(task!=null)
		{
			task.cancel();
			task=null;
		}
		if(timer!=null)
		{
			timer.cancel();
			timer=null;
		}
	}
	/**
	 * 倒计时任务
	 */
	class CountDownTask extends TimerTask
	{
		@Override
		public void run()
		{
			// run() executes on the Timer's background thread, so it only posts an empty message.
			// The button is changed in handleMessage, on the thread that created the handler.
			handler.sendEmptyMessage(0);
		}
		
	}
	
}
