/*
 * Shows the detail screen for one goods set (套餐). onCreate reads the id, shop id, shop name and
 * enter-shop flag from the intent, and queryData sends a detail request through
 * GoodsSetDetailControl. The reply arrives in getGoodsSet, which stores goodsSet and calls setView
 * to fill the picture, price, time text, rules, QR code, goods gallery and collect icon. The
 * title-bar click handlers all read goodsSet. Collect sends a request through
 * CollectOperateControl, and its reply in getResultStringData flips isCollection and the icon.
 * When the "authCode" key is empty, complaint and collect open LoginActivity instead, and a
 * RESULT_VALUECHANGED_CODE reply from login triggers queryData again.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.adapters.GridShopDetailGoodsAdapter;
import com.garvarel.client.bean.AttactmentBean;
import com.garvarel.client.bean.GoodsBean;
import com.garvarel.client.bean.GoodsSetBean;
import com.garvarel.client.bean.QRCodePromotionBean;
import com.garvarel.client.controls.CollectOperateControl;
import com.garvarel.client.controls.GoodsSetDetailControl;
import com.garvarel.client.interfaces.ResultGoodsSetInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestCollectBean;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultGoodsSetBean;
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
import com.dalmeto.widget.GalleryFlow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

/**
 * Title: GoodsSetDetailActivity.java <br>
 * Description: 套餐详情 <br>
 */

@SuppressWarnings(value = { "all" })
public class GoodsSetDetailActivity extends BaseActivity implements
		ResultGoodsSetInterface, ResultStringInterface {

	// queryData needs both id and shopId to be non-null. shopName becomes the title text and is
	// passed on when a goods item is opened.
	String id, shopId, shopName;

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	@ViewInject(R.id.goodssetdetail_tableLayout1)
	TableLayout goodssetdetail_tableLayout1;

	@ViewInject(R.id.title_more_collect_btn)
	Button title_more_collect_btn;

	// 空页
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;

	// 商品详情优惠图片
	@ViewInject(R.id.discount_image_iv)
	ImageView discount_image_iv;

	@ViewInject(R.id.goodssetdetail_title_ctv)
	CopyTextView goodssetdetail_title_ctv;

	@ViewInject(R.id.goodssetdetail_price_tv)
	TextView goodssetdetail_price_tv;

	// 套餐时间
	@ViewInject(R.id.goodssetdetail_time_tv)
	TextView goodssetdetail_time_tv;

	// 使用规则
	@ViewInject(R.id.goodssetdetail_distribute_ctv)
	CopyTextView goodssetdetail_distribute_ctv;

	// 进入此店
	@ViewInject(R.id.goodssetdetail_entershop_include)
	RelativeLayout goodssetdetail_entershop_include;

	// 投诉商家
	@ViewInject(R.id.goodssetdetail_complaint_include)
	LinearLayout goodssetdetail_complaint_include;

	@ViewInject(R.id.goodssetdetail_distribute_rl)
	RelativeLayout goodssetdetail_distribute_rl;

	@ViewInject(R.id.goodssetdetail_distribute_line)
	View goodssetdetail_distribute_line;

	@ViewInject(R.id.goodssetdetail_entershop_line_v)
	View goodssetdetail_entershop_line_v;

	@ViewInject(R.id.goodssetdetail_images_line_view)
	View goodssetdetail_images_line_view;

	@ViewInject(R.id.goodssetdetail_images_gallery)
	GalleryFlow goodssetdetail_images_gallery;

	// 套餐二维码
	@ViewInject(R.id.goodssetdetail_code_iv)
	ImageView goodssetdetail_code_iv;

	@ViewInject(R.id.goodssetdetail_code_tv)
	TextView goodssetdetail_code_tv;

	// 进入该店铺
	boolean isEnterShop = false;

	GoodsSetDetailControl goodsSetDetailControl;
	RequestDetailBean requestDetailBean;

	GoodsSetBean goodsSet;
	GridShopDetailGoodsAdapter goodsAdapter;

	// One handler for every id listed here, bound when ViewUtils.inject runs in onCreate.
	@OnClick({ R.id.discount_image_iv, R.id.goodssetdetail_entershop_include,
			R.id.goodssetdetail_complaint_include, R.id.title_back_btn,
			R.id.empty_refresh_iv, R.id.title_more_collect_btn,
			R.id.title_more_share_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.empty_refresh_iv:
			// conncetState comes from the base activity. The retry is sent only when it is true;
			// otherwise a network-error toast is shown.
			if (conncetState) {
				queryData();
			} else {
				ToastUtil.showToast(this, "网络错误!", false);
			}
			break;
		case R.id.discount_image_iv:
			// The shared application.fileList is the hand-off to ImagesActvity. It is emptied or
			// created, then given one attachment that holds the discount picture path.
			if (application.fileList == null) {
				application.fileList = new LinkedList<AttactmentBean>();
			} else {
				application.fileList.clear();
			}
			AttactmentBean attactment = new AttactmentBean();
			attactment.filePath = goodsSet.picPath;
			application.fileList.add(attactment);
			Intent i = new Intent();
			i.setClass(GoodsSetDetailActivity.this, ImagesActvity.class);
			startActivity(i);
			break;
		case R.id.goodssetdetail_entershop_include:
			if (goodsSet != null) {
				Intent i_subshop = new Intent();
				i_subshop.setClass(GoodsSetDetailActivity.this,
						ShopDetailActivity.class);
				// Only the shop id is passed on. The name extra is an empty string.
				i_subshop.putExtra("id", goodsSet.shopId);
				i_subshop.putExtra("name", "");
				startActivity(i_subshop);
			}
			break;
		// 投诉商家
		case R.id.goodssetdetail_complaint_include:
			Intent intent = new Intent();
			// A missing or empty authCode counts as not logged in, and the user is sent to login
			// with the login request code.
			String authcode = xmlDB.getKeyStringValue("authCode", null);
			if (authcode == null || authcode.length() == 0) {
				intent.setClass(GoodsSetDetailActivity.this, LoginActivity.class);
				startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
			} else {
				intent.setClass(GoodsSetDetailActivity.this,
						AddComplaintActivity.class);
				intent.putExtra("shopid", shopId);
				startActivityForResult(intent, ConstInt.REQUEST_ADDCOMPLAINTACTIVITY_CODE);
			}
			break;
		// 收藏
		case R.id.title_more_collect_btn:
			authcode = xmlDB.getKeyStringValue("authCode", null);
			if (authcode != null && authcode.length() > 0) {
				if (goodsSet == null) {
					ToastUtil.showToast(this, "数据错误！", false);
				} else {
					// isCollection 1 passes false (remove), and any other value passes true (add),
					// so each tap asks for the opposite of the current state.
					collect(goodsSet.isCollection == 1 ? false
							: true);
				}
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivityForResult(loginIntent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
			}
			break;
		case R.id.title_more_share_btn:
			// Sharing needs an id longer than three characters. Otherwise a toast says there is no
			// goods-set info.
			if (goodsSet != null && goodsSet.id != null
					&& goodsSet.id.length() > 3) {
				String path = "";
				// The share image is the attachment path of the first goods item. It stays "" when
				// the list is empty or any link in that chain is null or empty.
				if (goodsSet.goodsDetails != null
						&& goodsSet.goodsDetails.size() > 0
						&& goodsSet.goodsDetails.getFirst().attachment != null
						&& goodsSet.goodsDetails.getFirst().attachment.filePath != null
						&& goodsSet.goodsDetails.getFirst().attachment.filePath
								.length() > 0) {
					path = goodsSet.goodsDetails.getFirst().attachment.filePath;
				}
				// The price here is the value setView already normalised. For example, name "A"
				// and price "9.9" give "A,只要9.9元。".
				shareContent = goodsSet.name + ",只要" + goodsSet.price + "元。";
				shareImagePath = path;
				shareUrl = HttpHelper.getInstance().getShareGoodsSetUrl(
						goodsSet.id);

				Intent shareIntent = new Intent(GoodsSetDetailActivity.this,
						ShareSelectActivity.class);
				shareIntent.putExtra("imagePath", path);
				shareIntent.putExtra("content", shareContent);
				shareIntent.putExtra("url", shareUrl);
				startActivity(shareIntent);
			} else {
				ToastUtil.showToast(this, "暂无套餐信息", false);
			}
			break;
		}
	}

	BitmapHelper bmpHelper;

	String shareContent, shareImagePath, shareUrl;

	// 二维码图片
	Bitmap bmp;

	// Set by collect before the request goes out. getResultStringData reads it to decide whether
	// success means collected or not collected.
	boolean isAddCollect;

	RequestCollectBean requestCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsset_detail);
		ViewUtils.inject(this);

		initParams();
		initView();
		initListener();

		// The request is asynchronous, and the screen is filled only when getGoodsSet is called
		// back.
		queryData();

		// Index 10 is read from both the id array and the name array, so the two entries have to
		// stay at the same position.
		BdStatistics.logEvent(
				application.getBdStatistics(),
				getResources().getStringArray(R.array.bd_statistic_id_arr)[10],
				getResources().getStringArray(R.array.bd_statistic_name_arr)[10]);
	}

	@Override
	protected void initParams() {
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			shopId = getIntent().getStringExtra("shopid");
			shopName = getIntent().getStringExtra("name");

			// When the extra is absent the flag stays false, and initView hides the enter-shop row
			// and its divider.
			isEnterShop = getIntent().getBooleanExtra("isEnterShop", false);
		}

		bmpHelper = BitmapHelper.getInstance(getApplicationContext());
	}

	@Override
	protected void initView() {
		if (shopName != null) {
			title_name_tv.setText(shopName);
		}
		TextViewLinkUtil textUtil = new TextViewLinkUtil();
		// The underline span covers the whole caption, from 0 to its length.
		SpannableString code_spanString = new SpannableString("向商家出示，扫二维码得积分");
		textUtil.getUnderlineSpan(code_spanString, 0, code_spanString.length());
		goodssetdetail_code_tv.setText(code_spanString);

		if (isEnterShop) {
			goodssetdetail_entershop_include.setVisibility(View.VISIBLE);
			goodssetdetail_entershop_line_v.setVisibility(View.VISIBLE);

			TextView enter_shop_tv = (TextView) goodssetdetail_entershop_include
					.findViewById(R.id.item_basic_name_tv);
			ImageView enter_shop_iv = (ImageView) goodssetdetail_entershop_include
					.findViewById(R.id.item_basic_iv);
			enter_shop_tv.setTextColor(res.getColor(R.color.title));
			enter_shop_tv.setText("进入该店铺");

			enter_shop_iv.setBackgroundResource(R.drawable.icon_enter_shop_iv);
		} else {
			goodssetdetail_entershop_include.setVisibility(View.GONE);
			goodssetdetail_entershop_line_v.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstInt.REQUEST_LOGINACTIVITY_CODE:
			// A reload after login lets the request carry optionUserId, so the collect state is
			// refreshed for that user.
			if (resultCode == ConstInt.RESULT_VALUECHANGED_CODE) {
				// request detail
				queryData();
			}
			break;
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();

		// The bitmap is detached from the ImageView before it is recycled, so the view never holds
		// a recycled bitmap.
		goodssetdetail_code_iv.setImageBitmap(null);
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}

		id = null;
		shopName = null;
		shopId = null;
		if (goodsSetDetailControl != null) {
			goodsSetDetailControl.destory();
			goodsSetDetailControl = null;
		}
		goodsSet = null;

		if (goodsAdapter != null) {
			goodsAdapter.destory();
			goodsAdapter = null;
		}
		requestCollect = null;
		if (collectOperateControl != null) {
			collectOperateControl.destory();
			collectOperateControl = null;
		}
	}

	void queryData() {
		// If either id is null, the user gets an error toast and no request is sent.
		if (id == null || shopId == null) {
			ToastUtil.showToast(this, "数据错误！", false);
		} else {
			// The control and the request bean are created once and reused for retries and reloads
			// after login.
			if (goodsSetDetailControl == null) {
				goodsSetDetailControl = new GoodsSetDetailControl(this);
			}
			if (requestDetailBean == null) {
				requestDetailBean = new RequestDetailBean();
			}
			requestDetailBean.id = id;
			requestDetailBean.shopId = shopId;

			String authcode = xmlDB.getKeyStringValue("authCode", null);
			// optionUserId is sent only while logged in. It is reset to null otherwise, so a
			// reused bean does not keep an old user id.
			if (authcode != null && authcode.length() > 0) {
				requestDetailBean.optionUserId = xmlDB.getKeyStringValue(
						"userid", null);
			} else {
				requestDetailBean.optionUserId = null;
			}

			show_prossdialog("加载中...");
			goodsSetDetailControl.requestGoodsSetDetail(requestDetailBean);
		}
	}

	@Override
	public void getGoodsSet(ResultGoodsSetBean data) {
		// The progress dialog is closed first in every branch.
		cancle_prossdialog();
		if (data != null) {
			// Status 1 with a non-null object fills the screen. Status 1 with no object, any other
			// status, or a null reply shows the empty page instead, and the last two also show a
			// toast.
			if (data.status == 1) {
				goodsSet = data.returnSingleObject;
				if (goodsSet != null) {
					empty_include.setVisibility(View.GONE);
					setView();
				} else {
					empty_include.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
				empty_include.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
			empty_include.setVisibility(View.VISIBLE);
		}
	}

	// Everything below depends on goodsSet, which getGoodsSet sets just before this call.
	private void setView() {
		if (goodsSet != null) {
			// 显示该控件
			goodssetdetail_tableLayout1.setVisibility(View.VISIBLE);
			goodssetdetail_code_iv.setVisibility(View.VISIBLE);
			goodssetdetail_code_tv.setVisibility(View.VISIBLE);
			goodssetdetail_complaint_include.setVisibility(View.VISIBLE);

			// 优惠图片
			if (goodsSet.picPath != null && goodsSet.picPath.length() > 0) {
				discount_image_iv.setVisibility(View.VISIBLE);
				discount_image_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				bmpHelper.display(discount_image_iv, goodsSet.picPath);
			} else {
				discount_image_iv.setVisibility(View.GONE);
			}

			// 优惠名称
			if (goodsSet.name != null) {
				goodssetdetail_title_ctv.setText(goodsSet.name);
			}

			// 原价
			goodsSet.price = CommonUtil.checkPriceDecimalPoint(goodsSet.price);
			goodssetdetail_price_tv.setText("￥" + goodsSet.price);

			// 优惠时间和日期
			StringBuilder sb = new StringBuilder();
			// activeTimeType 1 gives "全天". Otherwise the text is start~end with any null side left
			// blank: start "T1" and end null gives "T1~".
			if (goodsSet.activeTimeType == 1) {
				sb.append("全天");
			} else {
				if (goodsSet.activeTimeStart != null) {
					sb.append(goodsSet.activeTimeStart);
				}
				sb.append("~");
				if (goodsSet.activeTimeEnd != null) {
					sb.append(goodsSet.activeTimeEnd);
				}
				// If both times are null, only "~" is left (length 1), so it is cleared instead of
				// shown.
				if (sb.length() == 1) {
					sb.delete(0, sb.length());
				}
			}
			// The date range goes on a second line only when at least one date is present, and it
			// follows the same blank-side rule as the times.
			if (goodsSet.activeDateStart != null
					|| goodsSet.activeDateEnd != null) {
				sb.append('\n');
				if (goodsSet.activeDateStart != null) {
					sb.append(goodsSet.activeDateStart);
				}
				sb.append("~");
				if (goodsSet.activeDateEnd != null) {
					sb.append(goodsSet.activeDateEnd);
				}
			}
			goodssetdetail_time_tv.setText(sb.toString());
			sb.delete(0, sb.length());

			// 使用规则
			if (goodsSet.remark != null && goodsSet.remark.length() > 0) {
				goodssetdetail_distribute_ctv.setText(goodsSet.remark);
			} else {
				goodssetdetail_distribute_rl.setVisibility(View.GONE);
				goodssetdetail_distribute_line.setVisibility(View.GONE);
			}

			// 画二维码
			int code_width = ViewUtil.dip2px(this,
					res.getDimension(R.dimen.QR_CODE_WIDTH));

			// The QR payload is this bean serialised to JSON by Gson, then Base64-encoded. userId
			// is added only while logged in.
			QRCodePromotionBean qr = new QRCodePromotionBean();
			qr.couponType = "3";// 套餐
			qr.couponId = id;
			qr.shopId = shopId;
			String authcode = xmlDB.getKeyStringValue("authCode", null);
			if (authcode != null && authcode.length() > 0) {
				qr.userId = xmlDB.getKeyStringValue("userid", null);
			}

			String route_string = GsonHelper.getGson().toJson(qr);

			try {
				route_string = Base64.encode(route_string);
				goodssetdetail_code_iv.setImageBitmap(null);
				// The old QR bitmap is recycled before a new one is made, so calling setView again
				// after a reload does not keep the previous bitmap.
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					bmp = null;
				}
				bmp = QRCodeUtil.createQRCodeImage(route_string, code_width,
						code_width);

				if (bmp != null) {
					goodssetdetail_code_iv.setImageBitmap(bmp);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 套餐内图片
			if (goodsSet.goodsDetails != null && goodsSet.goodsDetails.size() > 0) {
				// One adapter is reused across reloads, and setData replaces its list.
				if (goodsAdapter == null) {
					goodsAdapter = new GridShopDetailGoodsAdapter(this);
				}
				goodsAdapter.setData(goodsSet.goodsDetails);
				goodssetdetail_images_gallery.setAdapter(goodsAdapter);

				goodssetdetail_images_gallery.setVisibility(View.VISIBLE);
				goodssetdetail_images_line_view.setVisibility(View.VISIBLE);
				goodssetdetail_images_gallery
						.setOnItemClickListener(imageClick);
			} else {
				goodssetdetail_images_gallery.setVisibility(View.GONE);
				goodssetdetail_images_line_view.setVisibility(View.GONE);
				// With no goods to show, the table's margins are reset to zero at full width and
				// wrapped height.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				goodssetdetail_tableLayout1.setLayoutParams(params);

			}
			// 收藏
			if (goodsSet.isCollection == 1) {
				title_more_collect_btn
						.setBackgroundResource(R.drawable.btn_collected);
			} else {
				title_more_collect_btn.setBackgroundResource(R.drawable.btn_collect_white);
			}
		}
	}

	AdapterView.OnItemClickListener imageClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {

			if (goodsSet != null && goodsSet.goodsDetails != null
					&& goodsSet.goodsDetails.size() > 0) {
				// The position indexes goodsDetails directly, because that same list was given to
				// the gallery adapter.
				GoodsBean goods = goodsSet.goodsDetails.get(postion);
				Intent i = new Intent(GoodsSetDetailActivity.this,
						GoodsDetailActivity.class);
				i.putExtra("id", goods.id);
				// The shop name is passed, not the goods name.
				i.putExtra("name", shopName);
				startActivity(i);
			}
		}
	};

	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				// Any successful add or remove marks the flag, so exitFunction reports a change to
				// the caller.
				isCollectOperate = true;
				if (isAddCollect) {
					ToastUtil.showToast(this, "收藏成功", false);

					// isCollection is updated locally, so the next tap sends the opposite request
					// without fetching the detail again.
					goodsSet.isCollection = 1;
					title_more_collect_btn
							.setBackgroundResource(R.drawable.btn_collected);
				} else {
					ToastUtil.showToast(this, "取消收藏成功", false);

					goodsSet.isCollection = 0;
					title_more_collect_btn
							.setBackgroundResource(R.drawable.btn_collect_white);
				}

			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	CollectOperateControl collectOperateControl;

	// isAddCollect is set before the request so the reply handler can read it. Nothing is sent
	// when goodsSet is null.
	void collect(boolean isAdd) {
		isAddCollect = isAdd;
		if (goodsSet != null) {
			if (collectOperateControl == null) {
				collectOperateControl = new CollectOperateControl(this);
			}
			if (requestCollect == null) {
				requestCollect = new RequestCollectBean();
			}
			requestCollect.targetId = goodsSet.id;
			requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
			String authcode = xmlDB.getKeyStringValue("authCode", null);
			if (isAdd) {
				// Add sends targetType "6". Delete clears targetType. Both send targetId, the
				// stored userid and the authCode.
				requestCollect.targetType = "6";
				collectOperateControl.requestAddCollect(requestCollect,
						authcode);
			} else {
				requestCollect.targetType = null;
				collectOperateControl.requestDeleteCollect(requestCollect,
						authcode);
			}
		}
	}

	boolean isCollectOperate = false;
	@Override
	public void exitFunction() {
		// The caller gets RESULT_VALUECHANGED_CODE only if a collect operation succeeded during
		// this visit.
		if (isCollectOperate) {
			setResult(ConstInt.RESULT_VALUECHANGED_CODE);
		}
		super.exitFunction();
	}
}
