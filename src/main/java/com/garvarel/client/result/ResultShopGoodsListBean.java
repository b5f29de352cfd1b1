/*
 * Adds a linked list of TypeGoodsListBean entries to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.TypeGoodsListBean;

import java.util.LinkedList;

public class ResultShopGoodsListBean extends BaseReturnBean {
	public LinkedList<TypeGoodsListBean> returnListObject;
}
