/*
 * Holder whose two string fields come preset, so callers usually supply only token.
 */
package com.garvarel.client.request;

public class RequestAddTokenBean {
    public String equipmentType = "1";// 默认1
    public String token;
    public String type = "2";//固定为2
}
