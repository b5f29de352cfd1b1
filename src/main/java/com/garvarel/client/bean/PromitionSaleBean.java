/*
 * A shop's discount offers grouped under its id, name and delivery flag.
 */
package com.garvarel.client.bean;

import java.util.LinkedList;

/**@描述： 打折优惠集合
 */
public class PromitionSaleBean {
	public String id,shopName;
	public int hasProCount,isDelivery;
	/**距离，-1表示未知*/
	public int distance =-1;
	public LinkedList<SalesBean> proList;
}
