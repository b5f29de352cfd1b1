/*
 * Address region record; parent_id links it to its parent record.
 */
package com.garvarel.client.bean;

public class AddressBean {
	public String id;
	public String name,nameSort;
	public String code;
	public String parent_id;
	public int level;
}
