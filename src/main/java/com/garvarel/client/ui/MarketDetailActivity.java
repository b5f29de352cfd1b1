/*
 * Shows the details of one shopping mall, whose id comes from the launching intent. From this
 * screen the user can collect or uncollect the mall, share it, open its shops, comments, map
 * location and activities, and dial its phone. onCreate binds views and builds adapters, then
 * queryData sends a detail request, and getMarketDetail stores the returned market and calls
 * setView to fill the screen. The market field is the state that the click handlers read, and a
 * successful collect toggle flips it in place and sets isCollectOperate so that exitFunction
 * reports a change to the caller. onActivityResult reloads when a child screen reports a change or
 * when the stored authCode no longer matches the one used last.
 */
package com.garvarel.client.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.adapters.ListMarketDetailActivityAdapter;
import com.garvarel.client.adapters.ListMarketDetailAddressAdapter;
import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.bean.MarketBean;
import com.garvarel.client.controls.CollectOperateControl;
import com.garvarel.client.controls.MarketDetailControl;
import com.garvarel.client.interfaces.ResultMarketDetailInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestCollectBean;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultMarketBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.dalmeto.widget.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 商场详情
 *
 */
public class MarketDetailActivity extends BaseActivity implements
        ResultMarketDetailInterface,ResultStringInterface {
    /**
     * 商场详情
     */
    MarketDetailControl marketDetailControl;
    /**
     * 详情参数
     */
    RequestDetailBean requestDetail;

    /**
     * 收藏|取消收藏参数
     */
    RequestCollectBean requestCollect;
    /**
     * 商场ID
     */
    String marketId;
    /**
     * 地址信息适配器
     */
    ListMarketDetailAddressAdapter addressAdapter;
    /**
     * 相关活动
     */
    ListMarketDetailActivityAdapter activityAdapter;
    /**
     * Last market from a successful detail response, and null until the first one arrives; the
     * click handlers read it, and most of them check for null first.
     */
    MarketBean market;
    /**
     * Display config for the header picture; initParams gives it the placeholder drawable shown
     * while loading.
     */
    BitmapDisplayConfig bmpConfig;
    /**
     * 商场类型
     */
    String[] typeArr = null;
    @ViewInject(R.id.marketdetail_sc)
    ScrollView marketdetail_sc;
    @ViewInject(R.id.marketdetail_iv)
    ImageView marketdetail_iv;
    @ViewInject(R.id.marketdetail_title_ctv)
    CopyTextView marketdetail_title_ctv;
    @ViewInject(R.id.marketdetail_address_nslv)
    NoScrollListView marketdetail_address_nslv;
    @ViewInject(R.id.marketdetail_activities_nslv)
    NoScrollListView marketdetail_activities_nslv;
    @ViewInject(R.id.marketdetail_activities_vw)
    View marketdetail_activities_vw;
    @ViewInject(R.id.empty_include)
    LinearLayout empty_include;
    /**
     * The authCode read by the last queryData or collect call; onActivityResult compares it with
     * the stored value to see whether the user logged in or switched account.
     */
    String authCode;
    /**
     * 评论控件
     */
    @ViewInject(R.id.marketdetail_comment_include)
    RelativeLayout marketdetail_comment_include;

    @ViewInject(R.id.item_basic_name_tv)
    TextView comment_tv;

    @ViewInject(R.id.item_basic_iv)
    ImageView item_basic_iv;

    /**
     * 添加评论
     */
    @ViewInject(R.id.activitydetail_add_comment_rl)
    RelativeLayout activitydetail_add_comment_rl;

    @ViewInject(R.id.title_more_btn)
    Button title_more_btn;

    @ViewInject(R.id.marketdetail_collect_btn)
    Button marketdetail_collect_btn;
    /**
     * 是否添加收藏
     */
    boolean isAddCollect;
    /**
     * Created on the first collect call and reused afterwards; it is constructed with this
     * activity, so answers come back through getResultStringData.
     */
    CollectOperateControl collectOperateControl;

    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;

    /**
     * 交通信息
     */
    @ViewInject(R.id.market_detail_traffic_ctv)
    CopyTextView market_detail_traffic_ctv;

    @ViewInject(R.id.market_detail_traffic_tr)
    RelativeLayout market_detail_traffic_tr;

    @ViewInject(R.id.market_detail_traffic_line)
    View market_detail_traffic_line;
    /**
     * 停车信息
     */
    @ViewInject(R.id.market_detail_park_ctv)
    CopyTextView market_detail_park_ctv;

    @ViewInject(R.id.market_detail_park_tr)
    RelativeLayout market_detail_park_tr;

    @ViewInject(R.id.market_detail_park_line)
    View market_detail_park_line;
    /**
     * 联系电话
     */
    @ViewInject(R.id.market_detail_phone_ctv)
    CopyTextView market_detail_phone_ctv;

    @ViewInject(R.id.market_detail_phone_tr)
    RelativeLayout market_detail_phone_tr;

    @ViewInject(R.id.market_detail_phone_line)
    View market_detail_phone_line;

    /**
     * 分享内容
     */
    String shareContent;
    /**
     * shareUrl
     */
    String shareUrl;
    /**
     * shareImagePath
     */
    String shareImagePath;

    /**
     * One handler for eight views, bound through the xUtils OnClick annotation and dispatched by
     * view id.
     */
    @OnClick({R.id.title_back_btn, R.id.marketdetail_collect_btn, R.id.marketdetail_share_btn, R.id.marketdetail_enter_market_ll, R.id.marketdetail_comment_include, R.id.activitydetail_add_comment_ll, R.id.empty_refresh_iv, R.id.market_detail_phone_tr})
    public void btnClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.title_back_btn:
                exitFunction();
                break;
            case R.id.marketdetail_collect_btn:
                Intent intent;
                // A non-empty stored authCode counts as logged in; otherwise the user is sent to
                // LoginActivity instead of collecting.
                String tempAuthCode = xmlDB.getKeyStringValue("authCode", null);
                if (tempAuthCode != null && tempAuthCode.length() > 0) {
                    if (market == null) {
                        ToastUtil.showToast(this, "数据错误！", false);
                        return;
                    }
                    // isCollection 1 means already collected, so the request removes it, and any
                    // other value adds it; for example isCollection 0 leads to collect(true).
                    collect(market.isCollection == 1 ? false : true);

                } else {

                    intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    // The collect is not retried after login; onActivityResult reloads the details
                    // when LoginActivity returns RESULT_VALUECHANGED_CODE, which refreshes
                    // isCollection for the new user.
                    startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);


                }
                break;

            case R.id.marketdetail_share_btn:
                // Sharing needs an id longer than three characters: "12" is refused with a toast,
                // while "1234" passes.
                if (market == null || market.id == null || market.id.length() <= 3) {
                    ToastUtil.showToast(this, "暂无商场信息", false);
                    return;
                }
                // Left empty rather than null when the market has no picture, so the imagePath
                // extra is always a string.
                String shareImageUrl = "";

                if (market.picPath != null && market.picPath.length() > 0) {
                    shareImageUrl = market.picPath;
                }

                shareContent = "有小伙伴一起去逛" + market.name + "吗？";
                shareImagePath = shareImageUrl;

                // The share text, url and image are kept in fields as well as being passed as
                // extras to ShareSelectActivity.
                shareUrl = HttpHelper.getInstance().getShareMarketUrl(market.id);
                Intent shareActivityIntent = new Intent(this,
                        ShareSelectActivity.class);
                shareActivityIntent.putExtra("imagePath", shareImageUrl);
                shareActivityIntent.putExtra("content", shareContent);
                shareActivityIntent.putExtra("url", shareUrl);
                startActivity(shareActivityIntent);

                break;
            case R.id.marketdetail_enter_market_ll:

                if (market != null) {
                    intent = new Intent(this,
                            MarketShopsActivity.class);
                    // The shop screen receives the market id, floor range and name as extras, and
                    // its return is checked in onActivityResult for a login change.
                    intent.putExtra("id", market.id);
                    intent.putExtra("floorStart", market.floorStart);
                    intent.putExtra("floorEnd", market.floorEnd);
                    intent.putExtra("name", market.name);
                    startActivityForResult(intent,
                            ConstInt.REQUEST_MARKETSHOPSACTIVITY_CODE);
                } else {
                    ToastUtil.showToast(this, "数据错误", false);
                }
                break;
            case R.id.marketdetail_comment_include:
                if (market != null) {

                    intent = new Intent(this,
                            CommentListActivity.class);
                    intent.putExtra("type", 2);
                    // Sends marketId from the intent rather than market.id; the add-comment branch
                    // uses the same type value 2.
                    intent.putExtra("id", marketId);
                    intent.putExtra("name", market.name);
                    startActivityForResult(intent,
                            ConstInt.REQUEST_COMMENTLIST_CODE);

                } else {
                    ToastUtil.showToast(this, "数据错误", false);
                }
                break;
            case R.id.activitydetail_add_comment_ll:
                // Reuses tempAuthCode, declared in the collect case, because a variable declared
                // in a switch block is in scope for all later cases; it is assigned here before it
                // is read.
                tempAuthCode = xmlDB.getKeyStringValue("authCode", null);
                intent = new Intent();
                if (tempAuthCode != null && tempAuthCode.length() != 0) {
                    intent.setClass(this, AddCommentActivity.class);
                    intent.putExtra("targetId", marketId);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, ConstInt.REQUEST_ADDCOMMENT_CODE);
                } else {

                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
                }
                break;
            case R.id.empty_refresh_iv:
                // Retry button on the empty view; it only reissues the query when conncetState is
                // set.
                if (conncetState) {
                    queryData();
                } else {
                    ToastUtil.showToast(this, "网络错误!", false);
                }
                break;
            case R.id.market_detail_phone_tr:
                // Only a phone string longer than five characters opens the dial dialog; shorter
                // values do nothing.
                if (market != null && market.phone != null && market.phone.length() > 5) {
                    // The number list is built on the first tap and kept, so later taps reuse the
                    // same array and dialog.
                    if (phoneArr == null) {
                        LinkedList<String> strList = new LinkedList<String>();
                        // Dashes are stripped, so "010-1234" becomes "0101234"; the list then
                        // holds exactly two entries, the number and the final "取消" item.
                        if (market.phone.indexOf("-") != -1) {
                            strList.add(market.phone.replaceAll("-", ""));
                        } else {
                            strList.add(market.phone);
                        }
                        if (strList.size() > 0) {
                            strList.add("取消");
                            phoneArr = new String[strList.size()];
                            strList.toArray(phoneArr);
                        }
                        strList.clear();
                    }
                    showPhoneDialog(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject so the @ViewInject fields can be found,
        // and initParams runs before initView because initView attaches the adapters it creates.
        setContentView(R.layout.activity_marketdetail);
        ViewUtils.inject(this);
        initParams();
        initView();
        initListener();
        queryData();
        if (application != null) {
            // Index 18 is read from both the id array and the name array, so the two arrays must
            // stay aligned entry for entry.
            BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[18],
                    getResources().getStringArray(R.array.bd_statistic_name_arr)[18]);
        }
    }

    @Override
    protected void initParams() {
        marketDetailControl = new MarketDetailControl(this);
        if (getIntent() != null) {
            // marketId stays null when the intent has no "id" extra, and the request is then sent
            // with a null id.
            marketId = getIntent().getStringExtra("id");
        }
        addressAdapter = new ListMarketDetailAddressAdapter(this);
        activityAdapter = new ListMarketDetailActivityAdapter(this);

        typeArr = res.getStringArray(R.array.tab_markets_sort_arr);

        bmpConfig = new BitmapDisplayConfig();
        bmpConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_big_empty));
    }

    @Override
    protected void initView() {
        // Hides the image in the included comment row, leaving only the comment count text.
        item_basic_iv.setVisibility(View.GONE);

        title_name_tv.setText("商场详情");
        marketdetail_address_nslv.setAdapter(addressAdapter);
        marketdetail_activities_nslv.setAdapter(activityAdapter);
    }

    @Override
    protected void initListener() {
        // Both lists share one listener, which tells them apart by the AdapterView id.
        marketdetail_address_nslv.setOnItemClickListener(itemClick);
        marketdetail_activities_nslv.setOnItemClickListener(itemClick);
    }

    void queryData() {

        // One request object is reused across reloads; only its id and optionUserId are rewritten.
        if (requestDetail == null) {
            requestDetail = new RequestDetailBean();
        }

        // Takes a fresh authCode snapshot; userid is sent only when logged in, and is reset to
        // null otherwise so that a logout clears it from the reused request.
        authCode = xmlDB.getKeyStringValue("authCode", null);
        if (authCode != null && authCode.length() > 0) {
            requestDetail.optionUserId = xmlDB.getKeyStringValue("userid", null);
        } else {
            requestDetail.optionUserId = null;
        }

        requestDetail.id = marketId;
        // Without a connection nothing is sent and no progress dialog is shown, only a toast.
        if (conncetState) {
            show_prossdialog("加载中...");
            // The control was built with this activity, which implements
            // ResultMarketDetailInterface, so the answer is handled in getMarketDetail, and that
            // method closes the dialog.
            marketDetailControl.requestMarketDetail(requestDetail);
        } else {
            ToastUtil.showToast(this, "网络错误!", false);
        }
    }

    /**
     * 地址、活动点击监听
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adpter, View v, int position,
                                long id) {
            // The id of the list that was clicked selects the branch, because both lists use this
            // listener.
            int vId = adpter.getId();
            Intent mapIntent;
            switch (vId) {
                case R.id.marketdetail_address_nslv:
                    // Row 0 is the address, as set in setView; row 1 holds the opening hours and
                    // opens nothing.
                    if (position == 0 && market != null) {
                        mapIntent = new Intent(MarketDetailActivity.this,
                                GetLoactionActivity.class);
                        // Coordinates are used only when both are greater than zero, and the
                        // address text is used otherwise; if neither applies, the map screen gets
                        // only the name.
                        if (market.latitude > 0 && market.longitude > 0) {
                            mapIntent.putExtra("KEY_VALUE_TYPE", ConstInt.LATLON_TYPE);
                            mapIntent.putExtra("KEY_LAT_TYPE", market.latitude);
                            mapIntent.putExtra("KEY_LON_TYPE", market.longitude);
                        } else if (market.address != null) {
                            mapIntent.putExtra("KEY_VALUE_TYPE", ConstInt.ADDRESS_TYPE);
                            mapIntent.putExtra("filepath", market.address);
                        }

                        if (market.name != null) {
                            mapIntent.putExtra("name", market.name);
                        }

                        startActivity(mapIntent);
                    }
                    break;

                case R.id.marketdetail_activities_nslv:
                    // position indexes market.activityList, the same list that setView handed to
                    // activityAdapter.
                    ActivityBean activity = market.activityList
                            .get(position);
                    Intent intent = new Intent(MarketDetailActivity.this,
                            MarketActivityDetailActivity.class);
                    intent.putExtra("id", activity.id);
                    startActivityForResult(intent, ConstInt.REQUEST_MARKETACTIVITYDETAILACTIVITY_CODE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String tempAuthCode = null;
        // Each case decides whether to reload the details after a child screen returns.
        switch (requestCode) {
            case ConstInt.REQUEST_LOGINACTIVITY_CODE:
                // Only RESULT_VALUECHANGED_CODE from login triggers a reload, which picks up the
                // new user's collection state.
                if (resultCode == ConstInt.RESULT_VALUECHANGED_CODE) {
                    queryData();
                }
                break;
            // These two screens are not checked for a result code, and a reload happens only if
            // the login changed while they were open.
            case ConstInt.REQUEST_MARKETACTIVITYDETAILACTIVITY_CODE:
            case ConstInt.REQUEST_MARKETSHOPSACTIVITY_CODE:
                tempAuthCode = xmlDB
                        .getKeyStringValue("authCode", null);
                // A reload happens when the user was logged out and is now logged in, or when the
                // stored authCode differs from the snapshot. For example, snapshot "a" with stored
                // "b" reloads, while snapshot "a" with stored null matches neither branch.
                if ((authCode == null && tempAuthCode != null && tempAuthCode
                        .length() > 0)
                        || (authCode != null && tempAuthCode != null &&
                        !authCode.equals(tempAuthCode))) {
                    queryData();
                }
                break;
            case ConstInt.REQUEST_ADDCOMMENT_CODE:
                // RESULT_COMMENTLIST_CODE from the add-comment screen reloads the details, which
                // refreshes the comment count; any other result falls back to the login-change
                // check.
                if (resultCode == ConstInt.RESULT_COMMENTLIST_CODE) {
                    queryData();
                } else {
                    tempAuthCode = xmlDB
                            .getKeyStringValue("authCode", null);
                    if ((authCode == null && tempAuthCode != null && tempAuthCode
                            .length() > 0)
                            || (authCode != null && tempAuthCode != null &&
                            !authCode.equals(tempAuthCode))) {
                        queryData();
                    }
                }
                break;
            case ConstInt.REQUEST_COMMENTLIST_CODE:
                // A change reported by the comment list reloads the details; otherwise the same
                // login-change check as above applies.
                if (resultCode == ConstInt.RESULT_VALUECHANGED_CODE) {
                    queryData();
                } else {
                    tempAuthCode = xmlDB
                            .getKeyStringValue("authCode", null);
                    if ((authCode == null && tempAuthCode != null && tempAuthCode
                            .length() > 0)
                            || (authCode != null && tempAuthCode != null &&
                            !authCode.equals(tempAuthCode))) {
                        queryData();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void destoryRes() {
        super.destoryRes();
        // Listeners and adapters are detached before the list fields are nulled, and each adapter
        // gets its own destoryRes call.
        if (marketdetail_address_nslv != null) {
            marketdetail_address_nslv.setOnItemClickListener(null);
            marketdetail_address_nslv.setAdapter(null);
            marketdetail_address_nslv = null;
        }
        if (marketdetail_activities_nslv != null) {
            marketdetail_activities_nslv.setOnItemClickListener(null);
            marketdetail_activities_nslv.setAdapter(null);
            marketdetail_activities_nslv = null;
        }
        itemClick = null;
        if (addressAdapter != null) {
            addressAdapter.destoryRes();
            addressAdapter = null;
        }
        if (activityAdapter != null) {
            activityAdapter.destoryRes();
            activityAdapter = null;
        }
        authCode = null;
    }

    @Override
    public void getMarketDetail(ResultMarketBean data) {
        // The progress dialog is closed for every outcome, including a null response.
        cancle_prossdialog();
        if (data != null) {
            // Status 1 is success, RESULT_RELOGIN_CODE opens the re-login dialog, any other status
            // toasts errorMsg, and a null response toasts request_error.
            if (data.status == 1) {
                market = data.returnSingleObject;
                // The empty view is hidden only when a market object came back, so status 1 with a
                // null object leaves the screen unchanged.
                if (market != null) {
                    empty_include.setVisibility(View.GONE);
                    setView();
                }
            } else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {
                showReLoginDialog(data.errorMsg);

            } else {
                ToastUtil.showToast(this,
                        data.errorMsg, false);
            }

        } else {
            ToastUtil.showToast(this, R.string.request_error, false);
        }
    }

    /**
     * 设置界面视图
     */
    void setView() {
        if (market != null) {
            marketdetail_sc.setVisibility(View.VISIBLE);
            activitydetail_add_comment_rl.setVisibility(View.VISIBLE);
            // A non-empty picPath is loaded through BitmapHelper with callBack, which sets the
            // scale type; otherwise the placeholder drawable is shown directly.
            if (market.picPath != null && market.picPath.length() > 0) {
                BitmapHelper
                        .getInstance(MarketDetailActivity.this.getApplicationContext())
                        .display(marketdetail_iv,
                                market.picPath,
                                bmpConfig, callBack);
            } else {
                marketdetail_iv.setImageResource(R.drawable.icon_big_empty);
            }

            // The address adapter always receives two rows, the address and the opening hours
            // joined by " ~ ", for example "10:00 ~ 22:00"; missing parts become empty strings.
            LinkedList<String> strList = new LinkedList<String>();
            strList.add(market.address == null ? "" : market.address);
            strList.add((market.openStartTime == null ? ""
                    : market.openStartTime)
                    + " ~ "
                    + (market.openEndTime == null ? "" : market.openEndTime));
            addressAdapter.setList(strList);
            marketdetail_title_ctv.setText(market.name);


            // The activity section is hidden when the list is null or empty, and filled otherwise.
            if (market.activityList != null && market.activityList.size() > 0) {
                activityAdapter.setList(market.activityList);
            } else {
                marketdetail_activities_vw.setVisibility(View.GONE);
            }
            // The collect button background follows isCollection: 1 shows the collected drawable,
            // and any other value shows the plain one.
            if (market.isCollection == 1) {
                marketdetail_collect_btn.setBackgroundResource(R.drawable.btn_collected);
            } else {
                marketdetail_collect_btn.setBackgroundResource(R.drawable.btn_collect);
            }

            /**
             * 交通、停车、电话
             */
            if (market.transInfo != null && market.transInfo.length() > 0) {
                market_detail_traffic_ctv.setText(market.transInfo);
            } else {
                market_detail_traffic_tr.setVisibility(View.GONE);
                market_detail_traffic_line.setVisibility(View.GONE);
            }

            if (market.parkInfo != null && market.parkInfo.length() > 0) {
                market_detail_park_ctv.setText(market.parkInfo);
            } else {
                market_detail_park_tr.setVisibility(View.GONE);
                market_detail_park_line.setVisibility(View.GONE);
            }

            if (market.phone != null && market.phone.length() > 0) {
                market_detail_phone_ctv.setText(market.phone);
            } else {
                market_detail_phone_tr.setVisibility(View.GONE);
                market_detail_phone_line.setVisibility(View.GONE);
            }
            // Shows discussCount from the response in the comment row, for example "当前评论3条".
            comment_tv.setText("当前评论" + market.discussCount + "条");
            if (market.isCollection == 1) {
                marketdetail_collect_btn.setBackgroundResource(R.drawable.btn_collected);
            } else {
                marketdetail_collect_btn.setBackgroundResource(R.drawable.btn_collect);
            }
        }

    }

    /**
     * Set by any successful collect or uncollect and never reset, so exitFunction reports a change
     * even if the user toggled twice.
     */
    boolean isCollectOperate = false;

    @Override
    public void getResultStringData(ResultStringBean data) {
        // The progress dialog is closed here whatever the result.
        cancle_prossdialog();
        if (data != null) {
            // On success, market.isCollection and the button are updated in place without a
            // reload; isAddCollect tells which request this answer belongs to.
            if (data.status == 1) {
                isCollectOperate = true;
                if (isAddCollect) {
                    ToastUtil.showToast(this, "收藏成功", false);
                    market.isCollection = 1;
                    marketdetail_collect_btn.setBackgroundResource(R.drawable.btn_collected);
                } else {
                    ToastUtil.showToast(this, "取消收藏成功", false);
                    market.isCollection = 0;
                    marketdetail_collect_btn.setBackgroundResource(R.drawable.btn_collect);
                }
            } else {
                ToastUtil.showToast(this, data.errorMsg, false);
            }
        } else {
            ToastUtil.showToast(this, R.string.request_error, false);
        }
    }

    /**
     * 收藏 取消收藏
     *
     * @param isCollect true 添加收藏，false 取消收藏
     */
    void collect(boolean isCollect) {
        // Recorded before sending so that getResultStringData can tell an add from a delete when
        // the answer arrives.
        this.isAddCollect = isCollect;

        if (market != null) {
            if (collectOperateControl == null) {
                collectOperateControl = new CollectOperateControl(this);
            }
            if (requestCollect == null) {
                requestCollect = new RequestCollectBean();
            }
            // The reused request is rewritten each time: targetType is "1" for an add and reset to
            // null for a delete.
            requestCollect.targetId = market.id;
            requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
            // Updating the authCode snapshot here also affects the login-change comparison in
            // onActivityResult.
            authCode = xmlDB.getKeyStringValue("authCode", null);
            if (isCollect) {
                requestCollect.targetType = "1";
                collectOperateControl.requestAddCollect(requestCollect, authCode);
            } else {
                requestCollect.targetType = null;
                collectOperateControl.requestDeleteCollect(requestCollect, authCode);
            }
        }

    }

    @Override
    public void exitFunction() {
        // The caller receives RESULT_VALUECHANGED_CODE only if a collect operation succeeded
        // during this visit.
        if (isCollectOperate) {
            setResult(ConstInt.RESULT_VALUECHANGED_CODE);
        }
        super.exitFunction();
    }

    /**
     * A loaded picture is center-cropped, while a failed load shows the placeholder stretched with
     * FIT_XY.
     */
    DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadCompleted(ImageView container, String uri,
                                    Bitmap bitmap, BitmapDisplayConfig config,
                                    BitmapLoadFrom from) {
            super.onLoadCompleted(container, uri, bitmap, config, from);
            container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri,
                                 Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
            container.setScaleType(ImageView.ScaleType.FIT_XY);
            container.setImageResource(R.drawable.icon_big_empty);
        }
    };
    /**
     * Dial dialog items, built once in btnClick; the last entry is the cancel item.
     */
    String[] phoneArr = null;
    /**
     * Created on the first showPhoneDialog call and reused for later taps.
     */
    Dialog phoneDialog = null;

    void showPhoneDialog(Context context) {
        // If no number list has been built, nothing is shown.
        if (phoneArr != null) {
            if (phoneDialog == null) {
                phoneDialog = new AlertDialog.Builder(context)
                        .setTitle("拨打电话")
                        .setItems(phoneArr,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // 最后一项为“取消”
                                        if (which < phoneArr.length - 1) {
                                            // which indexes phoneArr directly; ACTION_DIAL opens
                                            // the dialer with the number filled in and does not
                                            // place the call itself.
                                            Intent callintent = new Intent(
                                                    Intent.ACTION_DIAL, Uri
                                                    .parse("tel:"
                                                            + phoneArr[which]));
                                            startActivity(callintent);
                                        }
                                        // The dialog is dismissed both after dialing and when
                                        // cancel is chosen.
                                        phoneDialog.dismiss();
                                    }
                                }).create();
            }
            phoneDialog.show();
        }
    }

}
