package com.garvarel.client.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garvarel.client.Wait;
import com.garvarel.client.bean.CommentBean;
import com.garvarel.client.bean.ShipingAddressBean;
import com.garvarel.client.controls.AddCommentControl;
import com.garvarel.client.controls.AddComplaintControl;
import com.garvarel.client.controls.CommentCountControl;
import com.garvarel.client.controls.CommentListControl;
import com.garvarel.client.controls.LoginControl;
import com.garvarel.client.controls.OrderDetailControl;
import com.garvarel.client.controls.OrderOperateControl;
import com.garvarel.client.controls.OrdersControl;
import com.garvarel.client.controls.ShipingAddressControl;
import com.garvarel.client.controls.ShipingAddressesControl;
import com.garvarel.client.controls.UploadImageControl;
import com.garvarel.client.interfaces.*;
import com.garvarel.client.request.RequestAddCommentBean;
import com.garvarel.client.request.RequestAddComplaintBean;
import com.garvarel.client.request.RequestCommentCountBean;
import com.garvarel.client.request.RequestCommentListBean;
import com.garvarel.client.request.RequestOrderOperateBean;
import com.garvarel.client.request.RequestOrdersBean;
import com.garvarel.client.result.*;
import com.garvarel.stub.service.MallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** The service methods of this area, called through their controls as a screen would. */
@RunWith(RobolectricTestRunner.class)
public class LocalControlsTest {
	static final String USER = "fc000000-0000-4000-8000-000000000001", SHOP = "b2000000-0000-4000-8000-000000000018";
	final List<Object> replies = new ArrayList<Object>();
	String authCode;

	class Listener implements ResultLoginDataInterface, ResultAddCommentInterface, ResultCommentListInterface, ResultCommentCountInterface,
			ResultAddComplaintDataInterface, ResultOrdersInterface, ResultOrderInterface, ResultStringInterface,
			ResultShipingAddressesInterface, ResultBaseDataInterface, ResultUplaodImageDataInterface {
		public void getLoginResult(ResultLoginBean b) { replies.add(b); }
		public void getAddCommentData(BaseReturnBean b) { replies.add(b); }
		public void getCommentData(ResultCommentBean b) { replies.add(b); }
		public void getCommentCount(ResultCommentCountBean b) { replies.add(b); }
		public void getAddComplaintData(BaseReturnBean b) { replies.add(b); }
		public void getOrders(ResultOrdersBean b) { replies.add(b); }
		public void getOrder(ResultOrderBean b) { replies.add(b); }
		public void getResultStringData(ResultStringBean b) { replies.add(b); }
		public void getShipingAddresses(ResultShipingAddressesBean b) { replies.add(b); }
		public void getBaseData(BaseReturnBean b) { replies.add(b); }
		public void getUploadImageResult(ResultUploadImage b) { replies.add(b); }
	}

	final Listener listener = new Listener();

	<T> T next(Class<T> type) {
		Wait.until(() -> !replies.isEmpty());
		return type.cast(replies.remove(0));
	}

	@Before
	public void logIn() {
		Wait.service();
		new LoginControl(listener).requestLogin("13800000000", "123456");
		authCode = next(ResultLoginBean.class).returnSingleObject.authCode;
	}

	@Test
	public void commentsAreAddedListedByKindAndCounted() {
		RequestAddCommentBean add = new RequestAddCommentBean();
		add.targetId = SHOP;
		add.type = 1;
		add.discussType = "3";
		add.content = "上菜太慢，等了四十分钟。";
		AddCommentControl addControl = new AddCommentControl(listener);
		addControl.requestAddComment(add, null);
		assertEquals(-80000, next(BaseReturnBean.class).status);
		addControl.requestAddComment(add, authCode);
		assertEquals(1, next(BaseReturnBean.class).status);
		add.discussType = "1";
		add.content = null;
		addControl.requestAddComment(add, authCode);
		assertEquals(1, next(BaseReturnBean.class).status);
		add.type = 2; // no market has this id
		addControl.requestAddComment(add, authCode);
		assertEquals(0, next(BaseReturnBean.class).status);

		RequestCommentListBean query = new RequestCommentListBean();
		query.targetId = SHOP;
		query.type = 1;
		query.pg.currentPage = 1;
		query.pg.pageSize = 20;
		CommentListControl listControl = new CommentListControl(listener);
		listControl.requestCommentList(query);
		assertEquals(2, next(ResultCommentBean.class).returnListObject.size());
		query.discussType = "3";
		listControl.requestCommentList(query);
		LinkedList<CommentBean> bad = next(ResultCommentBean.class).returnListObject;
		assertEquals(1, bad.size());
		assertEquals("上菜太慢，等了四十分钟。", bad.get(0).content);
		assertEquals("示例用户", bad.get(0).userName);

		RequestCommentCountBean count = new RequestCommentCountBean();
		count.targetId = SHOP;
		count.type = 1;
		new CommentCountControl(listener).requestCommentCount(count);
		ResultCommentCountBean counted = next(ResultCommentCountBean.class);
		assertArrayEquals(new String[] { "1", "0", "1" }, new String[] { counted.returnSingleObject.goodCount,
				counted.returnSingleObject.generalCount, counted.returnSingleObject.badCount });
	}

	@Test
	public void complaintNeedsALoginAndAShop() {
		RequestAddComplaintBean complaint = new RequestAddComplaintBean();
		complaint.shopId = SHOP;
		complaint.reason = "服务态度差";
		AddComplaintControl control = new AddComplaintControl(listener);
		control.requestAddComplaint(complaint, "ac0");
		assertEquals(-80000, next(BaseReturnBean.class).status);
		int before = MallService.store().complaints.size();
		control.requestAddComplaint(complaint, authCode);
		assertEquals(1, next(BaseReturnBean.class).status);
		assertEquals(before + 1, MallService.store().complaints.size());
		complaint.shopId = "nope";
		control.requestAddComplaint(complaint, authCode);
		assertEquals(0, next(BaseReturnBean.class).status);
	}

	@Test
	public void ordersAreListedByStatusAndChangeStatus() {
		RequestOrdersBean query = new RequestOrdersBean();
		query.linkManId = USER;
		query.orderType = 1;
		query.pg.currentPage = 1;
		query.pg.pageSize = 20;
		OrdersControl orders = new OrdersControl(listener);
		orders.requestOrders(query, authCode);
		ResultOrdersBean requested = next(ResultOrdersBean.class);
		assertEquals(1, requested.returnListObject.size());
		assertEquals("江南双人套餐", requested.returnListObject.get(0).description);

		final String id = "0d000000-0000-4000-8000-000000000001";
		RequestOrderOperateBean operate = new RequestOrderOperateBean();
		operate.id = id;
		operate.status = 3;
		new OrderOperateControl(listener).requestOrderOperate(operate, authCode);
		assertEquals(1, next(ResultStringBean.class).status);
		orders.requestOrders(query, authCode);
		assertEquals(0, next(ResultOrdersBean.class).returnListObject.size());
		query.orderType = 3;
		orders.requestOrders(query, authCode);
		assertEquals(1, next(ResultOrdersBean.class).returnListObject.size());

		new OrderDetailControl(listener) {
			{
				requestOrderDetail(id, authCode);
			}
		};
		ResultOrderBean detail = next(ResultOrderBean.class);
		assertEquals(3, detail.returnSingleObject.orderType);
		assertEquals(1, detail.returnSingleObject.details.size());
		orders.requestOrders(query, null);
		assertEquals(-80000, next(ResultOrdersBean.class).status);
	}

	@Test
	public void shippingAddressesAreAddedUpdatedDeletedAndListed() {
		ShipingAddressesControl list = new ShipingAddressesControl(listener);
		ShipingAddressControl edit = new ShipingAddressControl(listener);
		list.requestShipingAddresses(USER);
		assertEquals(1, next(ResultShipingAddressesBean.class).returnListObject.size());

		ShipingAddressBean address = new ShipingAddressBean();
		address.linkMan = USER;
		address.shortName = "公司";
		address.tel = "13800000000";
		address.delieveryAddress = "东海市北湖路1号";
		edit.requestAddNewShipingAddress(address);
		assertEquals(1, next(BaseReturnBean.class).status);
		list.requestShipingAddresses(USER);
		LinkedList<ShipingAddressBean> two = next(ResultShipingAddressesBean.class).returnListObject;
		assertEquals(2, two.size());

		ShipingAddressBean added = two.get(1);
		added.delieveryAddress = "东海市北湖路2号";
		edit.requestUpdateNewShipingAddress(added);
		assertEquals(1, next(BaseReturnBean.class).status);
		list.requestShipingAddresses(USER);
		assertEquals("东海市北湖路2号", next(ResultShipingAddressesBean.class).returnListObject.get(1).delieveryAddress);

		edit.requestDeleteNewShipingAddress(added);
		assertEquals(1, next(BaseReturnBean.class).status);
		edit.requestDeleteNewShipingAddress(added);
		assertEquals(0, next(BaseReturnBean.class).status);
		list.requestShipingAddresses(USER);
		assertEquals(1, next(ResultShipingAddressesBean.class).returnListObject.size());
		// someone without a login
		list.requestShipingAddresses("fc000000-0000-4000-8000-000000000099");
		assertEquals(-80000, next(ResultShipingAddressesBean.class).status);
	}

	@Test
	public void uploadStoresTheFileAndServesIt() throws Exception {
		File file = File.createTempFile("photo", ".png");
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4 };
		Files.write(file.toPath(), bytes);
		LinkedList<String> files = new LinkedList<String>();
		files.add(file.getPath());
		new UploadImageControl(listener).uploadImageRequest(files, null);
		ResultUploadImage uploaded = next(ResultUploadImage.class);
		assertEquals(1, uploaded.status);
		assertEquals(1, uploaded.returnListObject.size());
		try (InputStream in = new URL(uploaded.returnListObject.get(0)).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
