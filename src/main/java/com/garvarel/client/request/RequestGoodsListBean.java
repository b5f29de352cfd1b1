/*
 * Paged goods query; the hot and new flags are strings holding 0 or 1 rather than booleans, and
 * orderBy has no preset.
 */
package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

public class RequestGoodsListBean {
    public PageBean pg = new PageBean();// 分页信息

    public String shopId;// 商户id

    public String isHot;// 是否最热0：否，1：是
    public String isNew;// 是否最新0：否，1：是
    public String orderBy;// 排序
}
