/*
 * Target id and numeric type pair; type defaults to 0 when unset.
 */
package com.garvarel.client.request;

public class RequestCommentCountBean {
    public String targetId;
    public int type;
}
