/*
 * Paged market search where only orderBy is preset, to "1", and isGetPayPro defaults to 0.
 */
package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

public class RequestMarketsBean {
    public String tag;//1.热搜标签，2.区，3.搜索关键字
    public PageBean pg = new PageBean();// 分页信息
    public String name;//名称
    public String cityId;
    public String areaId;//菜市场所在区id
    /**
     * Distance, latitude and longitude are all strings here, unlike the numeric fields in
     * RequestNearbyActivitiesBean.
     */
    public String distance;
    public String latitude;
    public String longitude;
    public String orderBy = "1";//排序
    public int isGetPayPro;//是否获取支持优惠买单的菜市场 ,0:否 1：是

}
