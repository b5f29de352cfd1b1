/*
 * Adds a linked list of String values to the inherited status fields.
 */
package com.garvarel.client.result;

import java.util.LinkedList;

public class ResultUploadImage extends BaseReturnBean {
	public LinkedList<String> returnListObject;
}
