/*
 * Four public string fields, each null until the caller assigns it.
 */
package com.garvarel.client.request;

public class RequestAddComplaintBean {
    public String userId;
    public String shopId;
    public String reason;
    public String otherReason;
}
