/*
 * User account record; every field, credentials included, is a string.
 */
package com.garvarel.client.bean;

public class User {
	public String id,name,idcardNo,authCode,username,password,loginCode;
}
