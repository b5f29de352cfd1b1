/*
 * Shop detail record with contact and hours, map coordinates, market location, goods and promotion
 * lists, a featured special offer, ratings and several 0/1 flags; distance defaults to -1 for
 * unknown.
 */
package com.garvarel.client.bean;

import java.util.LinkedList;

public class ShopBean {
	public String id,shopName,logo,address,deliveryFee,smallCate1Name,mobilePhone,openStartTime,openEndTime,avgPrice,reservationPhone;
	public MarketShopBean marketLocation;
	public double longtitude,latitude;
	public int isClose;//0:正常  1：商家临时关店
	
	public LinkedList<GoodsBean> hotGoodsList;
	public LinkedList<GoodsBean> newGoodsList;
	public LinkedList<SalesBean> goodsSetList;//商品套餐
//	促销活动
	public LinkedList<SalesBean> promotionList;
	public LinkedList<String> picList;
	
	public DiscontGoodsBean specialOffer;//特价优惠
	/**距离，-1表示未知*/
	public int distance =-1;
	
	public String phone;
	public float stars;//		评分
	public int recruitmentCount;//		在招岗位数量
	/**是否有打折商品[0：否；1：是]*/
	public int hasPromotion;
	public int isCollection,isDelivery, discussCount,hasRecruitment;	//	hasRecruitment：是否有招聘职位[0：否；1：是]
	/**是否可以预约（0：否；1：是）	*/
	public int isReservation;
	
	/**
	 * Empties and drops the four goods and promotion lists; picList, specialOffer and
	 * marketLocation stay. Each list is null-checked first, so a second call does nothing.
	 */
	public void destory(){
		if(promotionList!=null){
			promotionList.clear();
			promotionList = null;
		}
		if(goodsSetList!=null){
			goodsSetList.clear();
			goodsSetList = null;
		}
		if(hotGoodsList!=null){
			hotGoodsList.clear();
			hotGoodsList = null;
		}
		if(newGoodsList!=null){
			newGoodsList.clear();
			newGoodsList = null;
		}
	}
}
