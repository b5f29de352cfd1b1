/*
 * Adds a linked list of PromitionSaleBean entries to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.PromitionSaleBean;

import java.util.LinkedList;

public class ResultNearSalesesBean extends BaseReturnBean {

	public LinkedList<PromitionSaleBean> returnListObject;
}
