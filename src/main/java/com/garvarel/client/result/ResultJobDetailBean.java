/*
 * Carries one JobBean together with the inherited status and error message.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.JobBean;

public class ResultJobDetailBean extends BaseReturnBean {

	public JobBean returnSingleObject;

}
