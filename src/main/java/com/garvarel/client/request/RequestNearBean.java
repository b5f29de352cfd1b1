/*
 * Paged nearby query by city and bigCate; coordinates are carried as strings, unlike
 * RequestNearbyActivitiesBean.
 */
package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

public class RequestNearBean {
    public PageBean pg = new PageBean();// 分页信息
    public String cityId;// 市级
    public String bigCate;


    public String latitude;// 纬度
    public String longitude;// 经度

}
