/*
 * Adds a linked list of ShopBean items to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.ShopBean;

import java.util.LinkedList;

public class ResultShopsBean extends BaseReturnBean {

	public LinkedList<ShopBean> returnListObject;
}
