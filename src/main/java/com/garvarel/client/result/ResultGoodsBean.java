/*
 * Carries one GoodsBean together with the inherited status and error message.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.GoodsBean;

public class ResultGoodsBean extends BaseReturnBean {

	public GoodsBean returnSingleObject;

}
