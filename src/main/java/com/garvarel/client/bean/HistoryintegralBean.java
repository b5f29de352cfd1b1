/*
 * One score history record with its status and linked award.
 */
package com.garvarel.client.bean;

public class HistoryintegralBean {
	public String id;
	public String score,createTime;//积分、时间
	public int status;//领取状态
	public AwardBean trophyInfo;

}
