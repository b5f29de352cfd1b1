/*
 * Adds a linked list of PrizeBean items to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.PrizeBean;

import java.util.LinkedList;

public class ResultPrizesBean extends BaseReturnBean {

	public LinkedList<PrizeBean> returnListObject;
}
