package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

/**
 * Order list query. An unset orderType is 0, which is the abandoned state listed below.
 */
public class RequestOrdersBean {
    public PageBean pg = new PageBean();// 分页信息
    public String linkManId;
    public int orderType;// 订单状态0: 已放弃 1：请求供应 2：已分配给供货商 3：已接单供货 4：生成消费券 5：已经消费
    // -1:放弃得终极订单6：消费得终极订单
}
