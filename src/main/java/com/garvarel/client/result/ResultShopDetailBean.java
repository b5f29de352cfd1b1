/*
 * Carries one ShopBean together with the inherited status and error message.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.ShopBean;

public class ResultShopDetailBean extends BaseReturnBean {

	public ShopBean returnSingleObject;
}
