/*
 * Carries one OrderBean together with the inherited status and error message.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.OrderBean;

public class ResultOrderBean extends BaseReturnBean {

	public OrderBean returnSingleObject;
}
