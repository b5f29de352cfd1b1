/*
 * Adds a linked list of ShipingAddressBean entries to the inherited status fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.ShipingAddressBean;

import java.util.LinkedList;

public class ResultShipingAddressesBean extends BaseReturnBean {

	public LinkedList<ShipingAddressBean> returnListObject;
}
