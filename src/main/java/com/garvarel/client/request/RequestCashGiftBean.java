/*
 * Holder of six string fields; score is kept as text rather than a number.
 */
package com.garvarel.client.request;

public class RequestCashGiftBean {
    public String score;
    public String phone;
    public String address;
    public String userId;//uuid
    public String trophyId;//奖品id
    public String userName;//用户昵称

}
