/*
 * Identifies a record by id, with an int status that defaults to 0.
 */
package com.garvarel.client.request;

public class RequestOrderOperateBean {
    public String id;
    public int status;
    public String lastUpdateUser;// 最后更新人
}
