/*
 * Binds shop beans into rows with a logo, name, category and average price, an address line and,
 * in mode 0, a distance. Tapping a row opens ShopDetailActivity for that shop. getView stores the
 * bean in the row's ViewHolder on every bind. The one shared click listener reads it back from the
 * tag at tap time, so a recycled row opens the shop it currently shows. destory drops the list,
 * context, inflater and bitmap helper.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.ShopDetailActivity;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;

import java.util.LinkedList;

/**
 * 商铺列表。mode 0: 附近(显示距离)；mode 1: 按名称或商场查询(显示商场位置)。点击一行进入商铺详情。
 */
public class ShopsAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	LinkedList<ShopBean> list;
	BitmapHelper bmpHelper;
	int mode;

	public ShopsAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
	}

	public void setList(LinkedList<ShopBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.item_shop, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.item_shop_logo_iv);
			holder.name = (TextView) convertView.findViewById(R.id.item_shop_name_tv);
			holder.info = (TextView) convertView.findViewById(R.id.item_shop_info_tv);
			holder.address = (TextView) convertView.findViewById(R.id.item_shop_address_tv);
			holder.distance = (TextView) convertView.findViewById(R.id.item_shop_distance_tv);
			convertView.setTag(holder);
			// The listener is attached only at inflation. Recycled rows keep it, and it needs no
			// position because it reads holder.shop when tapped.
			convertView.setOnClickListener(onClick);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopBean item = list.get(position);
		// Refreshed on every bind; this is the bean the click listener opens.
		holder.shop = item;
		// A null or empty logo shows ic_empty so that a recycled row does not keep the previous
		// shop's image.
		if (item.logo != null && item.logo.length() > 0)
			bmpHelper.display(holder.logo, item.logo);
		else
			holder.logo.setImageResource(R.drawable.ic_empty);
		holder.name.setText(item.shopName);
		String info = item.smallCate1Name == null ? "" : item.smallCate1Name;
		// Only null or the exact text "0.0" skips the price; category "X" with avgPrice "0.0"
		// shows just "X".
		if (item.avgPrice != null && !"0.0".equals(item.avgPrice))
			info += "  人均￥" + CommonUtil.checkPriceDecimalPoint(item.avgPrice);
		holder.info.setText(info);
		// Market name "M", floor 3 and unit "A" give "M 3楼 A". Mode 0, or a shop with no
		// marketLocation, shows the plain address instead.
		if (mode == 1 && item.marketLocation != null)
			holder.address.setText(item.marketLocation.name + " " + item.marketLocation.floor + "楼 " + item.marketLocation.unit);
		else
			holder.address.setText(item.address);
		// Distance shows only in mode 0 with a non-negative value; otherwise the view is hidden,
		// including on recycled rows.
		if (mode == 0 && item.distance >= 0) {
			holder.distance.setText(CommonUtil.getDistance(item.distance));
			holder.distance.setVisibility(View.VISIBLE);
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		return convertView;
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShopBean shop = ((ViewHolder) v.getTag()).shop;
			Intent intent = new Intent(context, ShopDetailActivity.class);
			// The detail screen receives the shop's id and name under the keys "id" and "name".
			intent.putExtra("id", shop.id);
			intent.putExtra("name", shop.shopName);
			context.startActivity(intent);
		}
	};

	class ViewHolder {
		ImageView logo;
		TextView name, info, address, distance;
		ShopBean shop;
	}

	public void destory() {
		list = null;
		// Observers are notified while the context and helpers are still set, and the zero count
		// means no row is bound afterwards.
		notifyDataSetChanged();
		context = null;
		inflater = null;
		bmpHelper = null;
	}
}
