/*
 * Shows one shop's hot goods (type 1, the default) or new goods (type 2). initParams reads the
 * shop extras and builds the control and adapter, initView attaches the adapter with its empty
 * view, and loadData sends a single request for up to 100 goods. getGoodsList then flattens the
 * reply's category groups into one list for the adapter. The shop name and take-out flag go to the
 * adapter, not into the request.
 */
package com.garvarel.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarel.client.adapters.ListGoodsAdapter;
import com.garvarel.client.bean.GoodsBean;
import com.garvarel.client.bean.TypeGoodsListBean;
import com.garvarel.client.controls.ShopGoodsListControl;
import com.garvarel.client.interfaces.ResultShopGoodsListInterface;
import com.garvarel.client.request.RequestGoodsListBean;
import com.garvarel.client.result.ResultShopGoodsListBean;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 商铺的热销(type 1)或新品(type 2)商品列表，按商品类别分组后依次列出；点击一行进入商品详情。
 */
public class GoodsListActivity extends BaseActivity implements ResultShopGoodsListInterface {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.goods_list_lv)
	ListView goods_list_lv;
	@ViewInject(R.id.goods_list_empty_tv)
	TextView goods_list_empty_tv;

	String shopName, shopId;
	int type;
	boolean isTakeOut;
	ShopGoodsListControl goodsControl;
	ListGoodsAdapter goodsAdapter;

	@OnClick(R.id.title_back_btn)
	public void btnClick(View v) {
		exitFunction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		ViewUtils.inject(this);
		initParams();
		initView();
		loadData();
	}

	@Override
	protected void initParams() {
		shopName = getIntent().getStringExtra("name");
		shopId = getIntent().getStringExtra("shopid");
		type = getIntent().getIntExtra("type", 1);
		// The extra is an int; only 1 counts as take-out, and a missing extra reads as 0.
		isTakeOut = getIntent().getIntExtra("shop_is_takeout", 0) == 1;
		goodsControl = new ShopGoodsListControl(this);
		// Both objects must exist before initView, which hands the adapter to the ListView;
		// destoryRes releases both.
		goodsAdapter = new ListGoodsAdapter(this, shopName, isTakeOut);
	}

	@Override
	protected void initView() {
		// Any type other than 2, including an unexpected value, is titled as hot goods.
		title_name_tv.setText(type == 2 ? "新品" : "热销商品");
		goods_list_lv.setAdapter(goodsAdapter);
		// The empty view shows whenever the adapter has no rows, including before the reply
		// arrives and after a failed one.
		goods_list_lv.setEmptyView(goods_list_empty_tv);
	}

	void loadData() {
		if (shopId == null) {
			ToastUtil.showToast(this, "数据错误！", false);
			return;
		}
		RequestGoodsListBean request = new RequestGoodsListBean();
		// Only this first page of up to 100 goods is requested; the screen asks for no further
		// pages.
		request.pg.pageSize = 100;
		request.shopId = shopId;
		// At most one filter is "1": type 1 sends isHot, type 2 sends isNew, and any other type
		// sends neither.
		request.isHot = type == 1 ? "1" : null;
		request.isNew = type == 2 ? "1" : null;
		show_prossdialog("加载中...");
		goodsControl.requestShopGoodsList(request);
	}

	@Override
	public void getGoodsList(ResultShopGoodsListBean data) {
		cancle_prossdialog();
		// A null reply shows request_error, a status other than 1 shows the server's errorMsg, and
		// status 1 with a null returnListObject leaves the adapter unchanged.
		if (data == null) {
			ToastUtil.showToast(this, R.string.request_error, false);
		} else if (data.status != 1) {
			ToastUtil.showToast(this, data.errorMsg, false);
		} else if (data.returnListObject != null) {
			// 各类别的商品依次排开，每行显示自己的类别名
			LinkedList<GoodsBean> list = new LinkedList<GoodsBean>();
			// Groups are taken in reply order and each group's goods are appended in their own
			// order; a group with a null goodsList is skipped. For example, groups [A: g1, g2],
			// [B: null], [C: g3] give g1, g2, g3.
			for (TypeGoodsListBean group : data.returnListObject)
				if (group.goodsList != null)
					list.addAll(group.goodsList);
			goodsAdapter.setList(list);
		}
	}

	@Override
	public void destoryRes() {
		// Both fields are nulled after release, so a second call does nothing.
		super.destoryRes();
		if (goodsControl != null) {
			goodsControl.destory();
			goodsControl = null;
		}
		if (goodsAdapter != null) {
			goodsAdapter.destory();
			goodsAdapter = null;
		}
	}
}
