/*
 * Holds string constants in three groups: parameter names used to address a remote service and
 * method, method-name values such as login and checkVersion, and key strings plus user-facing
 * error texts. Keys are matched as exact strings, so a value's spelling, case and suffix matter
 * more than the field's name, and several fields share one value. As compile-time constants they
 * are inlined into callers, which must be recompiled after any change.
 */
package com.garvarel.client.staticvalue;

public class ConstStr {
	/** 服务请求路径 */
	public static final String SERVICENAME = "serviceName";
	/** 请求方法名称 **/
	public static final String METHODNAME = "methodName";
	/** 公共服务路径标识 **/
	public static final String FRAMEWORK = "framework";
	/** JSON 请求文件格式 **/
	public static final String JSON = "json";

	/** 服务名 */
	public final static String APPLICATIONNAME = "applicationName";
	public final static String DHTC = "dhtc";

	/** （1）获取图片URL的接口 附件管理器 attachmentManager **/
	public final static String ATTACHMENTMANAGER = "attachmentManager";
	/**
	 * Same text as UPLOAD_IMAGE_PATH below; they are separate constants, so editing one leaves the
	 * other unchanged.
	 */
	public final static String UPLOAD = "upload"; // 上传

	/** 促销管理器 **/
	public final static String PROMOTIONMANAGER = "promotionManager";

	/** （2）获取注册验证码 **/
	public final static String GETLOGINCODEFORREG = "getLoginCodeForReg";
	/** （3）手机注册 手机号码 **/
	public final static String REGISTERBYPHONE = "registerByPhone";
	/** （4）邮箱注册 需要邮箱 **/
	public final static String REGISTERBYMAIL = "registerByMail";
	/** （5）根据需求发送验证码 **/
	public final static String GETLOGINCODEFORFINDPWD = "getLoginCodeForFindPwd";
	/** （6）验证码 **/
	public final static String GETLOGINCODEFORFINDPWDBYEMAIL = "getLoginCodeForFindPwdByEmail";

	/** （7）修改密码 **/
	public final static String UPDATEPWD = "updatePwd";
	/** （8）登陆 **/
	public final static String LOGIN = "login";

	/** （9）获取附近的市场列表 **/
	public final static String FINDMARKETLIST = "findMarketList";
	/** （10）获取市场列表+所有营销信息 **/
	public final static String FINDMARKETLISTANDPAYPROLIST = "findMarketListAndPayProList";
	/** （11）获取简单商品分类列表 **/
	public final static String FINDGOODSTYPELIST = "findGoodsTypeList";
	/** （12）获取热点商品的关键字 **/
	public final static String HOTSEARCHKEYLIST = "hotSearchKeyList";
	/** （13）根据关键字搜索商品列表 **/
	public final static String FINDGOODSLIST = "findGoodsList";
	/** （14）获取单个商品详情 **/
	public final static String FINDGOODSINFODETAIL = "findGoodsInfoDetail";
	/** （15）获得市场统计信息 **/
	public final static String FINDMARKETINFODETAIL = "findMarketInfoDetail";
	/** （16）获取活动 **/
	public final static String FINDNEARPROMOTIONLIST = "findNearPromotionList";

	/** （17）获取九宫格商品 **/
	public final static String FINDGOODSINFOLIST = "findGoodsInfoList";
	/** （18）获取商品套装详情 **/
	public final static String FINDGOODSSETDETAIL = "findGoodsSetDetail";

	/** （19）获得促销列表 **/
	public final static String FINDNEARPROMOTIONLIST2 = "findNearPromotionList2";
	/** （20）根据促销ID获得详情 **/
	public final static String FINDPROMOTIONDETAIL = "findPromotionDetail";
	/** （21）获得招聘列表 **/
	public final static String FINDNEARRECRUITMENTLIST = "findNearRecruitmentList";
	/** （22）地址列表 **/
	public final static String FINDRECEIVEADDRESSLIST = "findReceiveAddressList";
	/** （23）保存/更新地址信息 **/
	public final static String ADDRECEIVEADDRESS = "addReceiveAddress";
	/** （24）变更地址信息 **/
	public final static String UPDATERECEIVEADDRESS = "updateReceiveAddress";
	/** （25）删除地址信息 **/
	public final static String DELETERECEIVEADDRESS = "deleteReceiveAddress";

	/** （26）检查版本 **/
	public final static String CHECKVERSION = "checkVersion";

	/** （27）获取商品评论列表 **/
	public final static String FINDDISCUSSLIST = "findDiscussList";
	/** （28）商品评论 **/
	public final static String ADDDISCUSS = "addDiscuss";
	/** 获取评论数量 **/
	public final static String FINDDISCUSSCOUNT = "findDiscussCount";

	/** （29）根据需求查找相关门店 **/
	public final static String FINDNEARSHOPLIST = "findNearShopList";

	/** 获取附近特价列表 **/
	public final static String FINDNEARSPECIALOFFERLIST = "findNearSpecialOfferList";
	/** 获取特价详情 **/
	public final static String FINDSPECIALOFFERDETAIL = "findSpecialOfferDetail";
	/** 按门店分组获取附近促销 **/
	public final static String FINDNEARPROMOTIONLISTGROUPBYSHOP = "findNearPromotionListGroupByShop";
	/** 获取市场活动列表 **/
	public final static String FINDMARKETACTIVITYLIST = "findMarketActivityList";
	/** 获取市场活动详情 **/
	public final static String FINDMARKETACTIVITYDETAIL = "findMarketActivityDetail";
	/** 添加投诉信息 **/
	public final static String ADDCOMPLAININFO = "addComplainInfo";

	/** （32）获得招聘详情 **/
	public final static String FINDRECRUITMENTDETAIL = "findRecruitmentDetail";
	/** （33）获得优惠促销列表 **/
	public final static String FINDPREFERENTIALLIST = "findPreferentialList";
	/** （34）获取优惠促销详情 **/
	public final static String FINDPREFERENTIALDETAIL = "findPreferentialDetail";
	/** （35）获得门店基本信息 **/
	public final static String FINDSHOPBASEDETAIL = "findShopBaseDetail";
	/** （36）获得门店动态信息 **/
	public final static String FINDSHOPOHTERDETAIL = "findShopOhterDetail";
	/** （37）Token刷新 **/
	public final static String ADDTOKEN = "addToken";

	/** （38）获取订单列表 **/
	public final static String FINDORDERLIST = "findOrderList";
	/** （39）添加订单 **/
	public final static String ADDORDER = "addOrder";
	/** （40）订单详情 **/
	public final static String FINDORDERDETAIL = "findOrderDetail";
	/** （41）用户订单状态变更 **/
	public final static String UPDATEORDERSTATUS = "updateOrderStatus";

	/** （42）收藏收藏列表 **/
	public final static String FINDCOLLECTIONLIST = "findCollectionList";
	/** （43）添加收藏 **/
	public final static String ADDCOLLECTION = "addCollection";
	/** （44）删除收藏 **/
	public final static String DELETECOLLECTION = "deleteCollection";
	/** （45）删除某一关联类型收藏信息 **/
	public final static String DELETECOLLECTIONBYTYPE = "deleteCollectionByType";


	/**（46）根据市场查找附近招聘列表**/
	public final static String FINDRECRUITMENTLIST = "findRecruitmentList";
	/**（47）查找市场内门店信息*/
	public final static String FINDSHOPINFOINMARKET = "findShopInfoInMarket";


	/**（48）消息回复*/
	public final static String CSERVICE = "cService";
	/**（49）活动详情*/
	public final static String  FINDCACTIVITYINFODETAIL = "findCActivityInfoDetail";
	/**（50）活动列表*/
	public final static String  FINDCACTIVITYINFOLIST = "findCActivityInfoList";
	/**（51）活动列表参与*/
	public final static String  ADDJOINCACTIVITYLINK = "addJoinCActivityLink";

    /**（52）兑奖*/
    public final static String  EXCHANGETROPHY = "exchangeTrophy";
    /**（53）奖品列表*/
    public final static String  FINDTROPHYINFOLIST = "findTrophyInfoList";
    /**（54）兑奖明细*/
    public final static String  FINDEXCHANGETROPHYLIST = "findExchangeTrophyList";
    
    /**（55）查询我的积分*/
    public final static String  FINDMYSCORE = "findMyScore";

	public final static String SIGN = "sign";
	/**
	 * The value is all lowercase, operatetype, unlike the field name, and that exact text is what
	 * gets matched.
	 */
	public final static String KEY_OPERATE_TYPE = "operatetype";

	/**
	 * City and coordinate keys use short lowercase values such as cityid, lat and lon.
	 */
	public static final String KEY_CITYNAME = "cityname";
	public static final String KEY_CITYID = "cityid";
	public static final String KEY_CITYCODE = "citycode";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LON = "lon";
	/**
	 * The value keeps the letters categroyName exactly; a lookup with a differently spelled key
	 * would find nothing under it.
	 */
	public static final String KEY_CATEGROYNAME = "categroyName";

	/** 网络错误 */
	public static final String NET_ERROR = "网络错误!";

	/** json解析错误 */
	public static final String GSON_PARSER_ERROR = "json解析错误";

	/** base64编码错误 */
	public static final String BASE64_ENCODE_ERROR = "base64编码错误";

	/** base64解码错误 */
	public static final String BASE64_DECODE_ERROR = "base64解码错误";

	/**
	 * Plain lowercase type, distinct from the KEY_*_TYPE constants below, whose values repeat
	 * their own upper-case names.
	 */
	public static final String KEY_TYPE = "type";

	/**
	 * The value equals the field name, so it cannot collide with the lowercase keys in this class.
	 */
	public static final String KEY_ADDRESS_TYPE = "KEY_ADDRESS_TYPE";

	/**
	 * Paired with KEY_LON_TYPE; both follow the upper-case, value-equals-name pattern.
	 */
	public static final String KEY_LAT_TYPE = "KEY_LAT_TYPE";
	public static final String KEY_LON_TYPE = "KEY_LON_TYPE";

	/**
	 * The value is name, while KEY_NAME_TYPE two lines down holds the upper-case text
	 * KEY_NAME_TYPE.
	 */
	public static final String KEY_NAME = "name";

	public static final String KEY_NAME_TYPE = "KEY_NAME_TYPE";

	/**
	 * Despite the field name, the stored key text is filepath.
	 */
	public static final String KEY_ADDRESS = "filepath";

	public static final String KEY_VALUE_TYPE = "KEY_VALUE_TYPE";

	/**
	 * Same text as UPLOAD above, held in a separate constant.
	 */
	public static final String UPLOAD_IMAGE_PATH = "upload";

	/**
	 * Uses an underscore, add_token, and differs from the method value ADDTOKEN, addToken, in both
	 * case and separator.
	 */
	public static final String KEY_ADD_TOKEN = "add_token";

	public static final String KEY_AUTH_CODE = "authCode";

	public static final String KEY_BIGCATEGORYID = "bigCategoryId";

	public static final String KEY_SMALLCATEGORYID = "smallCategoryId";

	/**
	 * Paired with KEY_FLOOREND below as two separate keys.
	 */
	public static final String KEY_FLOORSTART = "floorStart";

	public static final String KEY_FLOOREND = "floorEnd";

	public static final String KEY_INDEX = "index";

	public static final String KEY_ISAUDITED = "isAudited";
	public static final String KEY_ISENTERSHOP = "isEnterShop";

	/**
	 * Lowercase shopid, unlike the camel-case bigCategoryId and smallCategoryId above.
	 */
	public static final String KEY_SHOPID = "shopid";
	/**
	 * KEY_DISCOUNT_ID, KEY_INDENTID and KEY_ID all hold id; put into one map, a value under any of
	 * them replaces a value stored under the others.
	 */
	public static final String KEY_DISCOUNT_ID = "id";
	public static final String KEY_SHOP_IS_TAKEOUT = "shop_is_takeout";
	public static final String KEY_INDENTID = "id";
	public static final String KEY_IMAGEPATH = "imagePath";
	public static final String KEY_CONTENT = "content";
	/**
	 * Spelled describtion; that exact text is the key.
	 */
	public static final String KEY_DESCRIBTION = "describtion";
	/**
	 * Snake case with underscores, unlike the camel-case keys around it.
	 */
	public static final String KEY_GET_INTEGRAL_DATE = "get_integral_date";
	public static final String KEY_ID = "id";
	public static final String KEY_ISFOREGROUND = "isForeground";
	public static final String KEY_STATUS = "status";

	/**
	 * Login name and password keys are single lowercase words, loginname and loginpassword.
	 */
	public static final String KEY_LOGIN_NAME = "loginname";
	public static final String KEY_LOGIN_PASSWORD = "loginpassword";

	/**
	 * The value userid differs from USER_ID further down, whose text is hss.
	 */
	public static final String KEY_USERID = "userid";
	public static final String KEY_PEOPLEIDCARD = "peopleidcard";
	/**
	 * These three guide keys end in _v2.0; a different suffix makes a different key, so flags
	 * stored under an older suffix are not read through these constants.
	 */
	public static final String KEY_ISNEEDGUIDE = "isNeedGuide_v2.0";
	public static final String KEY_SPECIAL_PROMOTION_ISNEEDGUIDE = "specialPromotionisNeedGuide_v2.0";
	public static final String KEY_ACTIVITY_ISNEEDGUIDE = "activityisNeedGuide_v2.0";
	public static final String KEY_CUR_TAB_INDEX = "cur_tab_index";
	/**
	 * Field name and value differ; values are looked up by the text hss.
	 */
	public static final String USER_ID = "hss";
	
	public static final String KEY_FROM = "from";
	public static final String KEY_ISFIRSTCLICKTABACTIVITY = "isFirstClickTabActivity";
	/**
	 * A dotted action string whose package part is not this client's package; it must match
	 * character for character wherever the action is compared.
	 */
	public static final String LOCATION_ACTION = "com.dalmeto.foundation.service.MyLocationService.action";
	
	public static final String KEY_URL = "url";
	/**
	 * Snake-case key add_shop_err_status, matched exactly as written.
	 */
	public static final String ADD_SHOP_ERR_STATUS = "add_shop_err_status";
}
