/*
 * Paged request holder with pg preset; userId starts null and targetType starts at 0, which the
 * listed codes do not include.
 */
package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

public class RequestCollectListBean {
    public PageBean pg = new PageBean();// 分页信息
    public String userId;// 用户id
    //1：商户，2：商品，3：活动，4：二手，5：兼职，6：优惠券，7：专题，8：资讯
    public int targetType;// 目标类型
}
