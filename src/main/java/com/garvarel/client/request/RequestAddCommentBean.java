/*
 * Mutable holder of public fields describing a comment; every field starts null, or zero for type.
 */
package com.garvarel.client.request;

public class RequestAddCommentBean {
    public String targetId;
    /**
     * Numeric type stays 0 unless set, and is kept apart from the string discussType.
     */
    public int type;
    public String discussType;//来源区分：1：商户，2：商品，3：活动，4：二手，5：兼职，6：优惠券，7：专题，8：资讯，9：特价，10：菜市场，11：消费券，12：附近推荐
    public String content;
    public String userId;
    public String userName;
    public String avgPrice;//评价人均
}
