/*
 * Adapter for a grid of goods cells showing image, name and price. setData swaps the list and
 * refreshes. getView binds through a view holder on recycled cells. destory clears the list before
 * dropping the inflater and image loader.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.GoodsBean;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;

import java.util.LinkedList;

/**
 * 商品图片格子(商铺详情的热销/新品，套餐内的商品)。套餐内商品的图片在 attachment.filePath。
 */
public class GridShopDetailGoodsAdapter extends BaseAdapter {
	LayoutInflater inflater;
	BitmapHelper bmpHelper;
	public LinkedList<GoodsBean> list;

	public GridShopDetailGoodsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
	}

	public void setData(LinkedList<GoodsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list means no data yet and gives an empty grid rather than an error.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are looked up once per new cell and cached in the tag, so recycled cells skip
			// findViewById.
			convertView = inflater.inflate(R.layout.item_grid_goods, null);
			holder.item_grid_goods_iv = (ImageView) convertView.findViewById(R.id.item_grid_goods_iv);
			holder.item_grid_goods_name_tv = (TextView) convertView.findViewById(R.id.item_grid_goods_name_tv);
			holder.item_grid_goods_price_tv = (TextView) convertView.findViewById(R.id.item_grid_goods_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsBean item = list.get(position);
		// picPath wins, then attachment.filePath; a null or empty result shows ic_empty, which
		// also replaces any image left on a recycled cell.
		String path = item.picPath != null ? item.picPath : item.attachment != null ? item.attachment.filePath : null;
		if (path != null && path.length() > 0)
			bmpHelper.display(holder.item_grid_goods_iv, path);
		else
			holder.item_grid_goods_iv.setImageResource(R.drawable.ic_empty);
		holder.item_grid_goods_name_tv.setText(item.name != null ? item.name : item.goodsName);
		// "12.50" shows as "￥12.5"; a null price leaves the text empty.
		holder.item_grid_goods_price_tv.setText(item.price == null ? "" : "￥" + CommonUtil.checkPriceDecimalPoint(item.price));
		return convertView;
	}

	public void destory() {
		// Clearing and notifying first makes getCount return 0, so the grid asks for no cells
		// after inflater and bmpHelper are nulled.
		list = null;
		notifyDataSetChanged();
		inflater = null;
		bmpHelper = null;
	}

	class ViewHolder {
		ImageView item_grid_goods_iv;// 商品图片
		TextView item_grid_goods_name_tv;// 商品名称
		TextView item_grid_goods_price_tv;// 商品价格
	}
}
