/*
 * Calls two control methods that no screen drives, special promotion detail and job detail, each
 * with one id, and checks one field of the reply. A single Listener implements both reply
 * interfaces and appends every reply to the shared replies list. next() waits until a reply is
 * there and removes the oldest, cast to the expected type, so a reply of another type fails with
 * ClassCastException.
 */
package com.garvarel.client.shops;

import static org.junit.Assert.assertEquals;

import com.garvarel.client.Wait;
import com.garvarel.client.controls.ShopJobControl;
import com.garvarel.client.controls.SpecialPromotionDetailControl;
import com.garvarel.client.interfaces.ResultJobDetailInterface;
import com.garvarel.client.interfaces.ResultSpecialPromotionInterface;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultJobDetailBean;
import com.garvarel.client.result.ResultSpecailPromotionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The public calls of this area that no screen uses, one short call each through its control. */
@RunWith(RobolectricTestRunner.class)
public class ShopControlsTest {
	/**
	 * Filled by the callbacks and emptied by next(); each test reads one reply.
	 */
	final List<Object> replies = new ArrayList<Object>();

	class Listener implements ResultSpecialPromotionInterface, ResultJobDetailInterface {
		public void getSpecialPromotion(ResultSpecailPromotionBean b) { replies.add(b); }
		public void getJobDetailData(ResultJobDetailBean b) { replies.add(b); }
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
	public void specialPromotionDetail() {
		// The request bean carries only the id of the record asked for.
		RequestDetailBean d = new RequestDetailBean();
		d.id = "a7000000-0000-4000-8000-000000000002";
		new SpecialPromotionDetailControl(new Listener()).requestSpecialPromotionDetail(d);
		assertEquals("星光影城双人观影票", next(ResultSpecailPromotionBean.class).returnSingleObject.name);
	}

	@Test
	public void jobDetail() {
		RequestDetailBean d = new RequestDetailBean();
		d.id = "da000000-0000-4000-8000-000000000002";
		new ShopJobControl(new Listener()).requestJobDetail(d);
		assertEquals("厨师", next(ResultJobDetailBean.class).returnSingleObject.jdTitle);
	}
}
