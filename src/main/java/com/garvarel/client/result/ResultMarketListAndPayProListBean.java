/*
 * Carries one MarketListAndPayProListBean with the inherited status and message fields.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.MarketListAndPayProListBean;

public class ResultMarketListAndPayProListBean extends BaseReturnBean {

	public MarketListAndPayProListBean returnSingleObject;
}
