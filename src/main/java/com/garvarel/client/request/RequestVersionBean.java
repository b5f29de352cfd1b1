/*
 * Version query holder; both int fields default to 0 when left unset.
 */
package com.garvarel.client.request;

public class RequestVersionBean {
    public int type;// 2是小客户端
    public String version;// 版本号
    public int appType;// 设备类型
}
