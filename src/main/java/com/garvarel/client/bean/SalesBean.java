/*
 * Sale or promotion entry; prices, discount, threshold and reduction amounts are strings, goods
 * links the item, and distance defaults to -1, unknown.
 */
package com.garvarel.client.bean;

public class SalesBean {
	public String id, name, shopName, shopId, remark;
	public int type;
	public int isCollection, reachPromotion,isDelivery;
	public String oldPrice, nowPrice, price, discount,derate,consume,picPath;
	public GoodsBean goods;
	public String activeDateStart, activeDateEnd;
	public String activeTimeStart, activeTimeEnd;
	public int activeTimeType;	//	活动日期类别
	/**距离，-1表示未知*/
	public int distance =-1;
       
}
