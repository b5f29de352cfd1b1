/*
 * Adds a linked list of CollectListBean entries to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.CollectListBean;

import java.util.LinkedList;

public class ResultCollectListBean extends BaseReturnBean {
	public LinkedList<CollectListBean> returnListObject;
}
