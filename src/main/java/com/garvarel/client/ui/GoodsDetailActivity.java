/*
 * Reads the goods id and shop name from the launching Intent, sends one detail request through
 * GoodsDetailControl, and fills the scroll view when the reply comes back through getGoodsDetail.
 * onCreate injects the views before initParams, initView and loadData run, since those use the
 * injected fields and the extras read in initParams. The progress dialog opened in loadData is
 * closed first thing in the callback, whatever the outcome. destoryRes releases and drops the
 * control that loadData created.
 */
package com.garvarel.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvarel.client.bean.GoodsBean;
import com.garvarel.client.controls.GoodsDetailControl;
import com.garvarel.client.interfaces.ResultGoodsDetailInterface;
import com.garvarel.client.request.RequestDetailBean;
import com.garvarel.client.result.ResultGoodsBean;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 商品详情：图片、名称、价格、类别、介绍和所属商铺。
 */
public class GoodsDetailActivity extends BaseActivity implements ResultGoodsDetailInterface {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.goodsdetail_sc)
	ScrollView goodsdetail_sc;
	@ViewInject(R.id.goodsdetail_iv)
	ImageView goodsdetail_iv;
	@ViewInject(R.id.goodsdetail_name_tv)
	TextView goodsdetail_name_tv;
	@ViewInject(R.id.goodsdetail_price_tv)
	TextView goodsdetail_price_tv;
	@ViewInject(R.id.goodsdetail_type_tv)
	TextView goodsdetail_type_tv;
	@ViewInject(R.id.goodsdetail_desc_tv)
	TextView goodsdetail_desc_tv;
	@ViewInject(R.id.goodsdetail_shop_tv)
	TextView goodsdetail_shop_tv;

	/**
	 * id selects the goods to request; shopName is never sent, it only fills the shop field on
	 * success.
	 */
	String id, shopName;
	GoodsDetailControl goodsControl;

	@OnClick(R.id.title_back_btn)
	public void btnClick(View v) {
		exitFunction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		// Binds the @ViewInject fields and the @OnClick handler; it must follow setContentView,
		// because the views are looked up in that layout, and come before initView sets the title.
		ViewUtils.inject(this);
		initParams();
		initView();
		loadData();
	}

	@Override
	protected void initParams() {
		id = getIntent().getStringExtra("id");
		shopName = getIntent().getStringExtra("name");
	}

	@Override
	protected void initView() {
		title_name_tv.setText("商品详情");
	}

	/**
	 * Without an "id" extra no control is created and no request is sent, only a toast; destoryRes
	 * then finds goodsControl null.
	 */
	void loadData() {
		if (id == null) {
			ToastUtil.showToast(this, "数据错误！", false);
			return;
		}
		goodsControl = new GoodsDetailControl(this);
		RequestDetailBean request = new RequestDetailBean();
		request.id = id;
		// The dialog stays up until getGoodsDetail calls cancle_prossdialog.
		show_prossdialog("加载中...");
		goodsControl.requestGoodsDetail(request);
	}

	@Override
	public void getGoodsDetail(ResultGoodsBean data) {
		cancle_prossdialog();
		// Three failures stop here: a null reply, a status other than 1, or status 1 with no goods
		// object.
		if (data == null || data.status != 1 || data.returnSingleObject == null) {
			// Toast choice: a null reply, or status 1 with an empty object, shows the
			// request_error string; any other status shows the server's errorMsg. For example,
			// status 0 shows errorMsg, while status 1 with returnSingleObject null shows
			// request_error.
			ToastUtil.showToast(this, data == null || data.status == 1 ? getString(R.string.request_error) : data.errorMsg, false);
			return;
		}
		GoodsBean goods = data.returnSingleObject;
		// The scroll view is made visible only once a goods object has arrived.
		goodsdetail_sc.setVisibility(View.VISIBLE);
		// A null or empty picPath makes no image request, so the ImageView keeps what the layout
		// gives it.
		if (goods.picPath != null && goods.picPath.length() > 0)
			BitmapHelper.getInstance(getApplicationContext()).display(goodsdetail_iv, goods.picPath);
		// name is used when set; only a null name falls back to goodsName, which may itself be
		// null.
		goodsdetail_name_tv.setText(goods.name != null ? goods.name : goods.goodsName);
		// A null price gives an empty field rather than a bare "￥"; otherwise the value goes
		// through CommonUtil.checkPriceDecimalPoint and gets the "￥" prefix.
		goodsdetail_price_tv.setText(goods.price == null ? "" : "￥" + CommonUtil.checkPriceDecimalPoint(goods.price));
		goodsdetail_type_tv.setText(goods.typeName);
		goodsdetail_desc_tv.setText(goods.goodsDesc);
		goodsdetail_shop_tv.setText(shopName);
	}

	@Override
	public void destoryRes() {
		// The null check covers the early return in loadData, where no control was made.
		super.destoryRes();
		if (goodsControl != null) {
			goodsControl.destory();
			goodsControl = null;
		}
	}
}
