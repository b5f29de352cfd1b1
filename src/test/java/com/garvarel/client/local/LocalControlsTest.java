/*
 * Calls order, shipping address and image upload controls directly, with no screen, and checks the
 * first reply each one sends. Before each test the fixture logs in through LoginControl and keeps
 * the returned authCode, which the order calls need. Every control reports to one Listener that
 * puts replies into a single list. next() takes replies in arrival order, so each test reads them
 * in the order it made its requests.
 */
package com.garvarel.client.local;

import static org.junit.Assert.assertEquals;

import com.garvarel.client.Wait;
import com.garvarel.client.bean.ShipingAddressBean;
import com.garvarel.client.controls.LoginControl;
import com.garvarel.client.controls.OrderDetailControl;
import com.garvarel.client.controls.OrderOperateControl;
import com.garvarel.client.controls.OrdersControl;
import com.garvarel.client.controls.ShipingAddressControl;
import com.garvarel.client.controls.ShipingAddressesControl;
import com.garvarel.client.controls.UploadImageControl;
import com.garvarel.client.interfaces.*;
import com.garvarel.client.request.RequestOrderOperateBean;
import com.garvarel.client.request.RequestOrdersBean;
import com.garvarel.client.result.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** The public calls of this area that no screen uses, one short call each through its control. */
@RunWith(RobolectricTestRunner.class)
public class LocalControlsTest {
	/**
	 * The logged-in user's id, used as order link man and address owner.
	 */
	static final String USER = "fc000000-0000-4000-8000-000000000001";
	final List<Object> replies = new ArrayList<Object>();
	/**
	 * Set by logIn() before each test and passed to the calls that require a login.
	 */
	String authCode;

	/**
	 * One object implements all seven callback interfaces, so any control here can report to the
	 * same queue.
	 */
	class Listener implements ResultLoginDataInterface, ResultOrdersInterface, ResultOrderInterface, ResultStringInterface,
			ResultShipingAddressesInterface, ResultBaseDataInterface, ResultUplaodImageDataInterface {
		public void getLoginResult(ResultLoginBean b) { replies.add(b); }
		public void getOrders(ResultOrdersBean b) { replies.add(b); }
		public void getOrder(ResultOrderBean b) { replies.add(b); }
		public void getResultStringData(ResultStringBean b) { replies.add(b); }
		public void getShipingAddresses(ResultShipingAddressesBean b) { replies.add(b); }
		public void getBaseData(BaseReturnBean b) { replies.add(b); }
		public void getUploadImageResult(ResultUploadImage b) { replies.add(b); }
	}

	/**
	 * A single shared listener keeps every reply in one ordered list.
	 */
	final Listener listener = new Listener();

	<T> T next(Class<T> type) {
		Wait.until(() -> !replies.isEmpty());
		// Removes the oldest reply. Class.cast throws if it is not of the requested type.
		return type.cast(replies.remove(0));
	}

	@Before
	public void logIn() {
		Wait.service();
		new LoginControl(listener).requestLogin("13800000000", "123456");
		// The login reply is read before any test body runs, so the queue starts each test empty.
		authCode = next(ResultLoginBean.class).returnSingleObject.authCode;
	}

	@Test
	public void ordersAreListedShownAndChangeStatus() {
		RequestOrdersBean query = new RequestOrdersBean();
		query.linkManId = USER;
		query.orderType = 1;
		// Asks for the first page of up to 20 orders of type 1.
		query.pg.currentPage = 1;
		query.pg.pageSize = 20;
		new OrdersControl(listener).requestOrders(query, authCode);
		assertEquals("江南双人套餐", next(ResultOrdersBean.class).returnListObject.get(0).description);

		final String id = "0d000000-0000-4000-8000-000000000001";
		// The detail request is made from an anonymous subclass's instance initializer, which runs
		// once OrderDetailControl's constructor has finished with the listener. The id is final so
		// the initializer can capture it.
		new OrderDetailControl(listener) {
			{
				requestOrderDetail(id, authCode);
			}
		};
		assertEquals(1, next(ResultOrderBean.class).returnSingleObject.details.size());

		RequestOrderOperateBean operate = new RequestOrderOperateBean();
		operate.id = id;
		// Moves the order to status 3; the reply is a ResultStringBean whose status 1 means the
		// service accepted it.
		operate.status = 3;
		new OrderOperateControl(listener).requestOrderOperate(operate, authCode);
		assertEquals(1, next(ResultStringBean.class).status);
	}

	@Test
	public void shippingAddressesAreListedAndAdded() {
		new ShipingAddressesControl(listener).requestShipingAddresses(USER);
		// The user's first address on file carries the phone number used to log in.
		assertEquals("13800000000", next(ResultShipingAddressesBean.class).returnListObject.get(0).tel);

		ShipingAddressBean address = new ShipingAddressBean();
		address.linkMan = USER;
		address.tel = "13800000000";
		address.delieveryAddress = "东海市北湖路1号";
		// A status of 1 on the BaseReturnBean means the service stored the new address.
		new ShipingAddressControl(listener).requestAddNewShipingAddress(address);
		assertEquals(1, next(BaseReturnBean.class).status);
	}

	@Test
	public void uploadAnswersTheFilesAddress() throws Exception {
		File file = File.createTempFile("photo", ".png");
		// Writes a four-byte file that begins like a PNG header, which is enough for the upload to
		// send.
		Files.write(file.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		LinkedList<String> files = new LinkedList<String>();
		files.add(file.getPath());
		new UploadImageControl(listener).uploadImageRequest(files, null);
		ResultUploadImage uploaded = next(ResultUploadImage.class);
		assertEquals(1, uploaded.status);
		// One file sent gives one entry in the returned list.
		assertEquals(1, uploaded.returnListObject.size());
	}
}
