/*
 * Paged query keyed by userId; pg is created along with the object.
 */
package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

public class RequestHistoryintegralBean {
    public String userId;// uuid
    public PageBean pg = new PageBean();// 分页信息

}
