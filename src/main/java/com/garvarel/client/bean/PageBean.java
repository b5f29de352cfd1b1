package com.garvarel.client.bean;

/**@描述：分页对象
 */
public class PageBean {
	/**
	 * Both fields default to 0 until the caller sets them.
	 */
	public int currentPage;// 当前的页数
	public int pageSize;// 一页显示记录数   
}
