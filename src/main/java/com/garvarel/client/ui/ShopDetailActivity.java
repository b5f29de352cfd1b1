/*
 * Shows one shop's details in two stages, both sent by loadData through ShopDetailControl and
 * answered in getShopDetail. A basic request fills the header, contact rows, today's special,
 * promotions and reservation. An expand request, sent from the load-more row, fills the
 * recruitment and comment counts and the hot and new goods grids. The isBasic flag set by loadData
 * tells getShopDetail which kind of answer arrived. Clicks open other screens, and results coming
 * back trigger a reload when the stored auth code changed. Collect toggling goes through
 * CollectOperateControl, answers in getResultStringData, and exitFunction reports any change to
 * the caller.
 */
package com.garvarel.client.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.adapters.GridShopDetailGoodsAdapter;
import com.garvarel.client.adapters.ListShopDetailPromotionsAdapter;
import com.garvarel.client.bean.AttactmentBean;
import com.garvarel.client.bean.SalesBean;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.controls.CollectOperateControl;
import com.garvarel.client.controls.ShopDetailControl;
import com.garvarel.client.interfaces.ResultShopDetailInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestCollectBean;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultShopDetailBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.dalmeto.widget.NoScrollGridView;
import com.dalmeto.widget.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * Implements both result callbacks: shop data arrives in getShopDetail and collect add or remove
 * results arrive in getResultStringData.
 */
public class ShopDetailActivity extends BaseActivity implements ResultShopDetailInterface,ResultStringInterface{

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.shopdetail_sc)
	ScrollView shopdetail_sc;
	@ViewInject(R.id.shopdetail_head_logo_iv)
	ImageView shopdetail_head_logo_iv;
	@ViewInject(R.id.shopdetail_head_logo_tv)
	TextView shopdetail_head_logo_tv;
	@ViewInject(R.id.shopdetail_head_name_ctv)
	CopyTextView shopdetail_head_name_ctv;
	@ViewInject(R.id.shopdetail_head_ratingbar)
	RatingBar shopdetail_head_ratingbar;
	@ViewInject(R.id.shopdetail_recruit_iv)
	ImageView shopdetail_recruit_iv;
	@ViewInject(R.id.shopdetail_order_iv)
	ImageView shopdetail_order_iv;
	@ViewInject(R.id.shopdetail_outside_iv)
	ImageView shopdetail_outside_iv;
	@ViewInject(R.id.shopdetail_promotion_iv)
	ImageView shopdetail_promotion_iv;
	@ViewInject(R.id.shopdetail_head_price_tv)
	TextView shopdetail_head_price_tv;	
	@ViewInject(R.id.shopdetail_head_price_tag_tv)
	TextView shopdetail_head_price_tag_tv;
	@ViewInject(R.id.item_basic_address_ctv)
	CopyTextView item_basic_address_ctv;
	@ViewInject(R.id.item_basic_market_tv)
	TextView item_basic_market_tv;
	@ViewInject(R.id.item_basic_phone_ctv)
	CopyTextView item_basic_phone_ctv;	
	@ViewInject(R.id.item_basic_time_tv)
	TextView item_basic_time_tv;
	@ViewInject(R.id.shopdetail_specialoffer_logo_iv)
	ImageView shopdetail_specialoffer_logo_iv;
	@ViewInject(R.id.shopdetail_specialoffer_name_tv)
	TextView shopdetail_specialoffer_name_tv;	
	@ViewInject(R.id.shopdetail_specialoffer_oldprice_tv)
	TextView shopdetail_specialoffer_oldprice_tv;
	@ViewInject(R.id.shopdetail_specialoffer_price_tv)
	TextView shopdetail_specialoffer_price_tv;
	@ViewInject(R.id.shopdetail_specialoffer_nslv)
	NoScrollListView shopdetail_specialoffer_nslv;
	@ViewInject(R.id.shopdetail_order_ll)
	LinearLayout shopdetail_order_ll;
	@ViewInject(R.id.shopdetail_order_line_lv)
	View shopdetail_order_line_lv;
	@ViewInject(R.id.shopdetail_order_phone_ctv)
	CopyTextView shopdetail_order_phone_ctv;
	@ViewInject(R.id.shopdetail_loadmore_ll)
	LinearLayout shopdetail_loadmore_ll;
	@ViewInject(R.id.shopdetail_hot_goods_title_tv)
	TextView shopdetail_hot_goods_title_tv;
	@ViewInject(R.id.shopdetail_hot_goods_nsgv)
	NoScrollGridView shopdetail_hot_goods_nsgv;
	@ViewInject(R.id.shopdetail_new_goods_title_tv)
	TextView shopdetail_new_goods_title_tv;
	@ViewInject(R.id.shopdetail_new_goods_nsgv)
	NoScrollGridView shopdetail_new_goods_nsgv;
	
	/**
	 * The add-comment bar stays hidden until setBasicView makes it visible alongside the scroll
	 * view.
	 */
	@ViewInject(R.id.activitydetail_add_comment_rl)
	RelativeLayout activitydetail_add_comment_rl;

	
	//========除去基本组件外的所有组件
	@ViewInject(R.id.shopdetail_expand_ll)
	LinearLayout shopdetail_expand_ll;
	/**
	 * The recruit and comment blocks reuse an item layout; initView hides its icon and takes its
	 * name text view as recruit_tv or comment_tv.
	 */
	@ViewInject(R.id.shopdetail_recruit_include)
	RelativeLayout shopdetail_recruit_include;
	@ViewInject(R.id.shopdetail_comment_include)
	RelativeLayout shopdetail_comment_include;
	@ViewInject(R.id.shopdetail_complaint_include)
	LinearLayout shopdetail_complaint_include;
	
	@ViewInject(R.id.shopdetail_specialoffer_include)
	RelativeLayout shopdetail_specialoffer_include;
	@ViewInject(R.id.shopdetail_specialoffer_nslv_line_lv)
	View shopdetail_specialoffer_nslv_line_lv;
	@ViewInject(R.id.shopdetail_hot_goods_line_lv)
	View shopdetail_hot_goods_line_lv;
	@ViewInject(R.id.shopdetail_new_goods_line_lv)
	View shopdetail_new_goods_line_lv;
	@ViewInject(R.id.shopdetail_recruit_line_lv)
	View shopdetail_recruit_line_lv;
	@ViewInject(R.id.shopdetail_specialoffer_line_v)
	View shopdetail_specialoffer_line_v;

	
	//营业时间区
	@ViewInject(R.id.item_basic_time_tr)
	TableRow item_basic_time_tr;
	/**
	 * setBasicView hides each TableRow together with its divider line when the matching shop field
	 * is missing, so rows and lines are handled in pairs.
	 */
	@ViewInject(R.id.item_basic_time_line)
	View item_basic_time_line;
	//电话区
	@ViewInject(R.id.item_basic_phone_tr)
	TableRow item_basic_phone_tr;
	@ViewInject(R.id.item_basic_phone_line)
	View item_basic_phone_line;
	//地址区
	@ViewInject(R.id.item_basic_address_tr)
	TableRow item_basic_address_tr;
	@ViewInject(R.id.item_basic_address_line)
	View item_basic_address_line;
	//所属市场区
	@ViewInject(R.id.item_basic_market_tr)
	TableRow item_basic_market_tr;
	@ViewInject(R.id.item_basic_market_line)
	View item_basic_market_line;
	
	//空白页
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
	
	/**
	 * Records which request loadData last sent; getShopDetail reads it to decide between replacing
	 * shop and merging expand fields into it.
	 */
	boolean isBasic=true;
	/**
	 * Set after the comment list reports a change; when the next expand answer arrives,
	 * getShopDetail sends a basic reload and clears it, so the basic reload always follows the
	 * expand one.
	 */
	boolean isCommitRefresh=false;
	//========除去基本组件外的所有组件
	
	
	//操作区===
	@ViewInject(R.id.title_more_collect_btn)
	Button title_more_collect_btn;//收藏按钮
	
	
	/**
	 * Created in initParams with this activity as its callback, and destroyed and nulled in
	 * destoryRes.
	 */
	ShopDetailControl shopDetailControl;
	
	String shopId;//店铺id
	String shopName;//店铺名称
	/**
	 * Replaced whole by each successful basic answer; an expand answer only copies four fields
	 * into it.
	 */
	ShopBean shop;
	
	/**
	 * Taken from the included item layouts in initView and rewritten with counts by setExpandView
	 * and after a comment is added.
	 */
	TextView recruit_tv;
	TextView comment_tv;
	
	//活动列表适配器
	ListShopDetailPromotionsAdapter promotionAdapter;
	/**
	 * Shared by the promotions list and both goods grids; parent.getId tells which one was tapped.
	 */
	AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			switch (parent.getId()) {
	
			case R.id.shopdetail_specialoffer_nslv:
				if(promotionAdapter!=null&&promotionAdapter.list!=null){
					// position indexes the adapter's own list directly, so the list shown must be
					// the one read here.
					SalesBean sale=promotionAdapter.list.get(position);
					Intent intent=new Intent();
					int requestCode;
					// Type 0 opens the goods-set detail, any other type the promotion detail, each
					// with its own request code.
					if(sale.type==0){
						intent.setClass(ShopDetailActivity.this, GoodsSetDetailActivity.class);
						requestCode=ConstInt.REQUEST_GOODSSETDETAILACTIVITY_CODE;
					}else{
						intent.setClass(ShopDetailActivity.this, PromotionDetailActivity.class);
						requestCode=ConstInt.REQUEST_PROMOTIONDETAILACTIVITY_CODE;
					}
					 // Both target screens receive the shop name, the sale type, the sale id and
					 // the shop id.
					 intent.putExtra("name", shop.shopName);
						intent.putExtra("type", sale.type);//0:方案，1：打折
					intent.putExtra("id", sale.id);
					intent.putExtra("shopid", shop.id);
					startActivityForResult(intent, requestCode);
				}
				break;
				
				
			case R.id.shopdetail_hot_goods_nsgv:
				// Needs a non-empty adapter list, but the tapped position is not used: every cell
				// opens the same goods list with type 1 for hot sellers.
				if(shop!=null&&hotGoodsAdapter!=null&&hotGoodsAdapter.list!=null&&hotGoodsAdapter.list.size()>0){
					Intent intentDetail=new Intent(ShopDetailActivity.this,GoodsListActivity.class);
					 intentDetail.putExtra("name", shop.shopName);
						intentDetail.putExtra("shopid", shop.id);
						intentDetail.putExtra("type", 1);//1:热销2:新品
						intentDetail.putExtra("shop_is_takeout", shop.isDelivery);
					 startActivityForResult(intentDetail, ConstInt.REQUEST_GOODSLISTACTIVITY_CODE);
				}
				break;
			// Same as the hot grid, except type 2 asks the goods list for new items.
			case R.id.shopdetail_new_goods_nsgv:
				if(shop!=null&&newGoodsAdapter!=null&&newGoodsAdapter.list!=null&&newGoodsAdapter.list.size()>0){
					Intent intentDetail=new Intent(ShopDetailActivity.this,GoodsListActivity.class);
					 intentDetail.putExtra("name", shop.shopName);
					 intentDetail.putExtra("shopid", shop.id);
					 intentDetail.putExtra("type", 2);//1:热销2:新品
					 intentDetail.putExtra("shop_is_takeout",shop. isDelivery);
					 startActivityForResult(intentDetail, ConstInt.REQUEST_GOODSLISTACTIVITY_CODE);
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Built once by loadData, so its id is set only on the first call; optionUserId is rewritten
	 * on every call.
	 */
	RequestDetailBean request;
	

	/*------------------扩展部分---------------*/
	GridShopDetailGoodsAdapter hotGoodsAdapter;//热销
	GridShopDetailGoodsAdapter newGoodsAdapter;//新品
	/*------------------扩展部分---------------*/
	
	@OnClick(value={R.id.title_back_btn,R.id.activitydetail_add_comment_ll,
			R.id.shopdetail_specialoffer_include,R.id.shopdetail_order_ll,
			R.id.shopdetail_loadmore_ll,R.id.shopdetail_recruit_include,
			R.id.shopdetail_comment_include,R.id.empty_refresh_iv
			,R.id.item_basic_address_tr,R.id.item_basic_phone_tr,
			R.id.shopdetail_head_logo_rl,R.id.title_more_collect_btn,
			R.id.title_more_share_btn,R.id.shopdetail_complaint_include})
	public void btnClick(View view){
		Intent intent;
		// xUtils binds every id listed in @OnClick to this method during ViewUtils.inject; the
		// switch dispatches on the clicked view id.
		switch (view.getId()) {
		case R.id.title_back_btn://返回按钮
			exitFunction();
			break;
			
		// Adding a comment needs a stored auth code. Without one the login screen opens instead,
		// and its result reloads the basic info.
		case R.id.activitydetail_add_comment_ll://添加评论
			intent=new Intent();
			String authCode=xmlDB.getKeyStringValue("authCode", null);
			if(authCode==null||authCode.length()==0)
			{intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);}
			else
			{
				intent.setClass(this, AddCommentActivity.class);
				intent.putExtra("targetId", shopId);
				intent.putExtra("type", 1);
				startActivityForResult(intent, ConstInt.REQUEST_ADDCOMMENT_CODE);
			}
			break;
			
		case R.id.shopdetail_specialoffer_include://今日特价
			// Today's special opens only when the shop, its id, the offer and the offer id are all
			// present; otherwise an error toast shows.
			if(shop!=null&&shop.id!=null&&shop.specialOffer!=null&&shop.specialOffer.id!=null){
				Intent sintent=new Intent(ShopDetailActivity.this,TodaySaleDetailActivity.class);
			sintent.putExtra("shopid", shop.id);
			sintent.putExtra("id", shop.specialOffer.id);
			sintent.putExtra("isEnterShop", false);
			sintent.putExtra("name", shop.shopName);
			startActivity(sintent);
			}else{
				ToastUtil.showToast(this, "数据错误",false);
			}
			
			break;
			
		case R.id.shopdetail_order_ll://电话预定
			// Needs the reservation flag at 1 and a phone longer than 5 characters; phoneArr holds
			// the number followed by a cancel entry, which showPhoneDialog treats as the item that
			// does not dial.
			if(shop!=null&&shop.isReservation==1&&shop.reservationPhone!=null&&shop.reservationPhone.length()>5)
			{
				phoneArr=new String[]{shop.reservationPhone,"取消"};
			showPhoneDialog(ShopDetailActivity.this);
			}
			break;
		case R.id.empty_refresh_iv://刷新
			// conncetState gates the retry on the empty page; a retry always asks for the basic
			// info again.
			if(conncetState==true){
			loadData(true);
			}
			else{
				ToastUtil.showToast(this, "网络错误!",false);
			}
			break;
		case R.id.shopdetail_loadmore_ll://加载更多按钮
		    // Requests the expand info. The statistics event reads index 16 of both string arrays,
		    // so the id and name arrays must stay aligned.
		    loadData(false);
		    if(application!=null){
		    	BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[16], getResources().getStringArray(R.array.bd_statistic_name_arr)[16]);
		    }
		    
		    
			break;
		case R.id.shopdetail_recruit_include://店长招聘区
			if(shop!=null&&shop.id!=null){
				Intent recruitInent=new Intent(this,RecruitListActivity.class);
				recruitInent.putExtra("shopid", shop.id);
				recruitInent.putExtra("name", shop.shopName);
				startActivityForResult(recruitInent, ConstInt.REQUEST_RECRUITLISTACTIVITY_CODE);
			}
			break;
			
		case R.id.shopdetail_comment_include://店铺评论区
			if(shop!=null&&shop.id!=null){
				Intent commentIntent=new Intent(this,CommentListActivity.class);
				commentIntent.putExtra("type", 1);
				commentIntent.putExtra("id", shop.id);
				commentIntent.putExtra("name", shop.shopName);
				startActivityForResult(commentIntent, ConstInt.REQUEST_COMMENTLIST_CODE);
			}else{
				ToastUtil.showToast(this, "数据错误", false);
			}
			
			break;
			
		case R.id.shopdetail_complaint_include://投诉
			intent=new Intent();
			// Assigns the local authCode declared in the add-comment case, which is in scope for
			// the whole switch, not the field of the same name.
			authCode=xmlDB.getKeyStringValue("authCode", null);
			if(authCode==null||authCode.length()==0)
			{
				
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
				}
			else
			{
				intent.setClass(this, AddComplaintActivity.class);
				intent.putExtra("shopid", shopId);
				startActivityForResult(intent, ConstInt.REQUEST_ADDCOMPLAINTACTIVITY_CODE);
			}
			break;
			
		case R.id.item_basic_address_tr://地址
			if(shop!=null){
				Intent mapIntent=new Intent(this,GetLoactionActivity.class);
				// Coordinates are used only when both are strictly positive; for example latitude
				// 0.0 falls back to the address. If the address is also null, no KEY_VALUE_TYPE
				// extra is sent.
				if(shop.latitude>0.0&&shop.longtitude>0.0){
					mapIntent.putExtra("KEY_VALUE_TYPE", ConstInt.LATLON_TYPE);
					mapIntent.putExtra("KEY_LAT_TYPE", shop.latitude);
					mapIntent.putExtra("KEY_LON_TYPE",shop.longtitude);
				}else if(shop.address!=null){
					mapIntent.putExtra("KEY_VALUE_TYPE", ConstInt.ADDRESS_TYPE);
					mapIntent.putExtra("filepath", shop.address);
				}
				
				 if(shop.shopName!=null)
				mapIntent.putExtra("name", shop.shopName);
				startActivity(mapIntent);
			}
			break;
			
		case R.id.item_basic_phone_tr://联系电话
		    if(shop!=null){
		    	LinkedList<String> strList=new LinkedList<String>();
		    	 // Only numbers longer than 5 characters are offered. Dashes are stripped from the
		    	 // landline, so "021-1234567" becomes "0211234567"; the mobile number is added as
		    	 // it is.
		    	 if(shop.phone!=null&&shop.phone.length()>5)
		    	 {
		    		 if(shop.phone.indexOf("-")!=-1)//过滤
		    			 strList.add(shop.phone.replaceAll("-",""));
			    	 else
			    		 strList.add(shop.phone);
		    	 }
		    	 if( shop.mobilePhone!=null&&shop.mobilePhone.length()>5)
		    		 strList.add(shop.mobilePhone);
		    	
		    	 // The cancel entry is appended last and only when at least one number qualified,
		    	 // so the dialog never shows cancel alone.
		    	 if(strList.size()>0){
		    		 strList.add("取消");
		    		 phoneArr=new String[strList.size()];
		    		 strList.toArray(phoneArr);
		    		 showPhoneDialog(ShopDetailActivity.this);
		    	 }
		    	 // toArray has already copied the entries into phoneArr, so clearing the list
		    	 // leaves the dialog items intact.
		    	 strList.clear();
		    }
		    
			break;
		case R.id.shopdetail_head_logo_rl://标志区,点击查看大图
			// Images reach ImagesActvity through application.fileList instead of intent extras;
			// the shared list is reused and cleared, then refilled with one AttactmentBean per
			// path.
			if(shop.picList!=null&&shop.picList.size()>0){
				Intent picIntent=new Intent();
				picIntent.setClass(this, ImagesActvity.class);
				if(application.fileList==null)
					application.fileList=new LinkedList<AttactmentBean>();
				else
					application.fileList.clear();
				for(String path:shop.picList){
					AttactmentBean attactment=new AttactmentBean();
					attactment.filePath=path;
					application.fileList.add(attactment);
				}
				startActivity(picIntent);
			}
			
			break;
		case R.id.title_more_collect_btn://收藏按钮
			String collectAuthCode=xmlDB.getKeyStringValue("authCode", null);
			// Collecting needs a stored auth code; without one the login screen opens and its
			// result reloads the basic info.
			if(collectAuthCode==null||collectAuthCode.length()<=0){
				Intent loginIntent=new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivityForResult(loginIntent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
				return;
			}
			if(shop==null){
				ToastUtil.showToast(this, "数据错误！", false);
				return;
			}
			// Toggles the state: isCollection 1 sends a remove, and any other value sends an add.
			collect(shop.isCollection==1?false:true);
			break;
			
		case R.id.title_more_share_btn://分享按钮
			// Sharing needs a shop id of at least 4 characters.
			if(shop==null||shop.id==null||shop.id.length()<=3){
				ToastUtil.showToast(this, "暂无店铺信息", false);
				return;
			}
			String imagePath="";
			if(shop.logo!=null&&shop.logo.length()>0)
				imagePath=shop.logo;
			// The share text, image path and link are kept in fields and also passed as extras;
			// imagePath stays empty when the shop has no logo.
			shareContent="我发现了一家很特别的店，"+shop.shopName+"，你也来逛逛。";
			shareImagePath=imagePath;
			shareUrl=HttpHelper.getInstance().getShareShopUrl(shop.id);
			Intent shareActivityIntent=new Intent(this,ShareSelectActivity.class);
			shareActivityIntent.putExtra("imagePath", imagePath);
			shareActivityIntent.putExtra("content", shareContent);
			shareActivityIntent.putExtra("url", shareUrl);
			startActivity(shareActivityIntent);
			
			break;
			
		default:
			break;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);
		// Order matters: injection fills the views, initParams sets shopId and builds the control
		// and promotion adapter that initView and loadData use.
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		loadData(true);
	}
	

	/**
	 * Stores the kind of request for getShopDetail to read. A null shopId only shows a toast; an
	 * empty id passes this check and is sent.
	 */
	private void loadData(boolean isBasic) {
		this.isBasic=isBasic;
		if(shopId==null){
			ToastUtil.showToast(this,"数据错误！", false);
		}else{
			if(request==null){
				request=new RequestDetailBean();
				request.id=shopId;
			}
			// Refreshes the field authCode. onActivityResult compares this snapshot with the
			// stored value to detect a login made on another screen.
			authCode=xmlDB.getKeyStringValue("authCode", null);
			if(authCode!=null&&authCode.length()>0)
			request.optionUserId=xmlDB.getKeyStringValue("userid", null);
			else
				request.optionUserId=null;
			// The progress dialog is closed in getShopDetail when the answer arrives.
			show_prossdialog("加载中...");
			if(isBasic)
				shopDetailControl.requestShopBasicInfo(request);
			else
				shopDetailControl.requestShopExpandInfo(request);
		}
	}

	@Override
	protected void initParams() {
		if(getIntent()!=null)
		{
			// The caller supplies the shop id under "id" and the name under "name"; a missing or
			// empty id only raises a toast here.
			shopId=getIntent().getStringExtra("id");
			shopName=getIntent().getStringExtra("name");
			
		}
		if(shopId==null||shopId.length()==0)
			ToastUtil.showToast(this, "加载数据出错", false);
		
		shopDetailControl=new ShopDetailControl(this);
		promotionAdapter=new ListShopDetailPromotionsAdapter(this);
	}

	@Override
	protected void initView() {
		// Hides the icon of the reused item layout so only the text row shows.
		shopdetail_recruit_include.findViewById(R.id.item_basic_iv).setVisibility(View.GONE);
		recruit_tv=(TextView) shopdetail_recruit_include.findViewById(R.id.item_basic_name_tv);
		shopdetail_comment_include.findViewById(R.id.item_basic_iv).setVisibility(View.GONE);
		comment_tv=(TextView) shopdetail_comment_include.findViewById(R.id.item_basic_name_tv);
		
		title_name_tv.setText("店铺详情");
		shopdetail_specialoffer_nslv.setAdapter(promotionAdapter);
		recruit_tv.setTextColor(res.getColor(R.color.title));
		comment_tv.setTextColor(res.getColor(R.color.title));
		
	}

	@Override
	protected void initListener() {
		shopdetail_specialoffer_nslv.setOnItemClickListener(itemClick);
		shopdetail_hot_goods_nsgv.setOnItemClickListener(itemClick);
		shopdetail_new_goods_nsgv.setOnItemClickListener(itemClick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The login screen reports success with RESULT_VALUECHANGED_CODE, which triggers a full
		// basic reload.
		case ConstInt.REQUEST_LOGINACTIVITY_CODE://登录
		
			// RESULT_VALUECHANGED_CODE from the login screen triggers a basic reload.
			if(resultCode==ConstInt.RESULT_VALUECHANGED_CODE)//登陆成功
			{
				loadData(true);
			}
			
			break;
			
		case ConstInt.REQUEST_ADDCOMMENT_CODE://添加评论
			// On success the count is bumped locally, and only when the expand block is visible,
			// because otherwise no count is shown yet; 3 comments become "当前评论4条".
			if(resultCode==ConstInt.RESULT_COMMENTLIST_CODE){//成功
				
			if(shopdetail_expand_ll.getVisibility()==View.VISIBLE){
				shop.discussCount++;
			comment_tv.setText("当前评论"+shop.discussCount+"条");}
			}
			else
			{
				// Reloads the basic info when there was no code before and there is one now, or
				// when the code changed; a code that was cleared does not trigger a reload.
				String tempAuthCode=xmlDB.getKeyStringValue("authCode", null);
				    //登陆成功
				    if((authCode==null&&tempAuthCode!=null&&tempAuthCode.length()>0)||(authCode!=null&&tempAuthCode!=null&&!authCode.equals(tempAuthCode)))
				    	loadData(true);
				
			}
			break;
	
		case ConstInt.REQUEST_COMMENTLIST_CODE://评论列表
			if(resultCode==ConstInt.RESULT_VALUECHANGED_CODE){//成功
				// Reloads the expand info first, and isCommitRefresh makes its answer trigger the
				// basic reload.
				loadData(false);
				isCommitRefresh=true;
				
				}
			else
			{
				String tempAuthCode=xmlDB.getKeyStringValue("authCode", null);
			    //登陆成功
			    if((authCode==null&&tempAuthCode!=null&&tempAuthCode.length()>0)||(authCode!=null&&tempAuthCode!=null&&!authCode.equals(tempAuthCode)))
			    	loadData(true);
			}
			break;
		// These screens return no data of their own; only a login change made while they were open
		// causes a reload.
		case ConstInt.REQUEST_GOODSLISTACTIVITY_CODE://热销
		case ConstInt.REQUEST_GOODSSETDETAILACTIVITY_CODE://活动列表-方案
		case ConstInt.REQUEST_PROMOTIONDETAILACTIVITY_CODE:
		case ConstInt.REQUEST_RECRUITLISTACTIVITY_CODE://招聘
		
				String tempAuthCode=xmlDB.getKeyStringValue("authCode", null);
				    //登陆成功
				    if((authCode==null&&tempAuthCode!=null&&tempAuthCode.length()>0)||(authCode!=null&&tempAuthCode!=null&&!authCode.equals(tempAuthCode)))
				    	loadData(true);
			
			break;
			
		default:
			break;
		}
	}
	
	

	@Override
	public void destoryRes() {
		super.destoryRes();
		if(shopDetailControl!=null){
			shopDetailControl.destory();
			shopDetailControl=null;
		}
		shopId=null;
		if(shop!=null){
			shop.destory();
			shop=null;
		}
		shopName=null;
		if(promotionAdapter!=null){
			promotionAdapter.destory();
			promotionAdapter=null;
		}
		if(hotGoodsAdapter!=null)
			{hotGoodsAdapter.destory();
			hotGoodsAdapter=null;
			}
		if(newGoodsAdapter!=null){
			newGoodsAdapter.destory();
			newGoodsAdapter=null;
		}
		
		if(shopdetail_specialoffer_nslv!=null){
			shopdetail_specialoffer_nslv.setAdapter(null);
			shopdetail_specialoffer_nslv.setOnItemClickListener(null);
			shopdetail_specialoffer_nslv=null;
		}
		if(shopdetail_hot_goods_nsgv!=null){
			shopdetail_hot_goods_nsgv.setAdapter(null);
			shopdetail_hot_goods_nsgv.setOnItemClickListener(null);
			shopdetail_hot_goods_nsgv=null;
		}
		if(shopdetail_new_goods_nsgv!=null){
			shopdetail_new_goods_nsgv.setAdapter(null);
			shopdetail_new_goods_nsgv.setOnItemClickListener(null); 
			shopdetail_new_goods_nsgv=null;
		}
		authCode=null;
	}

	@Override
	public void getShopDetail(ResultShopDetailBean data) {
		cancle_prossdialog();
		if(data!=null){
			// Status 1 is success. RESULT_RELOGIN_CODE shows the re-login dialog, and any other
			// status shows the server message.
			if(data.status==1){
				// A basic answer replaces shop; a null object leaves the empty page showing.
				if(isBasic){
					shop=data.returnSingleObject;
					if(shop!=null){
						empty_include.setVisibility(View.GONE);
						setBasicView();
					}
					
				}else{
					if(data.returnSingleObject!=null){
						// An expand answer that arrives before any basic one gets a fresh bean
						// holding only the four expand fields.
						if(shop==null)
							shop=new ShopBean();
						shop.recruitmentCount=data.returnSingleObject.recruitmentCount;
						shop.discussCount=data.returnSingleObject.discussCount;
						shop.hotGoodsList=data.returnSingleObject.hotGoodsList;
						shop.newGoodsList=data.returnSingleObject.newGoodsList;
						setExpandView();
						// Comment-list changes run expand first, then basic, and the flag is
						// cleared so the basic answer does not repeat the cycle.
						if(isCommitRefresh){
							loadData(true);
							isCommitRefresh=false;
						}
					}
				}
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}


	void setBasicView(){
		
		if(shop!=null){
			shopdetail_sc.setVisibility(View.VISIBLE);
			activitydetail_add_comment_rl.setVisibility(View.VISIBLE);
			if(shop.shopName!=null)
				shopdetail_head_name_ctv.setText(shop.shopName);

			if(shop.picList!=null&&shop.picList.size()>0){
				shopdetail_head_logo_tv.setVisibility(View.VISIBLE);
			}else{
				shopdetail_head_logo_tv.setVisibility(View.GONE);
			}
			if(shop.logo!=null){
				BitmapHelper.getInstance(getApplicationContext()).display(shopdetail_head_logo_iv, shop.logo);
			}else{
				shopdetail_head_logo_iv.setImageResource(R.drawable.ic_empty);
			}
			
			shopdetail_head_ratingbar.setRating(shop.stars);
			if(shop.hasRecruitment==1)
				shopdetail_recruit_iv.setVisibility(View.VISIBLE);
			else
				shopdetail_recruit_iv.setVisibility(View.GONE);
			if(shop.isReservation==1)
				shopdetail_order_iv.setVisibility(View.VISIBLE);
			else
				shopdetail_order_iv.setVisibility(View.GONE);
			if(shop.isDelivery==1)
				shopdetail_outside_iv.setVisibility(View.VISIBLE);
			else
				shopdetail_outside_iv.setVisibility(View.GONE);
			if(shop.hasPromotion==1)
				shopdetail_promotion_iv.setVisibility(View.VISIBLE);
			else
				shopdetail_promotion_iv.setVisibility(View.GONE);
			
			// "0.0" counts as having no price: the price tag is hidden and the text is cleared.
			if(shop.avgPrice!=null&&!shop.avgPrice.equals("0.0")){
				shop.avgPrice=CommonUtil.checkPriceDecimalPoint(shop.avgPrice);
				shopdetail_head_price_tv.setText("￥"+shop.avgPrice);
			}
			else{
				shopdetail_head_price_tag_tv.setVisibility(View.GONE);
				shopdetail_head_price_tv.setText("");
			}
			
			//地址
			if(shop.address!=null&&shop.address.length()>0)
				item_basic_address_ctv.setText(shop.address);
			else{
				item_basic_address_tr.setVisibility(View.GONE);
				item_basic_address_line.setVisibility(View.GONE);
			}

			if(shop.marketLocation!=null){
				// Joins name with a space, floor with a floor suffix and unit with a room suffix,
				// skipping null parts; name "A", floor "3" and a null unit give "A 3楼".
				item_basic_market_tv.setText((shop.marketLocation.name==null?"":shop.marketLocation.name+" ")
				+(shop.marketLocation.floor==null?"":shop.marketLocation.floor+"楼")
				+(shop.marketLocation.unit==null?"":shop.marketLocation.unit+"室"));
			}else{
				item_basic_market_tr.setVisibility(View.GONE);
				item_basic_market_line.setVisibility(View.GONE);
			}
			
			// Never null. It is empty only when both numbers are null; a landline "123" alone
			// gives "123 ".
			String showPhone=(shop.phone==null?"":shop.phone+" ")
			+(shop.mobilePhone==null?"":shop.mobilePhone);
			if(showPhone!=null&&showPhone.length()>0)
			item_basic_phone_ctv.setText(showPhone);
			else{
				item_basic_phone_tr.setVisibility(View.GONE);
				item_basic_phone_line.setVisibility(View.GONE);
			}
			
			// Opening hours show only when both start and end are non-empty, joined by "~".
			if((shop.openStartTime!=null&&shop.openStartTime.length()>0)&&(shop.openEndTime!=null&&shop.openEndTime.length()>0))
				item_basic_time_tv.setText(shop.openStartTime+"~"+shop.openEndTime);
			else{
				item_basic_time_tr.setVisibility(View.GONE);
				item_basic_time_line.setVisibility(View.GONE);
			}
			
			if(shop.specialOffer!=null){
				TextViewLinkUtil textUtil=new TextViewLinkUtil();
				shopdetail_specialoffer_include.setVisibility(View.VISIBLE);
				shopdetail_specialoffer_line_v.setVisibility(View.VISIBLE);
				if(shop.specialOffer.oneOfPicPath!=null)
					BitmapHelper.getInstance(getApplicationContext()).display(shopdetail_specialoffer_logo_iv, shop.specialOffer.oneOfPicPath);
				else
					shopdetail_specialoffer_logo_iv.setBackgroundResource(R.drawable.ic_empty);
			
				if(shop.specialOffer.name!=null)
				{
					// The color span starts at index 6, the length of the "[今日特价]" prefix, so only
					// the offer name is colored.
					SpannableString spstr=new SpannableString("[今日特价]"+shop.specialOffer.name);
				    textUtil.getForegroundColorSpan(spstr, res.getColor(R.color.title), 6, spstr.length());
				    shopdetail_specialoffer_name_tv.setText(spstr);
				}
				if(shop.specialOffer.oldPrice!=null){
					shop.specialOffer.oldPrice=CommonUtil.checkPriceDecimalPoint(shop.specialOffer.oldPrice);
					SpannableString spstr=new SpannableString("￥"+shop.specialOffer.oldPrice);
					// Strikes through the whole old price, currency sign included.
					textUtil.getStrikethroughSpan(spstr, 0, spstr.length());
					shopdetail_specialoffer_oldprice_tv.setText(spstr);
				}
				if(shop.specialOffer.nowPrice!=null){
					shop.specialOffer.nowPrice=CommonUtil.checkPriceDecimalPoint(shop.specialOffer.nowPrice);
					shopdetail_specialoffer_price_tv.setText("￥"+shop.specialOffer.nowPrice);
				}
			}
			
			//载入活动
			promotionAdapter.setData(shop.promotionList, shop.goodsSetList);
			if(promotionAdapter.getCount()>0){
				shopdetail_specialoffer_nslv_line_lv.setVisibility(View.VISIBLE);
				if(shop.specialOffer!=null){
					// When a special offer is shown, the promotions list gets zero margins.
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 0);
					shopdetail_specialoffer_nslv.setLayoutParams(lp);
				}
				
			}
			
			//电话预约
			if(shop.isReservation==1){
				shopdetail_order_ll.setVisibility(View.VISIBLE);
				if(shop.reservationPhone!=null)
				shopdetail_order_phone_ctv.setText(shop.reservationPhone);
			}
			else{
				shopdetail_order_ll.setVisibility(View.GONE);
				shopdetail_order_line_lv.setVisibility(View.GONE);
			}
			
			// Sets the collect button icon from isCollection so it starts out in step with
			// getResultStringData's toggling.
			if(shop.isCollection==1)
				title_more_collect_btn.setBackgroundResource(R.drawable.btn_collected);
			else
				title_more_collect_btn.setBackgroundResource(R.drawable.btn_collect_white);
		}
	}

	void setExpandView(){
		// Hides the load-more row and shows the expand block, so the expand request can only be
		// made from that row once per screen.
		shopdetail_loadmore_ll.setVisibility(View.GONE);
		shopdetail_expand_ll.setVisibility(View.VISIBLE);
	
		// Both branches give the same text; a count of 0 shows as 0 posts.
		if(shop.recruitmentCount!=0)//设置当前招聘岗位数量
			recruit_tv.setText("当前招聘岗位"+shop.recruitmentCount+"个");
		else
			recruit_tv.setText("当前招聘岗位"+0+"个");
		
		if(shop.discussCount!=0)//设置当前评论数量
			comment_tv.setText("当前评论"+shop.discussCount+"条");
		else
			comment_tv.setText("当前评论"+0+"条");
		
		if(shop.hotGoodsList!=null&&shop.hotGoodsList.size()>0){
			// Adapters are made on first use and reused, so a later expand refresh only swaps in
			// new data.
			if(hotGoodsAdapter==null)
			hotGoodsAdapter=new GridShopDetailGoodsAdapter(this);
		hotGoodsAdapter.setData(shop.hotGoodsList);
		shopdetail_hot_goods_nsgv.setAdapter(hotGoodsAdapter);
		}
		else{
			shopdetail_hot_goods_title_tv.setVisibility(View.GONE);
			shopdetail_hot_goods_nsgv.setVisibility(View.GONE);
			shopdetail_hot_goods_line_lv.setVisibility(View.GONE);
		}
		if(shop.newGoodsList!=null&&shop.newGoodsList.size()>0){
			if(newGoodsAdapter==null)
				newGoodsAdapter=new GridShopDetailGoodsAdapter(this);
			newGoodsAdapter.setData(shop.newGoodsList);
			shopdetail_new_goods_nsgv.setAdapter(newGoodsAdapter);
		}else{
			shopdetail_new_goods_title_tv.setVisibility(View.GONE);
			shopdetail_new_goods_nsgv.setVisibility(View.GONE);
			shopdetail_new_goods_line_lv.setVisibility(View.GONE);
		}
		
	}




	

	/*拨打电话*/
	String[] phoneArr=null;
	/**
	 * Kept in a field so the item listener can dismiss the dialog it belongs to.
	 */
	Dialog phoneDialog=null;
	void showPhoneDialog(Context context)
	{
		if(phoneArr!=null){
		phoneDialog=new AlertDialog.Builder(context).setTitle("拨打电话")
		.setItems(phoneArr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			// The last entry is always the cancel item, so only earlier indexes dial; with
			// ["123","取消"], which 0 dials and which 1 just dismisses. ACTION_DIAL opens the dialer
			// without placing the call.
			if(which<phoneArr.length-1)	{
				LogUtils.e(phoneArr[which]);
				Intent callintent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneArr[which]));			
				startActivity(callintent);
				}
			phoneDialog.dismiss();
		
			}
		}).create();
		phoneDialog.show();
		}
	}

	/*action*/
	String authCode;//密钥
	@Override
	public void getResultStringData(ResultStringBean data) {
		// Closes the progress dialog before reading the collect answer.
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				// Any successful add or remove marks the screen so that exitFunction returns
				// RESULT_VALUECHANGED_CODE and the caller can refresh.
				isCollectOperate=true;
				// isAddCollect, set by collect, says which request this answer belongs to, so
				// shop.isCollection and the icon flip to match.
				if(isAddCollect){
					ToastUtil.showToast(this, "收藏成功", false);
					shop.isCollection=1;
					title_more_collect_btn.setBackgroundResource(R.drawable.btn_collected);
				}
					
				else{
					ToastUtil.showToast(this, "取消收藏成功", false);
					shop.isCollection=0;
					title_more_collect_btn.setBackgroundResource(R.drawable.btn_collect_white);
				}
					
			
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(this,R.string.request_error, false);
		}
	}
	
	/*-----------------action-----------------*/
	CollectOperateControl collectOperateControl;//收藏
	 RequestCollectBean requestCollect;
	 
	 boolean isAddCollect;
	/**
	 * Reuses one control and one request. Adding sends targetType "2"; removing sends a null
	 * targetType. The auth code is read fresh into a local on every call.
	 */
	void collect(boolean flag){
		isAddCollect=flag;
		if(shop!=null){
			if(collectOperateControl==null)
				collectOperateControl=new CollectOperateControl(this);
			if(requestCollect==null)
				requestCollect=new RequestCollectBean();
			requestCollect.targetId=shop.id;
			requestCollect.userId=xmlDB.getKeyStringValue("userid", null);
			String authCode=xmlDB.getKeyStringValue("authCode", null);
			if(flag){
				requestCollect.targetType="2";
				collectOperateControl.requestAddCollect(requestCollect, authCode);
			}
			else{
				requestCollect.targetType=null;
				collectOperateControl.requestDeleteCollect(requestCollect, authCode);
			}
			
		}
	}

	//share
	String shareContent;
	/**
	 * Filled on each share click and passed to ShareSelectActivity.
	 */
	String shareImagePath;
	String shareUrl;
	//判断是否有收藏,用于标志返回页面数据是否刷新
	boolean isCollectOperate=false;
	
	 @Override
	 public void exitFunction(){
		 // The result is set before the base exit runs, so a caller started for a result learns
		 // that the collect state changed.
		 if(isCollectOperate)
			setResult(ConstInt.RESULT_VALUECHANGED_CODE);
		 super.exitFunction();
	 }

}
