/*
 * Paged nearby query whose coordinates are doubles and whose distance is an int, so unset values
 * read as 0 rather than null.
 */
package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

public class RequestNearbyActivitiesBean {
    public PageBean pg = new PageBean();// 分页信息
    public String cityId;
    public String areaId;
    public String name;//名称
    public double latitude;
    public double longitude;
    public int distance;//范围
}
