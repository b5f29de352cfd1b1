package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

/**
 * Shop list query. isHasSpecialOffer defaults to 0, so special offers are not included unless it
 * is set to 1.
 */
public class RequestShopListBean {
    public PageBean pg = new PageBean();// 分页信息
    public String city;// 市级
    public String bigCate;// 大分类ID
    public String smallCate1;//小分类ID
    public String area;// 商圈，多个
    public int isHasSpecialOffer = 0;// 是否包含特价信息，1，包含

    public String latitude;// 纬度
    public String longtitude;// 经度
    public String distance;// 距离
    public String orderBy;// 排序规则
    //    1.默认（距离）  2.月销量   3.标签  4.优惠券下载
    public String shopName;// 商户名称
}
