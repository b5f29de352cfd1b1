/*
 * Adds a linked list of SpecialOfferBean entries to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.SpecialOfferBean;

import java.util.LinkedList;

public class ResultNearSpecialOffersBean extends BaseReturnBean {

	public LinkedList<SpecialOfferBean> returnListObject;
}
