/*
 * Binds goods into list rows that show an image, hot and new badges, a name, a price and a type,
 * and opens GoodsDetailActivity for the tapped row. setList swaps in the backing list and
 * refreshes the view. getView recycles rows through a ViewHolder kept in each row's tag, and it
 * stores the goods id on the name view. One shared click listener reads that id back. destory
 * drops the list first, then releases the other references.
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

import com.garvarel.client.bean.GoodsBean;
import com.garvarel.client.ui.GoodsDetailActivity;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;

import java.util.LinkedList;

public class ListGoodsAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * Stays null until setList is called, and getCount reports zero rows while it is null.
	 */
	LinkedList<GoodsBean> list = null;
	Context context;
	GoodsBean item = null;
	BitmapHelper bmpHelp;
	String shopName;//用于查看商品详情使用
	boolean isTakeOut;

	public ListGoodsAdapter(Context context, String shopName,boolean isTakeOut) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
		this.shopName = shopName;
		this.isTakeOut = isTakeOut;
	}

	public void setList(LinkedList<GoodsBean> list) {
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
		ViewHolder holder = null;
		// Only a newly inflated row looks up its child views. Recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =  inflater.inflate(R.layout.item_goods_list, null);
			holder.goods_image = (ImageView) convertView
					.findViewById(R.id.goods_image);
			holder.item_goods_hot_iv = (ImageView) convertView
					.findViewById(R.id.item_goods_hot_iv);
			holder.item_goods_new_iv = (ImageView) convertView
					.findViewById(R.id.item_goods_new_iv);
			holder.item_goods_name_tv = (TextView) convertView
					.findViewById(R.id.item_goods_name_tv);
			holder.item_goods_price_tv = (TextView) convertView
					.findViewById(R.id.item_goods_price_tv);
			holder.item_goods_type_tv = (TextView) convertView
					.findViewById(R.id.item_goods_type_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = list.get(position);

		// A null or empty path shows the ic_empty placeholder, which also replaces any image left
		// on a recycled row.
		if (item.picPath != null && item.picPath.length() > 0) {
			bmpHelp.display(holder.goods_image, item.picPath);
		} else {
			holder.goods_image.setImageResource(R.drawable.ic_empty);
		}

		// Only the exact value 1 shows the badge; 0 or any other value hides it with GONE.
		if (item.isHot == 1) {
			holder.item_goods_hot_iv.setVisibility(View.VISIBLE);
		} else {
			holder.item_goods_hot_iv.setVisibility(View.GONE);
		}

		if (item.isNew == 1) {
			holder.item_goods_new_iv.setVisibility(View.VISIBLE);
		} else {
			holder.item_goods_new_iv.setVisibility(View.GONE);
		}

		holder.item_goods_name_tv.setText(item.goodsName);
		// All rows share one listener, so the id stored here is the only way to know which goods
		// was tapped.
		holder.item_goods_name_tv.setTag(item.id);
		if (item.price != null) {
			// The checked price is written back into the bean before "￥" is prefixed for display.
			item.price = CommonUtil.checkPriceDecimalPoint(item.price);
			holder.item_goods_price_tv.setText("￥"+item.price);
		} else {
			holder.item_goods_price_tv.setText("");
		}
		
		holder.item_goods_type_tv.setText(item.typeName);

		convertView.setOnClickListener(onClick);
		return convertView;
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A row whose goods had a null id ignores the tap. The shop name extra falls back to
			// an empty string.
			TextView name_tv = (TextView) v.findViewById(R.id.item_goods_name_tv);
			String id = (String) name_tv.getTag();
			if(id != null){
				Intent intent = new Intent();
				intent.setClass(context, GoodsDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", shopName == null ? "" : shopName);
				context.startActivity(intent);
			}
			
		}
	};

	/**
	 * The list is nulled and observers are notified before the context and inflater are released,
	 * so the attached list shows zero rows.
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();
		context = null;
		inflater = null;
		bmpHelp = null;
		shopName = null;
		item = null;
	}

	class ViewHolder {
		ImageView goods_image;// 商品图片
		TextView item_goods_name_tv;// 商品名称
		TextView item_goods_type_tv;// 商品类别
		TextView item_goods_price_tv;// 商品价格
		ImageView item_goods_hot_iv;// 热销图标
		ImageView item_goods_new_iv;// 新品图标
	}
}
