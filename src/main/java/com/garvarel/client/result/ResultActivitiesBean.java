/*
 * Adds a linked list of ActivityBean items to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.ActivityBean;

import java.util.LinkedList;

public class ResultActivitiesBean extends BaseReturnBean {

	public LinkedList<ActivityBean> returnListObject;

}
