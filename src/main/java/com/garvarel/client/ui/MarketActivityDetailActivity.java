/*
 * Shows the details of one market activity, whose id and optional name arrive as intent extras.
 * onCreate injects views, reads the extras, sets up the address row, requests the detail through
 * ActivityDetailControl behind a progress dialog, and then adds the address click listener. The
 * reply arrives in getActivityDetail, which stores the ActivityBean in activity and fills the
 * views through setView. The button handler and the address listener both read that stored
 * activity to open the market page, the share screen or the location screen.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.controls.ActivityDetailControl;
import com.garvarel.client.interfaces.ResultActivityDetailInterface;
import com.garvarel.client.result.ResultActivityDetailBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 活动详情.
 */
public class MarketActivityDetailActivity extends BaseActivity implements ResultActivityDetailInterface {
	
	/**
	 * Handles four click targets. Entering the market needs a loaded activity that has a market.
	 * Refresh retries the query only while conncetState is true.
	 */
	@OnClick({R.id.title_back_btn,R.id.marketactivity_enter_market_btn,R.id.empty_refresh_iv,R.id.title_share_btn})
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.marketactivity_enter_market_btn://进入商城
			if(activity!=null&&activity.market!=null){
				Intent shopsIntent = new Intent(MarketActivityDetailActivity.this,MarketDetailActivity.class);
				shopsIntent.putExtra("id", activity.market.id);
				// A null market name is sent as an empty string, so the market screen always
				// receives a name extra.
				shopsIntent.putExtra("name", activity.market.name==null?"":activity.market.name);
				startActivity(shopsIntent);
			}else{
				ToastUtil.showToast(MarketActivityDetailActivity.this, "数据错误", false);
			}
			break;
		case R.id.empty_refresh_iv:
			if(conncetState){
				queryData();
			}else{
				ToastUtil.showToast(MarketActivityDetailActivity.this, "网络错误!", false);
			}			
			break;
		case R.id.title_share_btn:{
			// Sharing is refused for a null activity or an id of three or fewer characters; for
			// example, an id of "123" shows the no-info toast.
			if(activity==null||activity.id==null||activity.id.length()<=3){
				ToastUtil.showToast(MarketActivityDetailActivity.this, "暂无活动信息", false);
				return;
			}
			// With no picture, the image path is passed on as an empty string, not null.
			String imagePath = "";
			if(activity.picPath!=null&&activity.picPath.length()>0){
				imagePath = activity.picPath;
			}
			// The content is the title and market name joined by "@" when a non-empty name exists:
			// title "Sale" and name "Plaza" give "Sale@Plaza". Otherwise it is the title alone.
			if(activity.market!=null&&activity.market.name!=null&&activity.market.name.length()>0){
				shareContent = activity.title+"@"+activity.market.name;
			}else{
				shareContent = activity.title;
			}
			
			shareImagePath = imagePath;
			// HttpHelper builds the share link from the activity id. The three share values are
			// also kept in fields.
			shareUrl = HttpHelper.getInstance().getShareMarketActivityUrl(activity.id);
			
			Intent shareActivityIntent = new Intent(this,ShareSelectActivity.class);
			shareActivityIntent.putExtra("imagePath", imagePath);
			shareActivityIntent.putExtra("content", shareContent);
			shareActivityIntent.putExtra("url", shareUrl);
			
			startActivity(shareActivityIntent);
		}
			break;
		}
	}
	
	@ViewInject(R.id.marketactivity_detail_sc)
	ScrollView marketactivity_detail_sc;
	
	@ViewInject(R.id.marketactivity_detail_logo_iv)
	ImageView marketactivity_detail_logo_iv;
	@ViewInject(R.id.marketactivity_detail_title_ctv)
	CopyTextView marketactivity_detail_title_ctv;
	@ViewInject(R.id.marketactivity_detail_date_tv)
	TextView marketactivity_detail_date_tv;
	@ViewInject(R.id.marketactivity_detail_content_ctv)
	CopyTextView marketactivity_detail_content_ctv;
	
	@ViewInject(R.id.marketactivity_detail_addess_include)
	RelativeLayout marketactivity_detail_addess_include;
	@ViewInject(R.id.item_basic_iv)
	ImageView item_basic_iv ;
	/**
	 * Not injected; initView looks it up inside the address row.
	 */
	CopyTextView address_ctv;
	
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
	
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	
	String id;
	String shopName;
	/**
	 * Display config whose loading placeholder is icon_big_empty. initParams builds it and setView
	 * uses it.
	 */
	BitmapDisplayConfig bmpConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketactivity_detail);
		
		ViewUtils.inject(this);
		
		initParams();
		initView();
		// The request starts before initListener runs, and the reply comes later through
		// getActivityDetail.
		queryData();
		initListener();

	}
	
	/**
	 * Reuses one control across refresh retries. The progress dialog shown here is cancelled by
	 * getActivityDetail on every reply.
	 */
	private void queryData(){
		if (activityDetailControl == null)
			activityDetailControl = new ActivityDetailControl(this);
		
		show_prossdialog("加载中...");
		activityDetailControl.requestMarketActivityDetail(id);
	}
	
	@Override
	protected void initParams() {
		
		bmpConfig = new BitmapDisplayConfig(); 
		bmpConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_big_empty));
		
		// Either extra may be absent, which leaves id or shopName null.
		if(getIntent()!=null){
			id = getIntent().getStringExtra("id");
			shopName = getIntent().getStringExtra("name");
		}
	}
	
	@Override
	protected void initView() {
		
		// The intent name is shown only until setView replaces it with the loaded market's name.
		if(shopName!=null){
			title_name_tv.setText(shopName);
		}
		
		// Rebinds the icon and finds the address text inside the included address row, so both
		// fields refer to that row's children.
		item_basic_iv = (ImageView)marketactivity_detail_addess_include.findViewById(R.id.item_basic_iv);
		item_basic_iv.setBackgroundResource(R.drawable.item_tag_address);
		address_ctv = (CopyTextView)marketactivity_detail_addess_include.findViewById(R.id.item_basic_name_ctv);
	
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		marketactivity_detail_addess_include.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Passes coordinates only when both latitude and longitude are positive, and otherwise
			// the address if there is one. With neither, the location screen starts with only the
			// name extra, if a name exists.
			if(activity.market!=null){
				Intent mapIntent = new Intent(MarketActivityDetailActivity.this, GetLoactionActivity.class);
				if(activity.market.latitude>0&&activity.market.longitude>0){
					mapIntent.putExtra("KEY_VALUE_TYPE", ConstInt.LATLON_TYPE);
					mapIntent.putExtra("KEY_LAT_TYPE", activity.market.latitude);
					mapIntent.putExtra("KEY_LON_TYPE", activity.market.longitude);
				}else if(activity.market.address!=null){
					mapIntent.putExtra("KEY_VALUE_TYPE", ConstInt.ADDRESS_TYPE);
					mapIntent.putExtra("filepath", activity.market.address);
				}
				if(activity.market.name!=null)
					mapIntent.putExtra("name", activity.market.name);
				startActivity(mapIntent);
			}
		}
	};
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		this.id = null;
		this.shopName = null;
		if(activityDetailControl!=null){
			activityDetailControl.destory();
		}
		// Drops the loaded activity after the control is released.
		activity = null;
		
	}
	
	ActivityDetailControl activityDetailControl;
	ActivityBean activity;
	@Override
	public void getActivityDetail(ResultActivityDetailBean data) {
		// Cancels the progress dialog on every reply, including null and failed ones.
		cancle_prossdialog();
        if(data!=null){
        	// Status 1 means success, and any other status shows the reply's errorMsg. A
        	// successful reply with no object leaves the empty view visible.
        	if(data.status==1){
        		this.activity = data.returnSingleObject;
        		if(activity!=null){
        			empty_include.setVisibility(View.GONE);
        			setView();
        		}
   
        	}else{
        		ToastUtil.showToast(this, data.errorMsg, false);
        	}
        		
        }else{
        	ToastUtil.showToast(this, R.string.request_error, false);
        }	
	}
	
	
	String shareContent;
	String shareImagePath;
	String shareUrl;
	/**
	 * Fills the views from activity, which must already be non-null. Any null field leaves that
	 * view as the layout set it.
	 */
	private void setView() {
		marketactivity_detail_sc.setVisibility(View.VISIBLE);
		if (activity.picPath != null&&activity.picPath.length()>0) {
			BitmapHelper.getInstance(getApplicationContext()).display(marketactivity_detail_logo_iv, activity.picPath, bmpConfig,callBack);
		}else{
			marketactivity_detail_logo_iv.setImageResource(R.drawable.icon_big_empty);
		}
		
		if (activity.title != null) {
			marketactivity_detail_title_ctv.setText(activity.title);
		}
		if(activity.market!=null&&activity.market.name!=null){
			title_name_tv.setText(activity.market.name);
		}
		
		// Shows the range when at least one end exists, with a missing end left empty; start "S"
		// and no end give "S~".
		if (activity.startTime != null ||activity.endTime!=null) {
			marketactivity_detail_date_tv.setText((activity.startTime==null?"":activity.startTime)+"~"+(activity.endTime==null?"":activity.endTime));
		}
		if (activity.content != null) {
			marketactivity_detail_content_ctv.setText(activity.content);
		}
		// Without a market address the whole address row is hidden, which also removes its click
		// target.
		if (activity.market != null&&activity.market.address!=null) {
			address_ctv.setText(activity.market.address);
		}else{
			marketactivity_detail_addess_include.setVisibility(View.GONE);
		}
	}


	/**
	 * Loaded pictures are center-cropped, and a failed load falls back to icon_big_empty stretched
	 * with FIT_XY.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.icon_big_empty);
		}
	};
	
}
