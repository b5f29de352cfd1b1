/*
 * Where a shop sits in a market: market id, floor, unit.
 */
package com.garvarel.client.bean;

public class MarketShopBean {
	public String marketId, name, floor, unit;
}
