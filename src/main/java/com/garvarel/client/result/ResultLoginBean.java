/*
 * Carries one User object alongside the inherited status and error message.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.User;

public class ResultLoginBean extends BaseReturnBean {

	public User returnSingleObject;

}
