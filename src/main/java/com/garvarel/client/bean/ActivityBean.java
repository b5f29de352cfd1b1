package com.garvarel.client.bean;

import java.util.LinkedList;

/**
 * Date and time fields stay as strings; nothing here parses them.
 */
public class ActivityBean {
	public MarketBean market;
	public LinkedList<String> pics;
	public int isCollection;//是否收藏 1:已收藏；0：没有收藏
	 public String id;   //活动ID
	 public String title; //活动标题
	 public String picPath;//活动列表图片uri
	 public String remark;   //	活动摘要
	 public String host;//主办方
	 public String startDate;//活动开始时间 
	 public String endDate;//活动结束时间
	 public String startTime;//日开始时间
	 public String endTime;//每日结束时间
	 public int status;//状态   0未开始 1正在进行 2已结束
	 public String address;//活动地址 
	 public String content;//活动明细
	 public String activityUrl;//活动详情URL
}
