package com.garvarel.client.bean;

/**
 * Prices are strings, so no arithmetic happens here.
 */
public class DiscontGoodsBean{
	
	public String id;//产品ID
	public String name;//产品名称
	public String oldPrice;//产品原价
	public String nowPrice;//现价
	public String oneOfPicPath;//图片uri
}
