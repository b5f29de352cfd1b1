/*
 * Goods item with display fields, quantity, 0/1 new and hot flags, and one attachment.
 */
package com.garvarel.client.bean;

public class GoodsBean{
	public String id, name, price, picPath;
	public String typeName;
	public String goodsId;
	public String goodsDesc;
	public String goodsName;
	public int goodsNumber;
	/**是否新品（0：否；1：是）*/
	public int isNew;
    /**是否热销（0：否；1：是）*/
	public int isHot;
    public AttactmentBean attachment;
    
}
