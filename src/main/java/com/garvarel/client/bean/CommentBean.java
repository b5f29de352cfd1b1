/*
 * One user comment with time, average price and a rating code.
 */
package com.garvarel.client.bean;

public class CommentBean {
	public String id, userName, content;
	public String createTime;//时间
	public String avgPrice;//人均价格
	
	public int discussType;//	好评度0：差评；1:中评；2:好评
}
