/*
 * Lists special offers as rows with a logo, a name, a shop name, a distance, a current price and a
 * struck-through original price. A tapped row opens TodaySaleDetailActivity for that offer.
 * getView binds each SpecialOfferBean into a recycled row through a ViewHolder. Both prices are
 * normalised by CommonUtil.checkPriceDecimalPoint and written back into the bean. The bean is
 * stored on the name view's tag. The shared click listener reads it there to build the intent
 * extras: shop id, offer id, shop name and isEnterShop. destory nulls the list, notifies
 * observers, and releases the context and inflater.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.SpecialOfferBean;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.TodaySaleDetailActivity;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class ListPormotionSpecailOfferAdapter extends BaseAdapter {
	LayoutInflater layoutInflater = null;
	LinkedList<SpecialOfferBean> list;
	private Context context;
	SpecialOfferBean item = null;
	BitmapHelper bmpHelper;
	/**
	 * One instance applies the strikethrough span to the original-price text of every row.
	 */
	TextViewLinkUtil textUtil = new TextViewLinkUtil();
	
	public ListPormotionSpecailOfferAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
	}

	public void setList(LinkedList<SpecialOfferBean> list) {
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
		// Only a freshly inflated row runs findViewById. Recycled rows take the holder from their
		// tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_promotion_specialoffer, null);
			holder = new ViewHolder();
			holder.item_promotion_specialoffer_logo_iv = (ImageView) convertView
					.findViewById(R.id.item_promotion_specialoffer_logo_iv);
			holder.item_promotion_specialoffer_distance_tag_iv = (ImageView) convertView
					.findViewById(R.id.item_promotion_specialoffer_distance_tag_iv);
			holder.item_promotion_specialoffer_name_tv = (TextView) convertView
					.findViewById(R.id.item_promotion_specialoffer_name_tv);
			holder.item_promotion_specialoffer_distance_tv = (TextView) convertView
					.findViewById(R.id.item_promotion_specialoffer_distance_tv);
			holder.item_promotion_specialoffer_address_tv = (TextView) convertView
					.findViewById(R.id.item_promotion_specialoffer_address_tv);
			holder.item_promotion_specialoffer_newprice_tv = (TextView) convertView
					.findViewById(R.id.item_promotion_specialoffer_newprice_tv);
			holder.item_promotion_specialoffer_oldprice_tv = (TextView) convertView
					.findViewById(R.id.item_promotion_specialoffer_oldprice_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		item = list.get(position);

		// A null bean leaves every field of the row unbound, and it gets no tag or listener.
		if (item != null) {			
			// The shop name is shown in the view that the holder calls the address field.
			if(item.shopName != null){
				holder.item_promotion_specialoffer_address_tv.setText(item.shopName);
			}else{
				holder.item_promotion_specialoffer_address_tv.setText("");
			}
			
			// Pictures with a path load through callBack. An empty path gets the ic_empty
			// placeholder straight away.
			if (item.picPath != null && item.picPath.length() > 0) {
				bmpHelper.display(holder.item_promotion_specialoffer_logo_iv, item.picPath, callBack);
			} else {
				holder.item_promotion_specialoffer_logo_iv.setImageResource(R.drawable.ic_empty);
			}

	
			// A distance of -1 hides the distance icon and clears the text. Other values are
			// formatted by CommonUtil.getDistance.
			if (item.distance != -1) {
				holder.item_promotion_specialoffer_distance_tag_iv
						.setVisibility(View.VISIBLE);
				holder.item_promotion_specialoffer_distance_tv.setText(CommonUtil
						.getDistance(item.distance));
			} else {
				holder.item_promotion_specialoffer_distance_tag_iv
						.setVisibility(View.GONE);
				holder.item_promotion_specialoffer_distance_tv.setText("");
			}
		
			if(item.name != null){
				holder.item_promotion_specialoffer_name_tv.setText(item.name);
			}else{
				holder.item_promotion_specialoffer_name_tv.setText("");
			}
			
			if(item.nowPrice != null ){
				// The checked value replaces the bean's field, so later binds of this row pass the
				// already checked price.
				item.nowPrice = CommonUtil.checkPriceDecimalPoint(item.nowPrice);
				holder.item_promotion_specialoffer_newprice_tv.setText("￥"+item.nowPrice);
			}else{
				holder.item_promotion_specialoffer_newprice_tv.setText("");
			}
			
			if(item.oldPrice != null){
				item.oldPrice = CommonUtil.checkPriceDecimalPoint(item.oldPrice);
				// The label, the currency sign and the price form one string, and the span runs
				// from 0 to its length, so the whole text is struck through. For example, a
				// checked price "12.50" gives "原价：￥12.50", and all of it is crossed out.
				SpannableString spannable = new SpannableString("原价：￥"+item.oldPrice);
				textUtil.getStrikethroughSpan(spannable, 0, spannable.length());
				holder.item_promotion_specialoffer_oldprice_tv.setText(spannable);
			}else{
				holder.item_promotion_specialoffer_oldprice_tv.setText("");
			}
				
			// The bean is stored on the name view so the shared listener can tell which offer was
			// tapped.
			holder.item_promotion_specialoffer_name_tv.setTag(item);
			convertView.setOnClickListener(click);
		}
		return convertView;
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView name_tv = (TextView) v
					.findViewById(R.id.item_promotion_specialoffer_name_tv);
			// All four extras are read from the tagged bean, and isEnterShop is always true from
			// this list.
			SpecialOfferBean specialOffer = (SpecialOfferBean) name_tv.getTag();
			Intent specialOfferIntent = new Intent(context,TodaySaleDetailActivity.class);
			specialOfferIntent.putExtra("shopid", specialOffer.shopId);
			specialOfferIntent.putExtra("id", specialOffer.id);
			specialOfferIntent.putExtra("name", specialOffer.shopName);
			specialOfferIntent.putExtra("isEnterShop", true);

			context.startActivity(specialOfferIntent);

		}
	}; 
	
	/**
	 * super runs before the overrides. A loaded logo is shown with CENTER_CROP, and a failed load
	 * shows ic_empty stretched with FIT_XY.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>(){
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadCompleted(
						ImageView container,
						String uri,
						Bitmap bitmap,
						BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config, from);
					container.setScaleType(ImageView.ScaleType.CENTER_CROP);
					container.setImageBitmap(bitmap);
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadFailed(ImageView container, String uri,
						Drawable drawable) {
					super.onLoadFailed(container, uri, drawable);
					container.setScaleType(ImageView.ScaleType.FIT_XY);
					container.setImageResource(R.drawable.ic_empty);
				}
				
			};
	

	/**
	 * Only the list, the current item, the context and the inflater are nulled. bmpHelper,
	 * textUtil and callBack stay set.
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();
		item = null;
		context = null;
		layoutInflater = null;
	}

	private class ViewHolder {
		ImageView item_promotion_specialoffer_logo_iv;
		ImageView item_promotion_specialoffer_distance_tag_iv; // 距离标签
		TextView item_promotion_specialoffer_name_tv; // 名称
		TextView item_promotion_specialoffer_distance_tv; // 距离
		TextView item_promotion_specialoffer_address_tv; // 店铺名称
		TextView item_promotion_specialoffer_newprice_tv ;//现价
		TextView item_promotion_specialoffer_oldprice_tv ;//原价
	}
}
