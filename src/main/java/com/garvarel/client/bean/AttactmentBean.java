/*
 * Attachment record; the image pager fills only filePath when building viewer lists.
 */
package com.garvarel.client.bean;

public class AttactmentBean {
	public String id;
    public String targetType;
    public String filePath;	//图片路径
    public String fileName;//图片名称
}
