/*
 * Carries a single GoodsSetBean with the inherited status and error text.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.GoodsSetBean;

public class ResultGoodsSetBean extends BaseReturnBean {

	public GoodsSetBean returnSingleObject;
}
