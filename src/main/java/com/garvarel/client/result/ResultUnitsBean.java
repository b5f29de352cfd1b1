/*
 * Adds a linked list of UnitBean items to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.UnitBean;

import java.util.LinkedList;

public class ResultUnitsBean extends BaseReturnBean {

	public LinkedList<UnitBean> returnListObject;
}
