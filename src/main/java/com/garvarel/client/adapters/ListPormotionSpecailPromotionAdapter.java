/*
 * Binds a list of special-promotion beans into ListView rows. Each row shows a picture, name,
 * current price, struck-through original price, address and date range. setList swaps in the list
 * and refreshes the view. getView inflates a row or reuses one, keeps its views in a ViewHolder
 * stored as the row's tag, and fills every field from the bean at that position. destory empties
 * the list before it drops the inflater.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.SpecialPromotionBean;
import com.garvarel.client.fragments.PromotionHotFragment;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;

import java.util.LinkedList;

/**
 * 特惠活动列表: 图片, 名称, 现价, 原价, 地址, 起止日期。
 */
public class ListPormotionSpecailPromotionAdapter extends BaseAdapter {
	/**
	 * Set in the constructor and nulled by destory; getView needs it only for rows that are not
	 * recycled.
	 */
	LayoutInflater layoutInflater = null;
	LinkedList<SpecialPromotionBean> list;
	BitmapHelper bmpHelper;
	TextViewLinkUtil textUtil = new TextViewLinkUtil();

	public ListPormotionSpecailPromotionAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
	}

	/** fragment: the list's owner (rows open no screen: the preferential detail screen does not exist) */
	public void setList(LinkedList<SpecialPromotionBean> list, PromotionHotFragment fragment) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before setList or after destory, reports zero rows, so the list view asks
		// getView for nothing.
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
			convertView = layoutInflater.inflate(R.layout.item_promotion_special, null);
			holder = new ViewHolder();
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.item_promotion_special_pic_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_promotion_special_name_tv);
			holder.newprice_tv = (TextView) convertView.findViewById(R.id.item_promotion_special_newprice_tv);
			holder.oldprice_tv = (TextView) convertView.findViewById(R.id.item_promotion_special_oldprice_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.item_promotion_special_address_tv);
			holder.date_tv = (TextView) convertView.findViewById(R.id.item_promotion_special_date_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field below is written on each bind, including the blank and placeholder cases,
		// because a recycled row still holds the previous item's image and text.
		SpecialPromotionBean item = list.get(position);
		// A null or zero-length path shows the ic_empty drawable instead of leaving the old
		// picture in place.
		if (item.picPath != null && item.picPath.length() > 0) {
			bmpHelper.display(holder.pic_iv, item.picPath);
		} else {
			holder.pic_iv.setImageResource(R.drawable.ic_empty);
		}
		holder.name_tv.setText(item.name == null ? "" : item.name);
		// A null current price gives an empty field rather than a lone currency sign.
		holder.newprice_tv.setText(item.nowPrice == null ? "" : "￥" + CommonUtil.checkPriceDecimalPoint(item.nowPrice));
		if (item.oldPrice != null) {
			// The strike-through covers the whole text from 0 to its length, the label included,
			// not just the number.
			SpannableString spannable = new SpannableString("原价：￥" + CommonUtil.checkPriceDecimalPoint(item.oldPrice));
			textUtil.getStrikethroughSpan(spannable, 0, spannable.length());
			holder.oldprice_tv.setText(spannable);
		} else {
			holder.oldprice_tv.setText("");
		}
		holder.address_tv.setText(item.address == null ? "" : item.address);
		// A null start date blanks the field even when an end date exists; start "A" with a null
		// end gives "A~".
		holder.date_tv.setText(item.startDate == null ? "" : item.startDate + "~" + (item.endDate == null ? "" : item.endDate));
		return convertView;
	}

	public void destory() {
		list = null;
		// The list is cleared and observers are told first, so a later relayout sees a count of
		// zero and never needs the inflater nulled next.
		notifyDataSetChanged();
		layoutInflater = null;
	}

	private class ViewHolder {
		ImageView pic_iv;
		TextView name_tv, newprice_tv, oldprice_tv, address_tv, date_tv;
	}
}
