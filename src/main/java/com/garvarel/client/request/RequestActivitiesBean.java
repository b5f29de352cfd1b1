/*
 * Request holder whose pg field starts as a fresh PageBean, so callers can set paging directly.
 */
package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

public class RequestActivitiesBean {
    public PageBean pg = new PageBean();// 分页信息
    public String optionUserId;
    public String cityId;// 市ID
}
