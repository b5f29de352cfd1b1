/*
 * Promotion entry; nearly every field, including prices, dates and goodsNum, is a string.
 */
package com.garvarel.client.bean;

/**@描述：福利秒杀，活动专场，商家促销
 */
public class SpecialPromotionBean {
	public String nowPrice, oldPrice, id, name, address, phone,createTime, goodsNum,picPath, remark, endDate, searchValue, startDate,sort ;
	public int goodsNumType;
	public int status;
	public int isCollection;
}
