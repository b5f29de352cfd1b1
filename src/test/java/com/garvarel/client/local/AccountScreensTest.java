/*
 * Drives the login, phone registration and password reset screens through Robolectric against the
 * local mall service. Each test types into fields, clicks buttons, then checks the toasts, result
 * codes and what was written to XmlDB and to the service's store. Controls that send replies to
 * the shared Listener put them in one list. next() takes those replies in arrival order, so a test
 * must ask for them in the order its requests were made. The static type() helper is also used by
 * other screen tests in this package.
 */
package com.garvarel.client.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalmeto.foundation.utils.XmlDB;
import com.garvarel.client.Wait;
import com.garvarel.client.controls.LoginControl;
import com.garvarel.client.controls.MailRegisterControl;
import com.garvarel.client.interfaces.ResultLoginDataInterface;
import com.garvarel.client.interfaces.ResultMailRegisterInterface;
import com.garvarel.client.result.BaseReturnBean;
import com.garvarel.client.result.ResultLoginBean;
import com.garvarel.client.ui.ForgetPasswordActivity;
import com.garvarel.client.ui.LoginActivity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.RegisterActivity;
import com.garvarel.stub.service.MallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Login (and a wrong password), register by phone with the code the service sent, reset a password. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replies from every control, in arrival order; next() removes them from the front.
	 */
	final List<Object> replies = new ArrayList<Object>();

	/**
	 * One object serves both callback interfaces, so a login reply and a mail-registration reply
	 * land in the same queue and keep their relative order.
	 */
	class Listener implements ResultLoginDataInterface, ResultMailRegisterInterface {
		public void getLoginResult(ResultLoginBean b) { replies.add(b); }
		public void getMailRegister(BaseReturnBean b) { replies.add(b); }
	}

	@Before
	public void start() {
		Wait.service();
	}

	<T> T next(Class<T> type) {
		// The wait means next() blocks until a reply exists, and Class.cast throws
		// ClassCastException if the oldest reply is not of the requested type.
		Wait.until(() -> !replies.isEmpty());
		return type.cast(replies.remove(0));
	}

	/**
	 * Throws ClassCastException if the view with this id is not an EditText.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void toastSays(String text) {
		// The expected text is the receiver of equals, so a null result from getTextOfLatestToast
		// before any toast has shown simply keeps the wait going.
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	String saved(String key) {
		// Reads what the app saved in XmlDB, giving null when the key was never written.
		return XmlDB.getInstance(app).getKeyStringValue(key, null);
	}

	@Test
	public void logInAfterAWrongPassword() {
		Intent intent = new Intent(app, LoginActivity.class).putExtra("LoginName", "13800000000");
		// setup() runs the activity through create, start and resume, so the name passed under
		// "LoginName" should already be in the field.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals("13800000000", ((EditText) login.findViewById(R.id.login_name_et)).getText().toString());
		// With the password empty, the click produces the "please enter password" toast straight
		// away, without a wait, so that check runs before any request goes out.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_psw_et, "654321");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password is reported by toast, and the screen stays open.
		toastSays("用户名或密码错误");
		assertFalse(login.isFinishing());

		login.findViewById(R.id.login_forget_psw_btn).performClick();
		// The forgot-password screen is started for a result with code 1008, and the typed name
		// goes out under "loginName", with a lower-case l unlike the extra read on entry.
		IntentForResult forget = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(1008, forget.requestCode);
		assertEquals("13800000000", forget.intent.getStringExtra("loginName"));

		type(login, R.id.login_psw_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		Wait.until(login::isFinishing);
		assertEquals(2001, shadowOf(login).getResultCode());
		// The authCode saved on the device must be a key in the service's authCodes map that leads
		// to the user's id, and that id must also be the saved userid.
		assertEquals("fc000000-0000-4000-8000-000000000001", MallService.store().authCodes.get(saved("authCode")));
		assertEquals("fc000000-0000-4000-8000-000000000001", saved("userid"));
		assertEquals("13800000000", saved("loginname"));
	}

	@Test
	public void registerByPhoneWithTheCodeTheServiceSent() {
		String phone = "13900000077";
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_phonenum_et, phone);
		register.findViewById(R.id.get_verification_code_btn).performClick();
		toastSays("获取验证码成功");
		// the SMS: the code the service logged for this phone
		type(register, R.id.verification_code_et, MallService.store().codes.get(phone));
		type(register, R.id.ph_register_psw_et, "secret7");
		// with the terms box unchecked nothing is sent
		register.findViewById(R.id.read_terms_of_use_btn).performClick();
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.read_terms_of_use_btn).performClick();
		register.findViewById(R.id.register_btn).performClick();
		// A successful registration finishes the screen with 2008 and saves an authCode that the
		// service maps to a user whose username is the phone.
		Wait.until(register::isFinishing);
		assertEquals(2008, shadowOf(register).getResultCode());
		assertEquals(phone, MallService.store().users.get(MallService.store().authCodes.get(saved("authCode"))).username);
		assertEquals(phone, saved("loginname"));

		// Logging in again through the control with the new password shows that the account works
		// outside the screen as well.
		new LoginControl(new Listener()).requestLogin(phone, "secret7");
		assertEquals(1, next(ResultLoginBean.class).status);
	}

	@Test
	public void resetAPasswordWithAMailCode() {
		String mail = "reset@mall.example";
		// Creates the mail account through its control first, so the reset screen has an account
		// to change.
		new MailRegisterControl(new Listener()).requestRegisterByMail(mail, "oldpass1");
		assertEquals(1, next(BaseReturnBean.class).status);

		Intent intent = new Intent(app, ForgetPasswordActivity.class).putExtra("loginName", mail);
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
		// Passing a mail address as loginName opens the screen with the mail option selected.
		assertEquals(true, ((RadioButton) forget.findViewById(R.id.mail_findpsw_radio_btn)).isChecked());
		// a phone code first: its countdown ends when the mail code's starts
		((RadioButton) forget.findViewById(R.id.phone_findpsw_radio_btn)).setChecked(true);
		type(forget, R.id.register_phonenum_et, "13800000000");
		View phoneCode = forget.findViewById(R.id.get_verification_code_btn);
		phoneCode.performClick();
		Wait.until(() -> !phoneCode.isEnabled());
		// The phone request left the same success toast text, so clearing it makes the wait below
		// match only the mail request's toast.
		ShadowToast.reset();
		((RadioButton) forget.findViewById(R.id.mail_findpsw_radio_btn)).setChecked(true);
		forget.findViewById(R.id.mail_get_verification_code_btn).performClick();
		toastSays("获取验证码成功");
		assertTrue(phoneCode.isEnabled());
		// Picks a code that cannot match the one on record: if the service holds "000000" the test
		// types "111111", and otherwise it types "000000".
		type(forget, R.id.mail_verification_code_et, "000000".equals(MallService.store().codes.get(mail)) ? "111111" : "000000");
		type(forget, R.id.register_psw_et, "newpass1");
		forget.findViewById(R.id.findpsw_btn).performClick();
		toastSays("验证码错误");
		type(forget, R.id.mail_verification_code_et, MallService.store().codes.get(mail));
		forget.findViewById(R.id.findpsw_btn).performClick();
		Wait.until(forget::isFinishing);
		assertEquals(2001, shadowOf(forget).getResultCode());

		LoginControl login = new LoginControl(new Listener());
		login.requestLogin(mail, "oldpass1");
		// The old password now gets status 0 and the new one gets status 1, so the reset took
		// effect. Both replies come through the same listener, in request order.
		assertEquals(0, next(ResultLoginBean.class).status);
		login.requestLogin(mail, "newpass1");
		assertEquals(1, next(ResultLoginBean.class).status);
	}
}
