/*
 * Adds a linked list of MarketBean items to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.MarketBean;

import java.util.LinkedList;

public class ResultMarketsBean extends BaseReturnBean {

	public LinkedList<MarketBean> returnListObject;

}
