/*
 * Shows the detail screen for one special offer of a shop, identified by the id and shopid extras.
 * onCreate injects the views, reads the extras, sets up the fixed parts of the screen and calls
 * queryData. The reply arrives in getSpecialOffer, which stores specialOffer and fills the page,
 * including a QR code bitmap, through setView. The share, enter-shop and complaint buttons read
 * the intent fields and the loaded specialOffer, and a login result from the complaint path
 * reloads the offer. destoryRes releases the bitmap and the request control and clears the loaded
 * state.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.R;
import com.garvarel.client.adapters.TodaySaleImageListAdapter;
import com.garvarel.client.bean.AttactmentBean;
import com.garvarel.client.bean.QRCodePromotionBean;
import com.garvarel.client.bean.SpecialOfferBean;
import com.garvarel.client.controls.SpecialOfferDetailControl;
import com.garvarel.client.interfaces.ResultSpecialOfferInterface;
import com.garvarel.client.result.ResultSpecialOfferBean;
import com.garvarel.client.staticvalue.ConstInt;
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
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

public class TodaySaleDetailActivity extends BaseActivity implements
		ResultSpecialOfferInterface {

	/**
	 * Taken from the launching intent. queryData needs both id and shopId, and shopId and shopName
	 * are passed on to the shop and complaint screens.
	 */
	String id, shopName, shopId;
	String authCode;
	/**
	 * The current QR code bitmap, which this class recycles before making a new one and again in
	 * destoryRes.
	 */
	Bitmap bmp;

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;
	TodaySaleImageListAdapter myadapter;
	@ViewInject(R.id.activity_todaysale_name_ctv)
	CopyTextView activity_todaysale_name_ctv;
	@ViewInject(R.id.activity_todaysale_limit_ll)
	LinearLayout activity_todaysale_limit_ll;
	@ViewInject(R.id.activity_todaysale_limit_tv)
	TextView activity_todaysale_limit_tv;
	@ViewInject(R.id.activity_todaysale_limit_line)
	View activity_todaysale_limit_line;
	@ViewInject(R.id.activity_todaysale_residue_tv)
	TextView activity_todaysale_residue_tv;
	@ViewInject(R.id.activity_todaysale_newprice_tv)
	TextView activity_todaysale_newprice_tv;
	@ViewInject(R.id.activity_todaysale_oldprice_tv)
	TextView activity_todaysale_oldprice_tv;
	@ViewInject(R.id.activity_todaysale_describtion_ctv)
	CopyTextView activity_todaysale_describtion_ctv;
	@ViewInject(R.id.activity_todaysale_code_tv)
	TextView activity_todaysale_code_tv;
	@ViewInject(R.id.activity_todaysale_code_iv)
	ImageView activity_todaysale_code_iv;

	@ViewInject(R.id.activity_todaysale_sc)
	ScrollView activity_todaysale_sc;
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
	@ViewInject(R.id.todaysal_entershop_include)
	RelativeLayout todaysal_entershop_include;
	@ViewInject(R.id.todaysal_entershop_line)
	View todaysal_entershop_line;
	@ViewInject(R.id.activity_todaysale_complaint_include)
	LinearLayout activity_todaysale_complaint_include;

	/**
	 * Comes from the isEnterShop extra; when it is false, the enter-shop row and its divider are
	 * hidden.
	 */
	boolean isEnterShop = false;
	SpecialOfferDetailControl specialOfferDetailControl;
	SpecialOfferBean specialOffer;
	/**
	 * Set only when the share button is pressed, then passed to ShareSelectActivity.
	 */
	String shareImagePath, shareContent, shareUrl;
	
	@OnClick(value = { R.id.title_back_btn, R.id.title_more_btn, R.id.todaysal_entershop_include, R.id.activity_todaysale_complaint_include, R.id.empty_refresh_iv})
	public void btnClick(View v){
		
		switch (v.getId()) {
		case R.id.title_more_btn:
			
			// An offer counts as missing unless its id is longer than three characters; for
			// example "12" is rejected and "1234" passes.
			if (specialOffer == null || specialOffer.id == null || specialOffer.id.length() <= 3) {
				ToastUtil.showToast(this, "暂无特价信息", false);
				return;
			}
			
			// The share image is the first gallery picture if its path is non-empty, otherwise
			// picPath, otherwise an empty string.
			String imagePath = "";
			if (specialOffer.specialOfferPicList != null
					&& specialOffer.specialOfferPicList.size() > 0
					&& specialOffer.specialOfferPicList.getFirst().filePath != null
					&& specialOffer.specialOfferPicList.getFirst().filePath
							.length() > 0)
			{
				imagePath = specialOffer.specialOfferPicList.getFirst().filePath;
			}
				
			else if (specialOffer.picPath != null
					&& specialOffer.picPath
							.length() > 0)
			{
				imagePath = specialOffer.picPath;
			}
				// The text uses shopName from the intent and nowPrice as setView left it after
				// formatting.
				shareContent = "我在" + shopName 
				+ "发现了超实惠的" + specialOffer.name + "只要"
				+ specialOffer.nowPrice + "元，推荐给你。";
				shareImagePath = imagePath;
				shareUrl = HttpHelper.getInstance().getShareSpecialOfferUrl(
						specialOffer.id);
				Intent shareActivityIntent = new Intent(this,
						ShareSelectActivity.class);
				shareActivityIntent.putExtra("imagePath",
						imagePath);
				shareActivityIntent.putExtra("content",
						shareContent);
				shareActivityIntent.putExtra("url", shareUrl);
				startActivity(shareActivityIntent);
			break;
		case R.id.todaysal_entershop_include:
			// A loaded offer is required, but the shop id and name sent on come from the intent,
			// not from the offer.
			if (specialOffer != null) {
				Intent intent = new Intent();
				intent.setClass(this, ShopDetailActivity.class);
				intent.putExtra("id", shopId);
				intent.putExtra("name", shopName);
				startActivity(intent);
			}
			break;
		case R.id.activity_todaysale_complaint_include:
			Intent complaintIntent = new Intent();
			// Login state is read at click time. A missing or empty authCode sends the user to
			// login, and a RESULT_VALUECHANGED_CODE result there reloads the offer.
			authCode = xmlDB.getKeyStringValue("authCode", null);
			if (authCode == null || authCode.length() == 0) {
				complaintIntent.setClass(this, LoginActivity.class);
				startActivityForResult(complaintIntent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
			} else {
				complaintIntent.setClass(this, AddComplaintActivity.class);
				complaintIntent.putExtra("shopid", shopId);
				startActivityForResult(complaintIntent, ConstInt.REQUEST_ADDCOMPLAINTACTIVITY_CODE);
			}
			break;
		case R.id.empty_refresh_iv:
			// Refresh from the empty view only runs when the base class reports a connection.
			if (conncetState)
				queryData();
			else
				ToastUtil.showToast(this, "网络错误!", false);
			break;
		case R.id.title_back_btn:
			exitFunction();
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_todaysale_detail);

		ViewUtils.inject(this);
		initParams();
		initView();
		queryData();
		// The statistics event id and name come from the same position, 8, of two parallel string
		// arrays, so the arrays must stay aligned.
		BdStatistics.logEvent(application.getBdStatistics(),
				getResources()
						.getStringArray(R.array.bd_statistic_id_arr)[8],
				getResources().getStringArray(R.array.bd_statistic_name_arr)[8]);
	}

	@Override
	protected void initParams() {
		// Created before the intent check so that initView can attach it to the pager even when
		// there are no extras.
		myadapter = new TodaySaleImageListAdapter(this);

		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			shopId = getIntent().getStringExtra("shopid");
			shopName = getIntent().getStringExtra("name");
			isEnterShop = getIntent()
					.getBooleanExtra("isEnterShop", false);
		}
		specialOfferDetailControl = new SpecialOfferDetailControl(this);
	}


	@Override
	protected void initView() {
		// Shows the intent's shop name at once; setView replaces it with the server's shopName
		// when there is one.
		if (shopName != null)
			title_name_tv.setText(shopName);
		TextViewLinkUtil textUtil = new TextViewLinkUtil();
		// The whole QR hint line is underlined by spanning from 0 to its length.
		SpannableString erweimaCode = new SpannableString("向商家出示，扫二维码得积分");
		textUtil.getUnderlineSpan(erweimaCode, 0, erweimaCode.length());
		activity_todaysale_code_tv.setText(erweimaCode);

		if (myadapter != null) {
			viewpager.setAdapter(myadapter);
			indicator.setViewPager(viewpager);
		}
		// Only in enter-shop mode are the included row's label, colour and icon set; otherwise the
		// row and its divider are hidden.
		if (isEnterShop) {
			TextView enter_shop_tv = (TextView) todaysal_entershop_include
					.findViewById(R.id.item_basic_name_tv);
			ImageView enter_shop_iv = (ImageView) todaysal_entershop_include
					.findViewById(R.id.item_basic_iv);
			enter_shop_tv.setTextColor(res.getColor(R.color.title));
			enter_shop_tv.setText("进入该店铺");
			enter_shop_iv.setBackgroundResource(R.drawable.icon_enter_shop_iv);
		} else {
			todaysal_entershop_include.setVisibility(View.GONE);
			todaysal_entershop_line.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the login request is handled. A RESULT_VALUECHANGED_CODE result reloads the offer,
		// so the QR code can now include the user id.
		case ConstInt.REQUEST_LOGINACTIVITY_CODE:
			if (resultCode == ConstInt.RESULT_VALUECHANGED_CODE)
				queryData();
			break;
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		id = null;
		shopName = null;
		shopId = null;
		// The image view is cleared before the bitmap is recycled, so it never holds a recycled
		// bitmap.
		activity_todaysale_code_iv.setImageBitmap(null);
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}

		if (specialOfferDetailControl != null) {
			specialOfferDetailControl.destory();
			specialOfferDetailControl = null;
		}

		specialOffer = null;
	}

	void queryData() {
		// Both ids must be present. The progress dialog opened here is cancelled in
		// getSpecialOffer, however the reply turns out.
		if (id != null && shopId != null) {
			show_prossdialog("加载中...");
			specialOfferDetailControl.requestSpecialOfferDetail(shopId, id);
		} else
			ToastUtil.showToast(this, "数据错误！", false);
	}

	@Override
	public void getSpecialOffer(ResultSpecialOfferBean data) {
		// Cancelled first so the dialog also closes on error replies. A status-1 reply with no
		// object leaves the empty view showing; other statuses show the server's errorMsg.
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				specialOffer = data.returnSingleObject;
				if (specialOffer != null) {
					empty_include.setVisibility(View.GONE);
					setView();
				}

			} else
				ToastUtil.showToast(this, data.errorMsg, false);
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}

	}

	private void setView() {
		activity_todaysale_sc.setVisibility(View.VISIBLE);
		TextViewLinkUtil textUtil = new TextViewLinkUtil();

		if (specialOffer != null) {
			// Picture paths are collected in list order for the pager adapter; with no pictures
			// the pager shows the ic_empty background instead.
			if (specialOffer.specialOfferPicList != null
					&& specialOffer.specialOfferPicList.size() > 0) {
				LinkedList<String> pathList = new LinkedList<String>();
				for (AttactmentBean attactment : specialOffer.specialOfferPicList) {
					pathList.add(attactment.filePath);
				}
				if (pathList != null && pathList.size() > 0)
					myadapter.setPathList(pathList);
				else
					viewpager.setBackgroundResource(R.drawable.ic_empty);
			} else
				viewpager.setBackgroundResource(R.drawable.ic_empty);
			if (specialOffer.name != null)
				activity_todaysale_name_ctv.setText(specialOffer.name);
			if (specialOffer.shopName != null)
				title_name_tv.setText(specialOffer.shopName);
			// The old price is normalised, written back into specialOffer, prefixed with ￥ and
			// struck through along its whole length.
			if (specialOffer.oldPrice != null) {
				specialOffer.oldPrice = CommonUtil
						.checkPriceDecimalPoint(specialOffer.oldPrice);
				SpannableString spannable = new SpannableString("￥"
						+ specialOffer.oldPrice);
				textUtil.getStrikethroughSpan(spannable, 0, spannable.length());
				activity_todaysale_oldprice_tv.setText(spannable);
			}
			// Type 2 offers hide the quantity-limit row; other types show limitNum, e.g. "限量5份"
			// for 5, and clear the remaining-count text.
			if (specialOffer.type == 2) {
				activity_todaysale_limit_ll.setVisibility(View.GONE);
				activity_todaysale_limit_line.setVisibility(View.GONE);
			} else {
				activity_todaysale_limit_tv.setText("限量" + specialOffer.limitNum
						+ "份");
				activity_todaysale_residue_tv.setText("");
			}

			if (specialOffer.nowPrice != null
					&& specialOffer.nowPrice.length() > 0) {
				// Written back so that the share text later uses the same normalised price.
				specialOffer.nowPrice = CommonUtil
						.checkPriceDecimalPoint(specialOffer.nowPrice);
				activity_todaysale_newprice_tv.setText(specialOffer.nowPrice);
			}
			if (specialOffer.description != null
					&& specialOffer.description.length() > 0)
				activity_todaysale_describtion_ctv
						.setText(specialOffer.description);
			else
				activity_todaysale_describtion_ctv.setText("无");

			// The QR code is square, width by width.
			int width = ViewUtil.dip2px(this,
					res.getDimension(R.dimen.QR_CODE_WIDTH));

			// 二维码内容：优惠信息JSON经Base64编码
			QRCodePromotionBean qrCode = new QRCodePromotionBean();
			// couponType is always "1" here. userId is added only when a non-empty authCode is
			// stored, so a logged-out user gets a code without it.
			qrCode.couponType = "1";
			qrCode.couponId = id;
			qrCode.shopId = shopId;
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			if (authCode != null && authCode.length() > 0)
				qrCode.userId = xmlDB.getKeyStringValue("userid", null);
			String data = GsonHelper.getGson().toJson(qrCode);

			try {
				// If Base64.encode throws, no new bitmap is made and the previous QR image stays
				// on screen.
				data = Base64.encode(data);
				activity_todaysale_code_iv.setImageBitmap(null);
				// A bitmap from an earlier load is recycled once the view has let go of it, before
				// the new one replaces it.
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					bmp = null;
				}
				bmp = QRCodeUtil.createQRCodeImage(data, width, width);
				if (bmp != null)
					activity_todaysale_code_iv.setImageBitmap(bmp);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

}
