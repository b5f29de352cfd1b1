/*
 * Adds a linked list of OrderBean items to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.OrderBean;

import java.util.LinkedList;

public class ResultOrdersBean extends BaseReturnBean {

	public LinkedList<OrderBean> returnListObject;
}
