/*
 * Job posting record: text and salary bounds are strings, isWrap and isProvideFood are 0/1 flags,
 * and distance defaults to -1, unknown.
 */
package com.garvarel.client.bean;

public class JobBean {
	public String id, shopId, shopPicPath, shopName, jdTitle, numberOfPeoPle, description, shopAddress, lastUpdateUser, phone, salaryFrom, salaryTo, optionUserId;
	public int isCommission;
//	是否住宿包食（0：否；1：是）
	public int isWrap;
//	是否提供三餐饭（0：否；1：是）
	public int isProvideFood;
//	岗位类型
	public int type;
//	薪水类型
	public int salaryType;
	/**距离，-1表示未知*/
	public int distance =-1;
	public int isCollection;
}
