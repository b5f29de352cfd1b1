/*
 * Saved delivery address with short name, contact person and phone.
 */
package com.garvarel.client.bean;

public class ShipingAddressBean {
	public String id;
	public String shortName;
	public String linkMan;
	public String tel;
	public String delieveryAddress; 
}
