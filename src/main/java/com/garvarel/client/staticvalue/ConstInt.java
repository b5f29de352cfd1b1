/*
 * Gathers integer constants used as flags, sizes and codes: request codes numbered from 1000,
 * result codes from 2000, type codes 3000 and 3001, negative codes for network, JSON and base64
 * failures, and message codes in the 400000 range. Every field is a compile-time constant, so
 * callers get the value inlined and must be recompiled after a change here.
 */
package com.garvarel.client.staticvalue;

public class ConstInt {
	/**
	 * Because this is a constant false, the compiler drops any block guarded by if (isDebug).
	 */
	public static final boolean isDebug = false;
	public static final int PAGECOUNT = 20;

	/**
	 * The only negative code among the results, well outside the 2000 range used below.
	 */
	public static final int RESULT_RELOGIN_CODE = -80000;

	/**
	 * Result codes, here and further down, fill 2000 to 2008 once each, so 2009 is the next free
	 * value.
	 */
	public static final int RESULT_REGISTERSUCCESS_CODE = 2008;
	public static final int RESULT_EXIT_CODE = 2000;
	public static final int RESULT_COMMENTLIST_CODE = 2007;
	public static final int RESULT_VALUECHANGED_CODE = 2001;
	public static final int RESULT_UPDATE_CODE = 2002;

	/**
	 * Request codes run 1000 to 1017 without gaps or repeats, so a new one takes 1018.
	 */
	public static final int REQUEST_GETLOACTIONACTIVITY_CODE = 1000;
	public static final int REQUEST_SELECTCATEORYACTIVITY_CODE = 1001;
	public static final int REQUEST_CITIESACTIVITY_CODE = 1002;

	public static final int REQUEST_LOGINACTIVITY_CODE = 1003;
	public static final int REQUEST_REGISTERACTIVITY_CODE = 1004;
	public static final int REQUEST_ADDCOMMENT_CODE = 1005;

	public static final int REQUEST_VERSIONUPDATEACTIVITY_CODE = 1006;
	public static final int REQUEST_COMMENTLIST_CODE = 1007;
	public static final int REQUEST_FINDPASSWORDACTIVITY_CODE = 1008;
	public static final int REQUEST_ACTIVITYDETAILACTIVITY_CODE = 1009;
	public static final int REQUEST_MARKETSHOPSACTIVITY_CODE = 1010;

	public static final int REQUEST_GOODSLISTACTIVITY_CODE = 1011;
	public static final int REQUEST_GOODSSETDETAILACTIVITY_CODE = 1012;
	public static final int REQUEST_PROMOTIONDETAILACTIVITY_CODE = 1013;
	public static final int REQUEST_RECRUITLISTACTIVITY_CODE = 1014;
	public static final int REQUEST_MARKETACTIVITYDETAILACTIVITY_CODE = 1015;

	public static final int REQUEST_INTEGRALSHOPACTIVITY_CODE = 1016;
	public static final int REQUEST_ADDCOMPLAINTACTIVITY_CODE = 1017;

	/**
	 * The error codes -100 to -104 are all negative, keeping them apart from the positive request,
	 * result and message codes.
	 */
	public static final int NET_ERROE_CODE = -100;

	public static final int GSON_PARSER_ERROE_CODE = -101;

	public static final int BASE64_ENCODE_ERROR = -102;

	public static final int BASE64_DECODE_ERROR = -103;
	/**
	 * -104 differs from GSON_PARSER_ERROE_CODE (-101) despite the similar name, so a check against
	 * one value never matches the other.
	 */
	public static final int GSON_PARSER_ERROR = -104;
	/**
	 * 400012 to 400014 run in sequence for auth code, auth code check and register.
	 */
	public static final int GET_AUTHCODE_MSG = 400012;
	public static final int GET_CHECK_AUTHCODE_MSG = 400013;
	public static final int GET_REGISTER_MSG = 400014;

	public static final int ADDRESS_TYPE = 3000;

	public static final int LATLON_TYPE = 3001;
	/**
	 * 800 by 600 keeps a 4:3 width to height ratio.
	 */
	public static final int imageWidth = 800;
	public static final int imageHeight = 600;

	public static final int RESULT_DELETE_CODE = 2003;
	public static final int RESULT_GOODS_PAUSESTATUS_CODE = 2004;

	public static final int RESULT_SHOPDISCOUNT_ADD_CODE = 2005;
	public static final int RESULT_SHOPDISCOUNT_ADDSUCCESS_CODE = 2006;
}
