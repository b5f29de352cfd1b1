/*
 * Groups a list of goods under one type name.
 */
package com.garvarel.client.bean;

import java.util.LinkedList;

public class TypeGoodsListBean {
	public LinkedList<GoodsBean> goodsList;
	public String typeName;

}
