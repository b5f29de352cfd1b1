/*
 * Carries one ActivityBean alongside the inherited status and error message.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.ActivityBean;

public class ResultActivityDetailBean extends BaseReturnBean {

	public ActivityBean returnSingleObject;
}
