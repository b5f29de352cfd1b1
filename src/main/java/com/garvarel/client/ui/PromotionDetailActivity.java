/*
 * Shows the details of one shop promotion. It reads the promotion id, shop id, shop name and flags
 * from the launching Intent, requests the detail through PromotionDetailControl, and fills the
 * views in setView once getPromotion receives a status of 1; those views include a QR code built
 * from the ids and the logged-in user id. Every registered click goes through btnClick, which
 * opens the image viewer, goods detail, shop detail, complaint, share or login screens, or toggles
 * collection via collect, whose outcome comes back in getResultStringData. Login state is the
 * stored "authCode" value, read again each time it is needed. The shared sale field stays null
 * until the first successful load, which is why click handlers check it first.
 */
package com.garvarel.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.R;
import com.garvarel.client.bean.AttactmentBean;
import com.garvarel.client.bean.QRCodePromotionBean;
import com.garvarel.client.bean.SalesBean;
import com.garvarel.client.controls.CollectOperateControl;
import com.garvarel.client.controls.PromotionDetailControl;
import com.garvarel.client.interfaces.ResultPromotionInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestCollectBean;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultSalesBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.GsonHelper;
import com.dalmeto.foundation.utils.QRCodeUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.ViewUtil;
import com.dalmeto.widget.CopyTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

/**
 * 功能:活动详情
 **/
public class PromotionDetailActivity extends BaseActivity implements ResultPromotionInterface, ResultStringInterface{


    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;

    @ViewInject(R.id.discount_image_iv)
    ImageView discount_image_iv;

    @ViewInject(R.id.promotion_detail_name_ctv)
    CopyTextView promotion_detail_name_ctv;

    @ViewInject(R.id.promotion_detail_summary_ctv)
    CopyTextView promotion_detail_summary_ctv;

    @ViewInject(R.id.promotion_detail_time_tv)
    TextView promotion_detail_time_tv;

    @ViewInject(R.id.promotion_detail_distribute_ctv)
    CopyTextView promotion_detail_distribute_ctv;

    @ViewInject(R.id.promotion_detail_scale_all_tablerow)
    TableRow promotion_detail_scale_all_tablerow;

    @ViewInject(R.id.promotion_detail_single_goods_tablerow)
    TableRow promotion_detail_single_goods_tablerow;

    @ViewInject(R.id.promotion_detail_single_goods_name_tv)
    TextView promotion_detail_single_goods_name_tv;

    @ViewInject(R.id.promotion_detail_code_iv)
    ImageView promotion_detail_code_iv;

    @ViewInject(R.id.promotion_complaint_include)
    LinearLayout promotion_complaint_include;

    @ViewInject(R.id.empty_include)
    LinearLayout empty_include;

    @ViewInject(R.id.promotion_detail_describtion_rl)
    RelativeLayout promotion_detail_describtion_rl;

    @ViewInject(R.id.promotion_detail_describtion_line)
    View promotion_detail_describtion_line;

    @ViewInject(R.id.promotion_erweima_code_tv)
    TextView promotion_erweima_code_tv;

    @ViewInject(R.id.promotion_detail_entershop_include)
    RelativeLayout promotion_detail_entershop_include;

    @ViewInject(R.id.promotion_detail_entershop_line_v)
    View promotion_detail_entershop_line_v;

    @ViewInject(R.id.promotion_detail_content_sc)
    ScrollView promotion_detail_content_sc;

    @ViewInject(R.id.title_more_collect_btn)
    Button title_more_collect_btn;

    /**
     * Created in initParams with this activity as its callback, so getPromotion receives the
     * reply; destroyed and set to null in destoryRes.
     */
    PromotionDetailControl promotionDetailControl;

    /**
     * Created lazily on the first collect call, with this activity as the callback that receives
     * getResultStringData.
     */
    CollectOperateControl collectOperateControl;

    /**
     * Latest promotion returned by the server; null until getPromotion succeeds. setView
     * dereferences it without checks, so it must only run after sale is assigned.
     */
    SalesBean sale;

    /**
     * QR code bitmap owned by this screen; it is recycled before each replacement in setView and
     * again in destoryRes.
     */
    Bitmap bmp;

    /**
     * Promotion id from the Intent extra "id"; sent in the detail request and used as the QR
     * payload's couponId.
     */
    String id;

    String shopName;

    /**
     * From the Intent extra "shopid"; queryData refuses to send a request when this or id is null.
     */
    String shopId;

    int type;

    /**
     * When false, initView hides the enter-shop row and its divider, so that click case cannot be
     * reached.
     */
    boolean isEnterShop = false;

    /**
     * Reused across reloads, so every field is reassigned on each queryData call, including
     * optionUserId.
     */
    RequestDetailBean requestDetailBean;

    /**
     * Reused across collect calls; targetType is overwritten every time because add and delete
     * need different values.
     */
    RequestCollectBean requestCollect;

    boolean isAddCollect;//true为增加收藏、false为删除收藏

    BitmapHelper bmpHelper;

    boolean isCollectOperate = false;//收藏操作过没有，如果操作过，在回退的时候需要回退给上一级页面取刷新页面

    /**
     * Filled only when the share button is pressed with a usable sale.
     */
    String shareContent, shareUrl, shareImagePath;

    @OnClick({R.id.title_back_btn, R.id.title_more_collect_btn, R.id.title_more_share_btn, R.id.promotion_detail_single_goods_name_btn, R.id.promotion_detail_entershop_include, R.id.promotion_complaint_include
        ,R.id.empty_refresh_iv, R.id.discount_image_iv
    })
    public void btnClick(View v) {
        // Declared once and reused by the cases that navigate; each case builds a fresh Intent.
        Intent intent;
        switch (v.getId()) {
            case R.id.discount_image_iv:
                // Before the first load there is no picture path to show, so the tap is ignored.
                if (sale == null)
                    break;
                // The picture is handed over through the application-wide fileList, not through
                // the Intent; clearing it first leaves exactly this one attachment in it.
                if (application.fileList == null) {
                    application.fileList = new LinkedList<AttactmentBean>();
                } else {
                    application.fileList.clear();
                }
                AttactmentBean attact = new AttactmentBean();
                attact.filePath = sale.picPath;
                application.fileList.add(attact);
                intent = new Intent();
                intent.setClass(this, ImagesActvity.class);
                startActivity(intent);
                break;
            case R.id.title_back_btn:
                exitFunction();
                break;
            // Opens goods detail only when the promotion has a goods entry with a non-empty id;
            // otherwise the tap does nothing.
            case R.id.promotion_detail_single_goods_name_btn:
                if(sale != null){
                    if(sale.goods != null){
                        if(sale.goods.id != null && sale.goods.id.length() > 0){
                            intent = new Intent();
                            intent.setClass(this, GoodsDetailActivity.class);
                            intent.putExtra("id", sale.goods.id);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.promotion_detail_entershop_include:
                if(sale != null){
                    intent = new Intent();
                    intent.setClass(this, ShopDetailActivity.class);
                    intent.putExtra("id", sale.shopId);
                    intent.putExtra("name", sale.shopName);
                    startActivity(intent);
                }
                break;
            case R.id.promotion_complaint_include:
                Intent complaintIntent = new Intent();
                // A non-empty stored authCode counts as logged in. Without it the user is sent to
                // login, and onActivityResult reloads the detail on success.
                String authCode = xmlDB.getKeyStringValue("authCode", null);
                if(authCode != null && authCode.length() != 0){
                    complaintIntent.setClass(this, AddComplaintActivity.class);
                    complaintIntent.putExtra("shopid", shopId);
                    startActivityForResult(complaintIntent, ConstInt.REQUEST_ADDCOMPLAINTACTIVITY_CODE);
                }else{
                    complaintIntent.setClass(this, LoginActivity.class);
                    startActivityForResult(complaintIntent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
                }
                break;
            case R.id.empty_refresh_iv:
                // conncetState is inherited from the base activity; without a connection only a
                // toast is shown.
                if(conncetState)
                    queryData();
                else
                    ToastUtil.showToast(this, "网络错误!", false);
                break;
            case R.id.title_more_collect_btn:
                String authCodecollect = xmlDB.getKeyStringValue("authCode", null);
                if(authCodecollect != null && authCodecollect.length() > 0){
                    // Logged in but nothing loaded yet: the collect request would have no target
                    // id, so it is refused with a toast.
                    if(sale == null)
                        ToastUtil.showToast(this, "数据错误！", false);
                    else
                        collect((sale.isCollection != 1));
                }else{
                    intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
                }
                break;
            case R.id.title_more_share_btn:
                // The share action needs a loaded promotion whose id is longer than three
                // characters; otherwise a toast says there is no promotion information.
                if(sale != null && sale.id != null && sale.id.length() > 3){
                    String imagePath = "";
                    if(sale.picPath != null && sale.picPath.length() > 0)
                        imagePath = sale.picPath;
                    // The shop name comes from the launching Intent, not from the server reply; a
                    // missing name becomes an empty prefix.
                    shareContent = (shopName == null ? "" : shopName) + sale.name;
                    shareImagePath = imagePath;
                    shareUrl =  HttpHelper.getInstance().getSharePromotionUrl(sale.id);
                    Intent shareActivityIntent = new Intent(this, ShareSelectActivity.class);
                    shareActivityIntent.putExtra("imagePath", imagePath);
                    shareActivityIntent.putExtra("content", shareContent);
                    shareActivityIntent.putExtra("url", shareUrl);
                    startActivity(shareActivityIntent);
                }else{
                    ToastUtil.showToast(this, "暂无促销信息", false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a successful login (RESULT_VALUECHANGED_CODE) the detail is reloaded so
            // that it carries the user id and collection state. The action that triggered the
            // login is not repeated, and other request codes such as the complaint one are ignored.
            case ConstInt.REQUEST_LOGINACTIVITY_CODE:
                if (resultCode == ConstInt.RESULT_VALUECHANGED_CODE) {
                    queryData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        // Views must be injected before initParams and initView, since initView writes to injected
        // fields right away.
        ViewUtils.inject(this);
        initParams();
        initView();
        // Runs after initParams because it needs id, shopId and promotionDetailControl.
        queryData();
        // Logs a statistics event using entry 10 of two parallel string arrays, one holding ids
        // and one holding names.
        BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[10],
                getResources().getStringArray(R.array.bd_statistic_name_arr)[10]);
    }


    @Override
    protected void initParams() {
        // Missing extras leave the strings null, type 0 and isEnterShop false.
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            shopId = getIntent().getStringExtra("shopid");//店铺id
            shopName = getIntent().getStringExtra("name");
            type = getIntent().getIntExtra("type", 0);
            isEnterShop = getIntent().getBooleanExtra("isEnterShop", false);
        }
        bmpHelper = BitmapHelper.getInstance(getApplicationContext());
        promotionDetailControl = new PromotionDetailControl(this);
    }


    @Override
    protected void initView() {
        if(shopName != null){
            title_name_tv.setText(shopName);
        }
        // Underlines the whole caption, from index 0 to its full length.
        TextViewLinkUtil textUtil = new TextViewLinkUtil();
        SpannableString text = new SpannableString("向商家出示，扫二维码得积分");
        textUtil.getUnderlineSpan(text, 0, text.length());
        promotion_erweima_code_tv.setText(text);
        if (isEnterShop) {
            // The enter-shop row is a shared item layout, so its label, text colour and icon are
            // set here.
            TextView tv = (TextView) promotion_detail_entershop_include.findViewById(R.id.item_basic_name_tv);
            ImageView iv = (ImageView) promotion_detail_entershop_include.findViewById(R.id.item_basic_iv);
            tv.setTextColor(res.getColor(R.color.title));
            tv.setText("进入该店铺");
            iv.setBackgroundResource(R.drawable.icon_enter_shop_iv);
        } else {
            promotion_detail_entershop_include.setVisibility(View.GONE);
            promotion_detail_entershop_line_v.setVisibility(View.GONE);
        }
    }

    @Override
    public void destoryRes() {
        super.destoryRes();
        // The view is detached from the bitmap before recycling, so it never keeps a recycled
        // bitmap.
        promotion_detail_code_iv.setImageBitmap(null);
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        id = null;
        shopName = null;
        shopId = null;
        if (promotionDetailControl != null) {
            promotionDetailControl.destory();
            promotionDetailControl = null;
        }
        sale = null;
        requestCollect = null;
        if (collectOperateControl != null) {
            collectOperateControl.destory();
            collectOperateControl = null;
        }
    }

    @Override
    public void getPromotion(ResultSalesBean data) {
        // The progress dialog shown by queryData is dismissed first, whatever the outcome.
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
                sale = data.returnSingleObject;
                // If status is 1 but no object came back, the empty layout stays visible and no
                // toast is shown.
                if (sale != null) {
                    empty_include.setVisibility(View.GONE);
                    setView();
                }
            } else {
                ToastUtil.showToast(this, data.errorMsg, false);
            }
        } else {
            // A null reply is treated as a failed request.
            ToastUtil.showToast(PromotionDetailActivity.this, R.string.request_error, false);
        }
    }

    /**
     * 获取活动详情
     */
    void queryData() {
        if (requestDetailBean == null)
            requestDetailBean = new RequestDetailBean();
        requestDetailBean.id = id;
        requestDetailBean.shopId = shopId;
        // optionUserId is sent only while logged in. Because the bean is reused, it is reset to
        // null otherwise, so an earlier user id does not leak into the request.
        String authCode = xmlDB.getKeyStringValue("authCode", null);
        if (authCode != null && authCode.length() > 0) {
            requestDetailBean.optionUserId = xmlDB.getKeyStringValue("userid", null);
        } else {
            requestDetailBean.optionUserId = null;
        }
        // The request needs both ids; otherwise it shows a data-error toast without showing the
        // dialog.
        if (requestDetailBean.id != null && requestDetailBean.shopId != null) {
            show_prossdialog("加载中...");
            promotionDetailControl.requestPromotionDetail(requestDetailBean);
        } else {
            ToastUtil.showToast(this, "数据错误！", false);
        }
    }

    @SuppressLint("NewApi")
    void setView() {
        promotion_detail_content_sc.setVisibility(View.VISIBLE);
        if(sale.picPath != null && sale.picPath.length() > 0) {
            discount_image_iv.setVisibility(View.VISIBLE);
            discount_image_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bmpHelper.display(discount_image_iv, sale.picPath);
        }else{
            discount_image_iv.setVisibility(View.GONE);
        }
        // The single-goods row and the whole-order row are mutually exclusive: a value of 1 hides
        // the goods row, and any other value hides the whole-order row and shows the goods name if
        // there is one.
        if (sale.reachPromotion == 1) {//整单促销
            promotion_detail_single_goods_tablerow.setVisibility(View.GONE);
        } else {
            promotion_detail_scale_all_tablerow.setVisibility(View.GONE);
            if(sale.goods != null && sale.goods.goodsName != null)
                promotion_detail_single_goods_name_tv.setText(sale.goods.goodsName);
        }
        // Type 1 shows the discount followed by "折", or empty text when there is none. Type 2
        // shows "满{consume}元减{derate}元". Any other type leaves the summary text unchanged.
        switch (sale.type) {
            case 1:
                if (sale.discount != null) {
                    // The normalised value is written back into sale, so later reads see the same
                    // text.
                    sale.discount = CommonUtil.checkPriceDecimalPoint(sale.discount);
                    promotion_detail_summary_ctv.setText(new StringBuilder(String.valueOf(sale.discount)).append("折").toString());
                }else{
                    promotion_detail_summary_ctv.setText("");
                }
                break;
            case 2:
                sale.consume = CommonUtil.checkPriceDecimalPoint(sale.consume);
                sale.derate = CommonUtil.checkPriceDecimalPoint(sale.derate);
                promotion_detail_summary_ctv.setText("满" + sale.consume + "元减" + sale.derate + "元");
                break;
            default:
                break;
        }
        StringBuilder sb = new StringBuilder();
        // activeTimeType 1 shows "全天". Otherwise "start~end" is built, with either side omitted
        // when null.
        if(sale.activeTimeType == 1){
            sb.append("全天");
        }else{
            if (sale.activeTimeStart != null) {
                sb.append(sale.activeTimeStart);
            }
            sb.append("~");
            if (sale.activeTimeEnd != null) {
                sb.append(sale.activeTimeEnd);
            }
            // When both times are null only "~" remains (length 1), so it is cleared instead of
            // showing a bare tilde.
            if(sb.length() == 1){
                sb.delete(0, sb.length());
            }
        }
        // A date range is appended on its own line when either date exists. For example, no times
        // with dates A and B gives "\nA~B", and "全天" with only start date A gives "全天\nA~".
        if(sale.activeDateStart != null || sale.activeDateEnd != null) {
            sb.append('\n');
            if (sale.activeDateStart != null) {
                sb.append(sale.activeDateStart);
            }
            sb.append("~");
            if (sale.activeDateEnd != null) {
                sb.append(sale.activeDateEnd);
            }
        }
        promotion_detail_time_tv.setText(sb.toString());
        sb.delete(0, sb.length());
        if(sale.remark != null && sale.remark.length() > 0){
            promotion_detail_distribute_ctv.setText(sale.remark);
        }else{
            // Without a remark, the description block and its divider are hidden.
            promotion_detail_describtion_rl.setVisibility(View.GONE);
            promotion_detail_describtion_line.setVisibility(View.GONE);
        }
        int width = ViewUtil.dip2px(this, res.getDimension(R.dimen.QR_CODE_WIDTH));
        // The QR payload is a JSON object holding couponType "2", the promotion id and shop id,
        // and the user id only while logged in, then Base64-encoded; the resulting string is what
        // goes into the image.
        QRCodePromotionBean qrCode = new QRCodePromotionBean();
        qrCode.couponType = "2";
        qrCode.couponId = id;
        qrCode.shopId = shopId;//商家id
        String authCode = xmlDB.getKeyStringValue("authCode", null);
        if (authCode != null && authCode.length() > 0) {
            qrCode.userId = xmlDB.getKeyStringValue("userid", null);
        }
        String data = GsonHelper.getGson().toJson(qrCode);
        try {
            // If encoding throws, the steps below are skipped, so the previously shown QR bitmap,
            // if any, stays in place.
            data = Base64.encode(data);
            // setView runs again after each reload, so the old bitmap is detached and recycled
            // before a new one is made.
            promotion_detail_code_iv.setImageBitmap(null);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }
            bmp = QRCodeUtil.createQRCodeImage(data, width, width);
            // A null result from the generator leaves the image view empty, since it was already
            // cleared.
            if (bmp != null)
                promotion_detail_code_iv.setImageBitmap(bmp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The collect icon mirrors isCollection, which the click handler uses to pick add or
        // delete.
        if(sale.isCollection == 1){
            title_more_collect_btn.setBackgroundResource(R.drawable.btn_collected);
        }else{
            title_more_collect_btn.setBackgroundResource(R.drawable.btn_collect_white);
        }
        if (sale.name != null)
            promotion_detail_name_ctv.setText(sale.name);

    }

    @Override
    public void getResultStringData(ResultStringBean data) {
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
                // Remembered so that exitFunction reports RESULT_VALUECHANGED_CODE and the previous
                // page refreshes its collection state.
                isCollectOperate = true;
                // isAddCollect was set by the collect call that produced this reply, so it tells
                // which operation succeeded.
                if (isAddCollect) {
                    ToastUtil.showToast(this, "收藏成功", false);
                    // Updating sale locally makes the next tap toggle the other way without
                    // reloading the detail.
                    sale.isCollection = 1;
                    title_more_collect_btn.setBackgroundResource(R.drawable.btn_collected);
                } else {
                    ToastUtil.showToast(this, "取消收藏成功", false);
                    sale.isCollection = 0;
                    title_more_collect_btn.setBackgroundResource(R.drawable.btn_collect_white);
                }
            } else {
                // On a non-success status, isCollectOperate and the icon are left unchanged.
                ToastUtil.showToast(PromotionDetailActivity.this, data.errorMsg, false);
            }
        } else {
            ToastUtil.showToast(PromotionDetailActivity.this, R.string.request_error, false);
        }
    }

    /**
     * 收藏
     */
    void collect(boolean collect) {
        // Stored before the request so the callback can tell an add from a delete.
        isAddCollect = collect;
        if (sale != null) {
            if (collectOperateControl == null)
                collectOperateControl = new CollectOperateControl(this);
            if (requestCollect == null)
                requestCollect = new RequestCollectBean();
            // The collection target is the promotion id returned by the server, not the id taken
            // from the Intent.
            requestCollect.targetId = sale.id;//收藏活动id
            requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
            // The auth code is passed alongside the request rather than inside the bean.
            String authcode = xmlDB.getKeyStringValue("authCode", null);
            if (collect) {//收藏
                // Adding sends targetType "5"; deleting clears targetType, because the bean is
                // reused and may still hold "5".
                requestCollect.targetType = "5";
                collectOperateControl.requestAddCollect(requestCollect, authcode);
            } else {//删除收藏
                requestCollect.targetType = null;
                collectOperateControl.requestDeleteCollect(requestCollect, authcode);
            }
        }
    }

    @Override
    public void exitFunction() {
        // The same result code this page treats as login success in onActivityResult.
        if(isCollectOperate){
            setResult(ConstInt.RESULT_VALUECHANGED_CODE);
        }
        // The result code must be set before the base exit runs, so it reaches the caller.
        super.exitFunction();
    }


}
