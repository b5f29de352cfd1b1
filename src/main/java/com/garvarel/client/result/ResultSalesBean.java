/*
 * Carries one SalesBean together with the inherited status and error message.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.SalesBean;

public class ResultSalesBean extends BaseReturnBean {
	public SalesBean returnSingleObject;
}
