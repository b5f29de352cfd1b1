/*
 * Adds a linked list of JobBean items to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.JobBean;

import java.util.LinkedList;

public class ResultShopJobsBean extends BaseReturnBean {

	public LinkedList<JobBean> returnListObject;
}
