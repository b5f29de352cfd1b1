// Part of the shopping-service stand-in (see MallService): it runs in the test and start JVMs in place of the real service.
package com.garvarel.stub.service;

import com.garvarel.client.bean.CommentBean;
import com.garvarel.client.bean.CommentCountBean;
import com.garvarel.client.bean.OrderBean;
import com.garvarel.client.bean.ShipingAddressBean;
import com.garvarel.client.request.RequestAddCommentBean;
import com.garvarel.client.request.RequestAddComplaintBean;
import com.garvarel.client.request.RequestCommentListBean;
import com.garvarel.client.request.RequestOrderOperateBean;
import com.garvarel.client.request.RequestOrdersBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Comments (type 1 shop, 2 market; discussType 1 good, 2 common, 3 bad, as AddCommentActivity sends them),
 * complaints, and the calls no screen uses: orders and shipping addresses.
 */
public class CommentOrderMethods {
	static void register(Map<String, Method> m) {
		m.put("addDiscuss", Method.login(CommentOrderMethods::addDiscuss));
		m.put("findDiscussList", CommentOrderMethods::findDiscussList);
		m.put("findDiscussCount", CommentOrderMethods::findDiscussCount);
		m.put("addComplainInfo", Method.login(CommentOrderMethods::addComplainInfo));
		m.put("findOrderList", Method.login(CommentOrderMethods::findOrderList));
		m.put("findOrderDetail", Method.login(CommentOrderMethods::findOrderDetail));
		m.put("updateOrderStatus", Method.login(CommentOrderMethods::updateOrderStatus));
		// the address controls send no authCode: addresses are kept under the user id sent as linkMan
		m.put("findReceiveAddressList", c -> Reply.list(addresses(c, c.str("linkMan"))));
		m.put("addReceiveAddress", c -> saveAddress(c, true));
		m.put("updateReceiveAddress", c -> saveAddress(c, false));
		m.put("deleteReceiveAddress", CommentOrderMethods::deleteAddress);
	}

	static boolean targetExists(Store s, int type, String id) {
		return type == 1 ? Store.byId(s.shops, id) != null : type == 2 && Store.byId(s.markets, id) != null;
	}

	/** RequestAddCommentBean → status 1; the comment counts in findDiscussCount and the details' discussCount */
	static Object addDiscuss(Call c) {
		RequestAddCommentBean req = c.data(RequestAddCommentBean.class);
		if (!targetExists(c.store, req.type, req.targetId))
			return Reply.fail("评论对象不存在");
		int kind = (int) Reply.num(req.discussType);
		if (kind < 1 || kind > 3)
			return Reply.fail("请选择评价");
		Store.Comment d = new Store.Comment();
		d.id = Store.newId();
		d.targetId = req.targetId;
		d.type = req.type;
		d.userId = c.userId;
		d.userName = req.userName != null ? req.userName : c.store.users.get(c.userId).name;
		d.content = req.content;
		d.avgPrice = req.avgPrice;
		d.discussType = kind;
		d.createTime = Store.now();
		c.store.comments.add(d);
		return Reply.ok();
	}

	/** the target's comments, newest first, filtered by discussType when given */
	static List<Store.Comment> comments(Store s, String targetId, int type, String discussType) {
		List<Store.Comment> list = new ArrayList<>();
		for (Store.Comment d : s.comments)
			if (d.type == type && d.targetId.equals(targetId) && (discussType == null || String.valueOf(d.discussType).equals(discussType)))
				list.add(d);
		list.sort(Comparator.comparing((Store.Comment d) -> d.createTime).reversed());
		return list;
	}

	/** RequestCommentListBean{targetId, type, discussType, pg} → ResultCommentBean */
	static Object findDiscussList(Call c) {
		RequestCommentListBean req = c.data(RequestCommentListBean.class);
		String kind = req.discussType == null || req.discussType.isEmpty() ? null : req.discussType;
		List<CommentBean> list = new ArrayList<>();
		for (Store.Comment d : c.page(comments(c.store, req.targetId, req.type, kind)))
			list.add(Store.copy(d, CommentBean.class));
		return Reply.list(list);
	}

	/** RequestCommentCountBean{targetId, type} → CommentCountBean (counts as text) */
	static Object findDiscussCount(Call c) {
		int[] n = new int[4];
		for (Store.Comment d : comments(c.store, c.str("targetId"), (int) Reply.num(c.str("type")), null))
			if (d.discussType >= 1 && d.discussType <= 3)
				n[d.discussType]++;
		CommentCountBean b = new CommentCountBean();
		b.goodCount = String.valueOf(n[1]);
		b.generalCount = String.valueOf(n[2]);
		b.badCount = String.valueOf(n[3]);
		return Reply.single(b);
	}

	/** RequestAddComplaintBean{shopId, reason, otherReason} → status 1; stored with the caller's user id */
	static Object addComplainInfo(Call c) {
		RequestAddComplaintBean req = c.data(RequestAddComplaintBean.class);
		if (Store.byId(c.store.shops, req.shopId) == null)
			return Reply.fail("该店铺不存在");
		if ((req.reason == null || req.reason.isEmpty()) && (req.otherReason == null || req.otherReason.isEmpty()))
			return Reply.fail("请填写投诉原因");
		req.userId = c.userId;
		c.store.complaints.add(req);
		return Reply.ok();
	}

	/** RequestOrdersBean{pg, orderType} → the caller's orders with that status (orderType holds the status) */
	static Object findOrderList(Call c) {
		RequestOrdersBean req = c.data(RequestOrdersBean.class);
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : c.store.orders)
			if (c.userId.equals(o.linkManId) && o.orderType == req.orderType)
				list.add(o);
		return Reply.list(c.page(list));
	}

	static Store.Order order(Call c, String id) {
		Store.Order o = Store.byId(c.store.orders, id);
		return o != null && c.userId.equals(o.linkManId) ? o : null;
	}

	/** {id} → OrderBean */
	static Object findOrderDetail(Call c) {
		Store.Order o = order(c, c.str("id"));
		return o == null ? Reply.fail("订单不存在") : Reply.single(Store.copy(o, OrderBean.class));
	}

	/** RequestOrderOperateBean{id, status} → status 1; statuses run from -1 to 6 */
	static Object updateOrderStatus(Call c) {
		RequestOrderOperateBean req = c.data(RequestOrderOperateBean.class);
		Store.Order o = order(c, req.id);
		if (o == null)
			return Reply.fail("订单不存在");
		if (req.status < -1 || req.status > 6)
			return Reply.fail("订单状态错误");
		o.orderType = req.status;
		return Reply.ok();
	}

	static List<ShipingAddressBean> addresses(Call c, String linkMan) {
		List<ShipingAddressBean> list = new ArrayList<>();
		for (ShipingAddressBean a : c.store.addresses)
			if (linkMan.equals(a.linkMan))
				list.add(a);
		return list;
	}

	/** ShipingAddressBean → status 1; add gives a new id, update needs the owner's address id */
	static Object saveAddress(Call c, boolean add) {
		ShipingAddressBean req = c.data(ShipingAddressBean.class);
		if (req.tel == null || req.tel.isEmpty() || req.delieveryAddress == null || req.delieveryAddress.isEmpty())
			return Reply.fail("请填写电话和地址");
		if (add) {
			req.id = Store.newId();
			c.store.addresses.add(req);
			return Reply.ok();
		}
		ShipingAddressBean a = Store.byId(addresses(c, req.linkMan), req.id);
		if (a == null)
			return Reply.fail("地址不存在");
		a.shortName = req.shortName;
		a.tel = req.tel;
		a.delieveryAddress = req.delieveryAddress;
		return Reply.ok();
	}

	static Object deleteAddress(Call c) {
		ShipingAddressBean a = Store.byId(addresses(c, c.str("linkMan")), c.str("id"));
		if (a == null)
			return Reply.fail("地址不存在");
		c.store.addresses.remove(a);
		return Reply.ok();
	}
}
