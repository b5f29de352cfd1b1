/*
 * Coupon reference tying a user and a shop to a coupon.
 */
package com.garvarel.client.bean;

public class QRCodePromotionBean {
	/**用户id*/
	public String userId;
	/**商家id*/
	public String shopId;
	public String couponType;
	public String couponId;
}
