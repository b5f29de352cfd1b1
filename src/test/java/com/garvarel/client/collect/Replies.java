package com.garvarel.client.collect;

import android.content.Context;

import com.garvarel.client.Wait;
import com.garvarel.client.controls.LoginControl;
import com.garvarel.client.controls.MailRegisterControl;
import com.garvarel.client.interfaces.*;
import com.garvarel.client.result.*;
import com.dalmeto.foundation.utils.XmlDB;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Collects the replies of the controls under test, in order; logs a new user in. */
class Replies implements ResultStringInterface, ResultCollectListInterface, ResultActivityiesInterface,
		ResultActivityDetailInterface, ResultJoinActivityInterface, ResultPrizesInterface,
		ResultHistoryintegralInterface, ResultLoginDataInterface, ResultMailRegisterInterface {
	final List<Object> list = new ArrayList<Object>();

	public void getResultStringData(ResultStringBean b) { list.add(b); }
	public void getCollectList(ResultCollectListBean b) { list.add(b); }
	public void getActivities(ResultActivitiesBean b) { list.add(b); }
	public void getActivityDetail(ResultActivityDetailBean b) { list.add(b); }
	public void getJoinActivityDate(ResultStringBean b) { list.add(b); }
	public void getPrizes(ResultPrizesBean b) { list.add(b); }
	public void getHistoryintegralList(ResultHistoryintegralBean b) { list.add(b); }
	public void getLoginResult(ResultLoginBean b) { list.add(b); }
	public void getMailRegister(BaseReturnBean b) { list.add(b); }

	<T> T next(Class<T> type) {
		Wait.until(() -> !list.isEmpty());
		return type.cast(list.remove(0));
	}

	/**
	 * registers a new user by mail and logs it in: {userId, authCode, name}. A user of its own keeps the state other
	 * test JVMs may write (on the one shared service port) out of these tests.
	 */
	static String[] login() {
		Replies r = new Replies();
		String mail = "c" + UUID.randomUUID().toString().substring(0, 8) + "@mall.example";
		new MailRegisterControl(r).requestRegisterByMail(mail, "123456");
		BaseReturnBean reg = r.next(BaseReturnBean.class);
		new LoginControl(r).requestLogin(mail, "123456");
		ResultLoginBean b = r.next(ResultLoginBean.class);
		if (b.status != 1)
			throw new AssertionError(reg.errorMsg + " / " + b.errorMsg);
		return new String[] { b.returnSingleObject.id, b.returnSingleObject.authCode, mail };
	}

	/** logs in and stores the login as the login screen does */
	static String[] login(Context context) {
		String[] u = login();
		XmlDB db = XmlDB.getInstance(context);
		db.saveKey("userid", u[0]);
		db.saveKey("loginname", u[2]);
		db.saveKey("authCode", u[1]);
		return u;
	}
}
