/*
 * Holds the three comment counts as strings, not numbers.
 */
package com.garvarel.client.bean;

public class CommentCountBean {
	//好评数、中评数、差评数
	public String goodCount, generalCount, badCount;
}
