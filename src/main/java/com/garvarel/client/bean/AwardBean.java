package com.garvarel.client.bean;

/**
 * Stored as a history entry's trophyInfo.
 */
public class AwardBean {
	public String id;   //礼品ID
	public String name;//礼品名称
	public String picPath;//礼品图片地址
}
