/*
 * Paged comment query holder; discussType is a string code while type is a separate int that
 * defaults to 0.
 */
package com.garvarel.client.request;

import com.garvarel.client.bean.PageBean;

public class RequestCommentListBean {
    public String targetId;
    public int type;
    public String discussType;//来源区分：1：商户，2：商品，3：活动，4：二手，5：兼职，6：优惠券，7：专题，8：资讯，9：特价，10：菜市场，11：消费券，12：附近推荐
    public PageBean pg = new PageBean();
}
