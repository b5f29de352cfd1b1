/*
 * Goods bundle for a shop, with active date and time window and member goods in goodsDetails.
 */
package com.garvarel.client.bean;

import java.util.LinkedList;

/**@描述：  商品套餐集合
 */
public class GoodsSetBean {
	public String id, name, remark, type, picPath, price, shopId;
	public int isCollection;
	public String activeDateStart, activeDateEnd, activeTimeStart, activeTimeEnd;
	public int activeTimeType;
	
	public LinkedList<GoodsBean> goodsDetails;
}
