package com.garvarel.client.bean;

public class PrizeBean {
	public String id;   //礼品ID
	/**是否实物（0：否；1：是）*/
	public int isReal;
	public String name;//礼品名称
	/**
	 * score and num are ints, unlike string fields in other beans.
	 */
	public int score;//礼品积分
	public int num;//兑换剩余数量
	public String picPath;//礼品图片地址
}
