/*
 * Three string fields; type is text here rather than an int as in several other beans.
 */
package com.garvarel.client.request;

public class RequestSignInBean {
    public String targetId;
    public String type;
    public String userId;//uuid
}
