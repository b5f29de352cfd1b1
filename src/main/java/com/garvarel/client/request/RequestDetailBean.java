/*
 * Three optional string identifiers, all null until a caller fills them in.
 */
package com.garvarel.client.request;

public class RequestDetailBean {
    public String id;
    public String shopId;
    public String optionUserId;
}
