/*
 * Paged query with shop, category, area and location filters, all held as strings.
 */
package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

public class RequestShopJobsBean {
    public PageBean pg = new PageBean();// 分页信息
    public String shopId;// 商户ID
    public String bigCate;
    public String area;// 所属商圈
    public String city;
    public String type;
    public String latitude;// 纬度
    /**
     * Named longtitude, like RequestShopListBean, while other beans here use longitude.
     */
    public String longtitude;// 经度
    public String distance;// 距离
    public String orderBy;// 排序规则
}
