package com.garvarel.client.result;

import com.garvarel.client.bean.VersionBean;

/**
 * Carries one VersionBean together with the inherited status and error message.
 */
public class ResultVersionBean extends BaseReturnBean {

	public VersionBean returnSingleObject;
}
