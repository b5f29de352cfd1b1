/*
 * Three string fields naming a user and a target; targetType is text here.
 */
package com.garvarel.client.request;

public class RequestCollectBean {
    public String userId;
    public String targetId;
    public String targetType;
}
