/*
 * Unit record holding only an id and a name.
 */
package com.garvarel.client.bean;

/**@描述：单元
 */
public class UnitBean {
	public String id, name;
}
