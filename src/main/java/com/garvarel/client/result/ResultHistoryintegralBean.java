/*
 * Adds a linked list of HistoryintegralBean entries to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.HistoryintegralBean;

import java.util.LinkedList;

public class ResultHistoryintegralBean extends BaseReturnBean {

	public LinkedList<HistoryintegralBean> returnListObject;
}
