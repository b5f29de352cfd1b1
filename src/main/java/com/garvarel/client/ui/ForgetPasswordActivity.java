/*
 * Lets a user reset a password with a verification code sent to either a phone number or an email
 * address. The radio group picks which form is shown and sets findpsw_type. A get-code button sets
 * getcheck_num, checks that form's address and asks CheckMsgAuthCodeControl for a code. A
 * successful reply starts a sixty-second Timer countdown that relabels the button through the
 * handler. The finish button validates the visible form and sends account, new password and code
 * through ModifyPasswordControl; success sets a result code and leaves. The timer, task and
 * timeCount fields are shared by beginTask, the handler, cancelTimerTask and destoryRes.
 */
package com.garvarel.client.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.controls.CheckMsgAuthCodeControl;
import com.garvarel.client.controls.ModifyPasswordControl;
import com.garvarel.client.interfaces.ResultBaseDataInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.result.BaseReturnBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.ui.base.BaseFragmentActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends BaseFragmentActivity implements ResultStringInterface, ResultBaseDataInterface{
	/**
	 * 用户手机号或邮箱
	 */
	String loginName;
	
	/**
	 * 标题
	 */
	@ViewInject(R.id.title_back_btn)
	TextView title_back_btn;
	
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	
	/**
	 * 选择找回方式
	 */
	@ViewInject(R.id.findpsw_radiogroup_btn)
	RadioGroup findpsw_radiogroup_btn;
	
	/**
	 * 手机
	 */
	@ViewInject(R.id.phone_findpsw_radio_btn)
	RadioButton phone_findpsw_radio_btn;
	
	/**
	 * 邮箱
	 */
	@ViewInject(R.id.mail_findpsw_radio_btn)
	RadioButton mail_findpsw_radio_btn;
	
	/**
	 * 手机找回密码
	 */
	@ViewInject(R.id.findpsw_phone_layout)
	LinearLayout findpsw_phone_layout;
	
	/**
	 * 邮箱找回密码
	 */
	@ViewInject(R.id.findpsw_mail_layout)
	LinearLayout findpsw_mail_layout;
	
	
	/**
	 * 手机找回
	 */
	@ViewInject(R.id.register_phonenum_et)
	EditText register_phonenum_et;
	
	/**
	 * New password of the phone route, read by findPsw.
	 */
	@ViewInject(R.id.ph_register_psw_et)
	EditText ph_register_psw_et;
	
	@ViewInject(R.id.verification_code_et)
	EditText verification_code_et;
	
	
	@ViewInject(R.id.get_verification_code_btn)
	Button get_verification_code_btn;
	
	@ViewInject(R.id.findpsw_btn)
	Button findpsw_btn;  //完成
	
	
	/**
	 * 邮箱找回
	 */
	@ViewInject(R.id.findpsw_mailnum_et)
	EditText findpsw_mailnum_et;
	
	/**
	 * New password of the email route, read by findPsw as mail_password.
	 */
	@ViewInject(R.id.register_psw_et)
	EditText register_psw_et;
	
	@ViewInject(R.id.mail_verification_code_et)
	EditText mail_verification_code_et;
	
	@ViewInject(R.id.mail_get_verification_code_btn)
	Button mail_get_verification_code_btn;
	
	
	/**
	 * Chooses which form findPsw validates and submits; only the radio listener changes it.
	 */
	int findpsw_type = 1;  //1、手机 2、邮箱
	String phone_username;  //手机号码
	String phone_password;
	String phone_verifyCode;   //验证码
	
	String mail_username;  //邮箱
	String mail_password;
	String mail_verifyCode;   //验证码
	
	/**
	 * 请求验证码
	 */
	CheckMsgAuthCodeControl checkMsgAuthCodeControl;
	
	/**
	 * 修改密码
	 */
	ModifyPasswordControl modifyPasswordControl;
	
	
	/**
	 * Set just before getCheckNumber and read again at every countdown tick, so the button being
	 * relabelled follows the last get-code button tapped, not the one that started the timer.
	 */
	int getcheck_num = 0;  //1、手机 2、邮箱
	
    /**
     * Created with the activity, so its messages run on the main thread where the buttons may be
     * touched; the Timer thread only posts an empty message. Each message is one tick: from
     * timeCount 60 the first shows "59秒", and the sixtieth reaches 0, restores the label,
     * re-enables the button and stops the timer.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			timeCount--;
			if (timeCount == 0) {
				if (getcheck_num == 1) {
					get_verification_code_btn.setText(R.string.get_phone_checknumber_angin);
					get_verification_code_btn.setEnabled(true);
					cancelTimerTask();
				} else {
					mail_get_verification_code_btn.setText(R.string.get_phone_checknumber_angin);
					mail_get_verification_code_btn.setEnabled(true);
					cancelTimerTask();
				}
			}else {
				if (getcheck_num == 1) {
					get_verification_code_btn.setText(timeCount + "秒");
					get_verification_code_btn.setEnabled(false);
				} else {
					mail_get_verification_code_btn.setText(timeCount + "秒");
					mail_get_verification_code_btn.setEnabled(false);
				}
				
			}
		};
	};
	
	/**
	 * Both layouts stay in the hierarchy as INVISIBLE rather than GONE, so they keep their space
	 * while hidden; ids outside the two buttons are ignored.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.phone_findpsw_radio_btn://手机找回
				findpsw_type=1;
				findpsw_mail_layout.setVisibility(View.INVISIBLE);
				findpsw_phone_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.mail_findpsw_radio_btn://邮箱找回
				findpsw_type=2;
				findpsw_mail_layout.setVisibility(View.VISIBLE);
				findpsw_phone_layout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * One handler for four ids registered through xUtils annotation injection; the get-code cases
	 * record which channel before calling getCheckNumber.
	 */
	@OnClick({R.id.findpsw_btn,R.id.mail_get_verification_code_btn,R.id.title_back_btn,R.id.get_verification_code_btn})
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.findpsw_btn:
			findPsw();
			break;
		case R.id.mail_get_verification_code_btn:
			getcheck_num=2;
			getCheckNumber();
			break;
		case R.id.get_verification_code_btn:
			getcheck_num=1;
			getCheckNumber();
			break;
		}
	}
	/**
	 * The order matters: ViewUtils.inject fills the annotated views and binds btnClick before any
	 * view is used, and initListener runs before the radio buttons are checked, so setChecked
	 * fires onCheckedListener and shows the matching layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		
		// Pre-fills the passed login name into whichever form it fits; a value matching neither
		// check leaves both empty and opens the phone form.
		if(CommonUtil.checkPhoneNum(loginName)){
    		register_phonenum_et.setText(loginName);
    		phone_findpsw_radio_btn.setChecked(true);
    	}else if(CommonUtil.checkMailNum(loginName)){
    		findpsw_mailnum_et.setText(loginName);
    		mail_findpsw_radio_btn.setChecked(true);
    	}else{
    		phone_findpsw_radio_btn.setChecked(true);
    	}
		
		 //百度统计
    	BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[4], getResources().getStringArray(R.array.bd_statistic_name_arr)[4]); 
	}

	/**
	 * Both controls are built with this activity, which implements both result interfaces.
	 */
	@Override
	protected void initParams() {
		checkMsgAuthCodeControl=new CheckMsgAuthCodeControl(this);
		modifyPasswordControl=new ModifyPasswordControl(this);
		
		// loginName stays null when the extra is absent.
		if(getIntent()!=null){
			loginName=getIntent().getStringExtra("loginName");
		}
	}

	@Override
	protected void initView() {
		title_name_tv.setText(R.string.app_name);
	}

	@Override
	protected void initListener() {
		findpsw_radiogroup_btn.setOnCheckedChangeListener(onCheckedListener);
	}

	/**
	 * 获取验证码
	 */
	private void getCheckNumber() {
		// A phone number must be exactly eleven characters after trimming and also pass
		// checkPhoneNum; an email only needs to be non-empty and pass checkMailNum. On failure
		// only a toast is shown and no request or dialog starts.
		if (getcheck_num == 1) {
			String phoneNumber = register_phonenum_et.getText().toString()
					.trim();
			if (phoneNumber != null && phoneNumber.length() == 11&&CommonUtil.checkPhoneNum(phoneNumber)) {// 输入手机号码
				show_prossdialog("获取验证码...");
				checkMsgAuthCodeControl.requestForgetPasswordCheckAuthCodeByPhone(phoneNumber);
			} else {
				ToastUtil.showToast(ForgetPasswordActivity.this, "请输入正确的手机号", false);
			}
		} else {
			String mailNumber = findpsw_mailnum_et.getText().toString()
					.trim();
			if (mailNumber != null && mailNumber.length() > 0
					&& CommonUtil.checkMailNum(mailNumber)) {// 输入邮箱
				show_prossdialog("获取验证码...");
				checkMsgAuthCodeControl.requestForgetPasswordCheckAuthCodeByMail(mailNumber);
			} else {
				ToastUtil.showToast(ForgetPasswordActivity.this, "请输入正确的邮箱", false);
			}
		}
	}
	
	
	/**
	 * 手机邮箱找回密码
	 */
	private void findPsw() {
		// Checks run in a fixed order and stop at the first failure with one toast: account, then
		// code, then password, then the connection flag. The phone route also checks the
		// eleven-character length, which the email route has no counterpart for.
		if (findpsw_type == 1) {
			phone_username = register_phonenum_et.getText().toString().trim();
			if (phone_username == null || phone_username.length() <= 0) {
				ToastUtil.showToast(ForgetPasswordActivity.this, "请输入手机号码", false);
			} else if (phone_username.length() != 11) {
				ToastUtil.showToast(ForgetPasswordActivity.this, "手机号位数错误", false);
			} else if (!CommonUtil.checkPhoneNum(phone_username)) {
				ToastUtil.showToast(ForgetPasswordActivity.this, "请输入正确的手机号码", false);
			} else {
				phone_verifyCode = verification_code_et.getText().toString().trim();
				if (phone_verifyCode == null || phone_verifyCode.length() == 0) {
					ToastUtil.showToast(ForgetPasswordActivity.this, "请输入验证码", false);
				} else {
					phone_password = ph_register_psw_et.getText().toString().trim();
					if (phone_password == null || phone_password.length() <= 0) {
						ToastUtil.showToast(ForgetPasswordActivity.this, "请输入密码", false);
					} else {
						// Length is measured after trim, so "  abc12 " counts 5 and is rejected,
						// while 18 characters pass and 19 do not.
						if (phone_password.length() < 6 || phone_password.length() > 18) {
							ToastUtil.showToast(ForgetPasswordActivity.this,
												"密码长度只能在6-18位字符之间", false);
						} else {
							// The progress dialog is shown only when the request is actually made;
							// the result callbacks close it.
							if (conncetState) {
								show_prossdialog("加载中...");
								modifyPasswordControl.requestModifyPassword(phone_username, phone_password, phone_verifyCode);
							} else {
								ToastUtil.showToast(ForgetPasswordActivity.this,
										R.string.net_error, false);
							}
						}
					}
				}
			}
		} else {
			// An empty and a malformed address give the same toast.
			mail_username = findpsw_mailnum_et.getText().toString().trim();
			if (mail_username == null || mail_username.length() <= 0) {
				ToastUtil.showToast(ForgetPasswordActivity.this, "请输入正确的邮箱", false);
			} else if (!CommonUtil.checkMailNum(mail_username)) {
				ToastUtil.showToast(ForgetPasswordActivity.this, "请输入正确的邮箱", false);
			} else {
				mail_verifyCode = mail_verification_code_et.getText().toString().trim();
				if (mail_verifyCode == null || mail_verifyCode.length() == 0) {
					ToastUtil.showToast(ForgetPasswordActivity.this, "请输入验证码", false);
				} else {
					mail_password = register_psw_et.getText().toString().trim();
					if (mail_password == null || mail_password.length() <= 0) {
						ToastUtil.showToast(ForgetPasswordActivity.this, "请输入密码", false);
					} else {
						if (mail_password.length() < 6 || mail_password.length() > 18) {
							ToastUtil.showToast(ForgetPasswordActivity.this,"密码长度只能在6-18位字符之间", false);
						} else {
							if (conncetState) {
								show_prossdialog("加载中...");
								modifyPasswordControl.requestModifyPassword(mail_username, mail_password, mail_verifyCode);
							} else {
								ToastUtil.showToast(ForgetPasswordActivity.this,R.string.net_error, false);
							}
						}
					}
				}
			}
		}
	}
	

	/**
	 * Treated as the reply to a code request: success starts the countdown, the relogin status
	 * opens the relogin dialog with the server message, other statuses toast errorMsg, and a null
	 * reply toasts a generic request error. The dialog is closed first in every case.
	 */
	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {// 获取成功
				ToastUtil.showToast(ForgetPasswordActivity.this, "获取验证码成功", false);
				beginTask();
			}else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}else {
				ToastUtil.showToast(ForgetPasswordActivity.this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(ForgetPasswordActivity.this, R.string.request_error, false);
		}
	}

	/**
	 * Treated as the reply to the password change, with the same status handling as
	 * getResultStringData; on success the result code is set before exitFunction runs, so the
	 * caller can see that the password changed.
	 */
	@Override
	public void getBaseData(BaseReturnBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {// 修改成功
				ToastUtil.showToast(ForgetPasswordActivity.this, "修改成功", false);
				setResult(ConstInt.RESULT_VALUECHANGED_CODE);
				exitFunction();
			}else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}else {
				ToastUtil.showToast(ForgetPasswordActivity.this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(ForgetPasswordActivity.this, R.string.request_error, false);
		}
	}
	
	/**
	 * Countdown state; timer and task are null whenever no countdown is running.
	 */
	CountDownTask task;
	Timer timer;
	int timeCount;
	/**
	 * Runs on the Timer's own thread, so it only signals the handler instead of touching views.
	 */
	class CountDownTask extends TimerTask{

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	
	}
	
	/**
	 * Called only after a successful code reply. Until the first tick one second later, the button
	 * keeps its previous label and enabled state.
	 */
	void beginTask(){
		// A countdown still running (for either button) ends here, and both buttons are free
		// again until the new one ticks.
		if (timer != null) {
			cancelTimerTask();
			get_verification_code_btn.setText(R.string.get_phone_checknumber_angin);
			get_verification_code_btn.setEnabled(true);
			mail_get_verification_code_btn.setText(R.string.get_phone_checknumber_angin);
			mail_get_verification_code_btn.setEnabled(true);
		}
		// A fresh Timer and task are made each time because a cancelled Timer cannot schedule
		// again; the first tick comes after a one-second delay, then one per second.
		timer=new Timer();
		task=new CountDownTask();
		timeCount=60;
		timer.schedule(task, 1000, 1000);
	}
	
	/**
	 * Safe to call repeatedly; null checks make a second call do nothing, and nulling both fields
	 * lets beginTask tell whether a countdown is running.
	 */
	void cancelTimerTask(){
		if (task!=null) {
			task.cancel();
			task=null;
		}
		
		if (timer!=null) {
			timer.cancel();
			timer=null;
		}
	}

	/**
	 * Without this the Timer thread would keep posting ticks to the handler after the screen is
	 * gone.
	 */
	@Override
	public void destoryRes() {
		super.destoryRes();
		// A countdown still running stops with the screen.
		cancelTimerTask();
	}
}
