/*
 * Carries a single MarketBean with the inherited status and error text.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.MarketBean;

public class ResultMarketBean extends BaseReturnBean {

	public MarketBean returnSingleObject;
}
