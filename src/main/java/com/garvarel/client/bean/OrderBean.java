/*
 * Order payload: contact, shop, address, phone, float total price, goods lines, order type.
 */
package com.garvarel.client.bean;

import java.util.LinkedList;

public class OrderBean {
	public String linkManId, shopId, description, deAddress, mobilePhone;
	public float price;
	public LinkedList<GoodsBean> details;
	
	/**订单类型*/
	public int orderType;
}
