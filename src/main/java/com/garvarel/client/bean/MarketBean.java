/*
 * Market record with location, opening hours, floor range, parking and transit text, and its
 * activity list; distance stays -1, unknown, until set.
 */
package com.garvarel.client.bean;

import java.util.LinkedList;

public class MarketBean {
	//----------------------------------商圈
	public String id,name,picPath,address,phone,openStartTime,openEndTime;
	public int floorNum;
	public double longitude,latitude;
	public LinkedList<ActivityBean> activityList;
//	停车信息、交通信息
	public String parkInfo,transInfo;
	public int isCollection;
	/**在列表中标示 热门商圈（1是，0否）*/
	public int tag,discussCount,floorStart,floorEnd;
	/**距离，-1表示未知*/
	public int distance =-1;
}
