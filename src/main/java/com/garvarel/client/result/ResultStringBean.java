/*
 * Carries a single String value alongside the inherited status and error message.
 */
package com.garvarel.client.result;

public class ResultStringBean extends BaseReturnBean {

	public String returnSingleObject;
}
