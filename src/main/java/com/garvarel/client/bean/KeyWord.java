/*
 * Keyword record with numeric id, text value and a type code.
 */
package com.garvarel.client.bean;

public class KeyWord {
	public int id;
	public String value;
	public int type;
}
