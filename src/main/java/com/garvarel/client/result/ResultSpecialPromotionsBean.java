/*
 * Adds a linked list of SpecialPromotionBean entries to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.SpecialPromotionBean;

import java.util.LinkedList;

public class ResultSpecialPromotionsBean extends BaseReturnBean {

	public LinkedList<SpecialPromotionBean> returnListObject;
}
