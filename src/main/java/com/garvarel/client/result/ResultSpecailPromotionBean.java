/*
 * Carries one SpecialPromotionBean together with the inherited status and error message.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.SpecialPromotionBean;

public class ResultSpecailPromotionBean extends BaseReturnBean {

	public SpecialPromotionBean returnSingleObject;

}
