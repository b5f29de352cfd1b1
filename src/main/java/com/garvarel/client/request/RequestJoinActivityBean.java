/*
 * Holder of five public fields; targetType is an int that defaults to 0.
 */
package com.garvarel.client.request;

public class RequestJoinActivityBean {
    public String targetId;
    public int targetType;
    public String userName;
    public String phone;
    public String createUser;
}
