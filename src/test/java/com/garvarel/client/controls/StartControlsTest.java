package com.garvarel.client.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garvarel.client.Wait;
import com.garvarel.client.interfaces.ResultLoginDataInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.interfaces.ResultVersionInterface;
import com.garvarel.client.request.RequestAddTokenBean;
import com.garvarel.client.request.RequestSignInBean;
import com.garvarel.client.request.RequestVersionBean;
import com.garvarel.client.result.ResultLoginBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.result.ResultVersionBean;
import com.garvarel.stub.service.MallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The start path's service calls: device token, version check, daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartControlsTest {
	final List<Object> replies = new ArrayList<Object>();

	class Listener implements ResultStringInterface, ResultVersionInterface, ResultLoginDataInterface {
		public void getResultStringData(ResultStringBean b) { replies.add(b); }
		public void getVersionData(ResultVersionBean b) { replies.add(b); }
		public void getLoginResult(ResultLoginBean b) { replies.add(b); }
	}

	@Before
	public void start() {
		Wait.service();
	}

	<T> T next(Class<T> type) {
		Wait.until(() -> !replies.isEmpty());
		return type.cast(replies.remove(0));
	}

	@Test
	public void addTokenIsStored() {
		RequestAddTokenBean request = new RequestAddTokenBean();
		request.token = "device-1";
		new AddTokenControl(new Listener()).requestAddToken(request);
		assertEquals(1, next(ResultStringBean.class).status);
		assertEquals(true, MallService.store().tokens.containsKey("device-1"));
	}

	@Test
	public void versionCheckComparesVersions() {
		RequestVersionBean request = new RequestVersionBean();
		request.type = 1;
		request.appType = 2;
		request.version = "2.0";
		VersionControl control = new VersionControl(new Listener());
		control.requestVersionData(request, "123");
		assertEquals(0, next(ResultVersionBean.class).returnSingleObject.isMustUpdate);
		request.version = "0.9";
		control.requestVersionData(request, "123");
		ResultVersionBean forced = next(ResultVersionBean.class);
		assertEquals(2, forced.returnSingleObject.isMustUpdate);
		assertNotNull(forced.returnSingleObject.downloadUrl);
	}

	@Test
	public void versionCheckWithServiceDownIsNetworkError() {
		MallService.stop();
		try {
			RequestVersionBean request = new RequestVersionBean();
			request.version = "2.0";
			new VersionControl(new Listener()).requestVersionData(request, "123");
			assertEquals(-100, next(ResultVersionBean.class).status);
		} finally {
			MallService.start();
		}
	}

	@Test
	public void signOnceADayAddsPoints() {
		new LoginControl(new Listener()).requestLogin("13800000000", "123456");
		ResultLoginBean login = next(ResultLoginBean.class);
		assertEquals(1, login.status);
		String userId = login.returnSingleObject.id;
		int before = MallService.store().score(userId);
		RequestSignInBean request = new RequestSignInBean();
		request.type = "1";
		request.userId = userId;
		SignControl control = new SignControl(new Listener());
		control.requestSign(request, "bogus");
		assertEquals(-80000, next(ResultStringBean.class).status);
		control.requestSign(request, login.returnSingleObject.authCode);
		assertEquals(1, next(ResultStringBean.class).status);
		control.requestSign(request, login.returnSingleObject.authCode);
		assertEquals(0, next(ResultStringBean.class).status);
		assertEquals(before + 5, MallService.store().score(userId));
	}
}
