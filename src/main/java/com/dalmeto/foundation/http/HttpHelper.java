/*
 * Holds the server endpoints and builds the public share links for each kind of shared item, on
 * top of the HTTP client it extends. getUrl returns the service base address used for requests,
 * and getInstance hands out a single lazily created instance. Every share builder follows one
 * pattern: the share host, a fixed segment for the item type, a folder named after the first three
 * characters of the id, then the id itself with an .html suffix.
 */
package com.dalmeto.foundation.http;

import com.lidroid.xutils.HttpUtils;

public class HttpHelper extends HttpUtils {

    /**
     * 发布地址
     */
    private static final String RELEASEURL = "http://www.mall.example:9097/rest/qinyi/service";
    /**
     * 分享地址
     */
    private static final String SHAREURL = "http://www.mall.example:8080";
    /**
     * 测试地址
     */
    private static final String TESTURL = "http://192.168.1.10:9097/rest/qinyi/service";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static HttpHelper mHttpHelper = null;

    /**
     * 获取地址
     * 当前为发布地址
     */
    public static String getUrl() {
        return RELEASEURL;
    }

    /**
     * 获取share 某个商品的路径
     */
    public String getShareshareGoodsUrl(String goodsId) {
        // The first three characters pick a subfolder, so goodsId "12345" yields
        // .../share/goods/123/12345.html; an id shorter than three characters makes substring
        // throw StringIndexOutOfBoundsException, and a null id throws NullPointerException.
        String goodsIds = goodsId.substring(0,3);
        return SHAREURL + "/dhtHtml/page/share/goods/" + goodsIds + "/" + goodsId + ".html";
    }


    /**
     * 获取分享优惠福利的路径
     */
    public String getSharePromotionUrl(String preferentialId) {
        String preferentialIds = preferentialId.substring(0,3);
        return SHAREURL + "/dhtHtml/page/share/promotion/" + preferentialIds + "/" + preferentialId + ".html";
    }
    /**
     * 获取分享套装的路径
     */
    public String getShareGoodsSetUrl(String goodsSetId) {
        String goodsSetIds = goodsSetId.substring(0,3);
        return SHAREURL + "/dhtHtml/page/share/goodsSet/" + goodsSetIds + "/" + goodsSetId + ".html";
    }


    /**
     * 获取分享店铺的路径
     */
    public String getShareShopUrl(String shopId) {
        // Same layout as the goods link with only the type segment changed; the three-character
        // minimum applies to every builder in this class.
        String shopIds = shopId.substring(0,3);
        return SHAREURL + "/dhtHtml/page/share/shop/" + shopIds + "/"
                + shopId + ".html";
    }

    /**
     * 获取分享特价推广路径
     */
    public String getShareSpecialOfferUrl(String omId) {
        String specialOfferIds = omId.substring(0,3);
        return SHAREURL + "/dhtHtml/page/share/specialOffer/" + specialOfferIds + "/"
                + omId + ".html";
    }

    /**
     * 获取分享招聘的路径
     */
    public String getShareRecruitmentUrl(String recruitmentId) {
        String recruitmentIds = recruitmentId.substring(0,3);
        return SHAREURL + "/dhtHtml/page/share/recruitment/" + recruitmentIds + "/"
                + recruitmentId + ".html";

    }


    /**
     * 获取分享批发拼团路径
     */
    public String getShareMarketUrl(String marketId) {
        String marketIds = marketId.substring(0,3);
        return SHAREURL + "/dhtHtml/page/share/market/" + marketIds + "/"
                + marketId + ".html";
    }

    /**
     * 分享商品拼团路径
     */
    public String getShareMarketActivityUrl(String marketActivityId) {
        String marketActivityIds = marketActivityId.substring(0,3);
        return SHAREURL + "/dhtHtml/page/share/marketActivity/" + marketActivityIds + "/"
                + marketActivityId + ".html";

    }


    /**
     * 分享特惠推广路径
     */
    public String getShareSpecialPromotionUrl(String preferentialId) {
        String preferentialIds= preferentialId.substring(0,3);
        // The segment here is preferential, not the promotion segment used by
        // getSharePromotionUrl, although both take a preferential id.
        return SHAREURL + "/dhtHtml/page/share/preferential/" + preferentialIds + "/"
                + preferentialId + ".html";
    }


    /**
     * 分享活动路径
     */
    public String getShareActivityUrl(String activityId) {
        String activityIds= activityId.substring(0,3);
        return SHAREURL + "/dhtHtml/page/share/cActivity/" + activityIds + "/"
                + activityId + ".html";
    }


    /**
     * Private so that instances come only from getInstance.
     */
    private HttpHelper() {

    }

    public static HttpHelper getInstance() {
        if (mHttpHelper == null) {
            mHttpHelper = new HttpHelper();
        }
        return mHttpHelper;
    }
}
