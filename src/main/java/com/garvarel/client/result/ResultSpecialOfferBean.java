/*
 * Carries one SpecialOfferBean together with the inherited status and error message.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.SpecialOfferBean;

public class ResultSpecialOfferBean extends BaseReturnBean {

	public SpecialOfferBean returnSingleObject;
}
