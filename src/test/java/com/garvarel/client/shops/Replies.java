package com.garvarel.client.shops;

import android.content.Context;

import com.garvarel.client.Wait;
import com.garvarel.client.controls.LoginControl;
import com.garvarel.client.interfaces.*;
import com.garvarel.client.result.*;
import com.dalmeto.foundation.utils.XmlDB;

import java.util.ArrayList;
import java.util.List;

/** Collects the replies of the controls under test, in order; logs the demo user in. */
class Replies implements ResultShopsInterface, ResultShopDetailInterface, ResultShopGoodsListInterface,
		ResultGoodsDetailInterface, ResultGoodsSetInterface, ResultSeekHotListInterface, ResultPromotionInterface,
		ResultSpecialOfferInterface, ResultSpecialPromotionInterface, ResultShopJobsInterface, ResultJobDetailInterface,
		ResultStringInterface, ResultLoginDataInterface {
	final List<Object> list = new ArrayList<Object>();

	public void getShops(ResultShopsBean b) { list.add(b); }
	public void getShopDetail(ResultShopDetailBean b) { list.add(b); }
	public void getGoodsList(ResultShopGoodsListBean b) { list.add(b); }
	public void getGoodsDetail(ResultGoodsBean b) { list.add(b); }
	public void getGoodsSet(ResultGoodsSetBean b) { list.add(b); }
	public void getSeekHotList(ResultSeekHotList b) { list.add(b); }
	public void getPromotion(ResultSalesBean b) { list.add(b); }
	public void getSpecialOffer(ResultSpecialOfferBean b) { list.add(b); }
	public void getSpecialPromotion(ResultSpecailPromotionBean b) { list.add(b); }
	public void getJobsData(ResultShopJobsBean b) { list.add(b); }
	public void getJobDetailData(ResultJobDetailBean b) { list.add(b); }
	public void getResultStringData(ResultStringBean b) { list.add(b); }
	public void getLoginResult(ResultLoginBean b) { list.add(b); }

	<T> T next(Class<T> type) {
		Wait.until(() -> !list.isEmpty());
		return type.cast(list.remove(0));
	}

	/** a real login of the demo user, stored as the login screen does; returns {userId, authCode} */
	static String[] login(Context context) {
		Replies r = new Replies();
		new LoginControl(r).requestLogin("13800000000", "123456");
		ResultLoginBean b = r.next(ResultLoginBean.class);
		XmlDB db = XmlDB.getInstance(context);
		db.saveKey("userid", b.returnSingleObject.id);
		db.saveKey("loginname", "13800000000");
		db.saveKey("authCode", b.returnSingleObject.authCode);
		return new String[] { b.returnSingleObject.id, b.returnSingleObject.authCode };
	}
}
