/*
 * Paged shop query scoped by marketId with floor and name filters; orderBy has no preset value.
 */
package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

public class RequestMarketShopsBean {
    public PageBean pg = new PageBean();// 分页信息
    public String floor;//楼层
    public String shopName;//名称
    public String orderBy;

    public String marketId;//菜市场id
}
