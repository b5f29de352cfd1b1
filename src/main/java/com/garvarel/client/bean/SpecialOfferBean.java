/*
 * Special offer detail: prices, usage limits and delivery flag held as strings, its picture
 * attachments, and distance defaulting to -1 when unknown.
 */
package com.garvarel.client.bean;

import java.util.LinkedList;

/**@描述：特价优惠 详情页
 */
public class SpecialOfferBean {
	public String id;
	public String name;
	public String shopName;
	public String shopId;
	public String oldPrice,nowPrice; 
	/**使用限制条件*/
	public String description;
	/**是否送货上门   0不送，1.送*/
	public String isDelivery;
	public int type;
	public LinkedList<AttactmentBean> specialOfferPicList;
	/**每日购买限数*/
	public String limitNum;
	/**每日剩余购买量 纯数字*/
	public String usableNum;
	/**距离，-1表示未知*/
	public int distance =-1;
	public String picPath;// 图片地址
	
}
