/*
 * Adds a linked list of GoodsBean items to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.GoodsBean;

import java.util.LinkedList;

public class ResultGoodsListBean extends BaseReturnBean {

	public LinkedList<GoodsBean> returnListObject;

}
