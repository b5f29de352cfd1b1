/*
 * Pairs a market list with a list of market activities.
 */
package com.garvarel.client.bean;

import java.util.LinkedList;

public class MarketListAndPayProListBean {
	public LinkedList<MarketBean> marketList;
	//商圈活动列表
	public LinkedList<ActivityBean> marketActivityList;
	
	
}
