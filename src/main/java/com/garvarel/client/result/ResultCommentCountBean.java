/*
 * Carries a single CommentCountBean along with the inherited status and message.
 */
package com.garvarel.client.result;

import com.garvarel.client.bean.CommentCountBean;

public class ResultCommentCountBean extends BaseReturnBean {
	public CommentCountBean returnSingleObject;
}
