/*
 * Extends the status fields with a linked list of CommentBean items.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.CommentBean;

import java.util.LinkedList;

public class ResultCommentBean extends BaseReturnBean {

	public LinkedList<CommentBean> returnListObject;

}
