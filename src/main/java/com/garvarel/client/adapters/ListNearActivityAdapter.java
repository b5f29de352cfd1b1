/*
 * Lists nearby activities as rows with a logo, a title, a market name, a distance, a time range
 * and an address. A tapped row opens MarketActivityDetailActivity with that activity's id. getView
 * binds each ActivityBean into a recycled row through a ViewHolder. It loads the logo through
 * BitmapHelper, and callBack picks the scale type. The whole bean is stored on the name view's
 * tag, and the shared click listener reads it back from there. destory nulls the list, notifies
 * observers, and releases the context and inflater.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.ui.MarketActivityDetailActivity;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class ListNearActivityAdapter extends BaseAdapter {
	LayoutInflater layoutInflater = null;
	/**
	 * Stays null until setList is called, and getCount reports zero rows meanwhile.
	 */
	LinkedList<ActivityBean> list;
	private Context context;
	ActivityBean item = null;
	BitmapHelper bmpHelper;

	public ListNearActivityAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
	}

	public void setList(LinkedList<ActivityBean> list) {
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
		// A new row is inflated and its child views are looked up once. Recycled rows reuse the
		// holder kept in their tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_market_activity, null);
			holder = new ViewHolder();
			holder.item_market_activity_logo_iv = (ImageView) convertView
					.findViewById(R.id.item_market_activity_logo_iv);
			holder.item_market_activity_distance_tag_iv = (ImageView) convertView
					.findViewById(R.id.item_market_activity_distance_tag_iv);
			holder.item_market_activity_name_tv = (TextView) convertView
					.findViewById(R.id.item_market_activity_name_tv);
			holder.item_market_activity_market_name_tv = (TextView) convertView
					.findViewById(R.id.item_market_activity_market_name_tv);
			holder.item_market_activity_time_tv = (TextView) convertView
					.findViewById(R.id.item_market_activity_time_tv);
			holder.item_market_activity_distance_tv = (TextView) convertView
					.findViewById(R.id.item_market_activity_distance_tv);
			holder.item_market_activity_address_tv = (TextView) convertView
					.findViewById(R.id.item_market_activity_address_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		item = list.get(position);

		// For a null bean none of the fields below are rebound, and the tag and click listener are
		// not set.
		if (item != null) {			
			if(item.title != null){
				holder.item_market_activity_name_tv.setText(item.title);
			}else{
				holder.item_market_activity_name_tv.setText("");
			}
			
			// Pictures with a path load through callBack, which sets the scale type. An empty path
			// sets the placeholder directly and leaves the scale type unchanged.
			if (item.picPath != null && item.picPath.length() > 0) {
				bmpHelper.display(holder.item_market_activity_logo_iv, item.picPath, callBack);
			} else {
				holder.item_market_activity_logo_iv.setImageResource(R.drawable.ic_empty);
			}

			if(item.market != null && item.market.name != null){
				holder.item_market_activity_market_name_tv.setText(item.market.name);
			}else{
				holder.item_market_activity_market_name_tv.setText("");
			}

			// A missing market and a distance of -1 both hide the distance icon and clear the
			// text. Any other distance is formatted by CommonUtil.getDistance.
			if (item.market != null) {
				if (item.market.distance != -1) {
					holder.item_market_activity_distance_tag_iv
							.setVisibility(View.VISIBLE);
					holder.item_market_activity_distance_tv.setText(CommonUtil
							.getDistance(item.market.distance));
				} else {
					holder.item_market_activity_distance_tag_iv
							.setVisibility(View.GONE);
					holder.item_market_activity_distance_tv.setText("");
				}
			} else {
				holder.item_market_activity_distance_tag_iv.setVisibility(View.GONE);
				holder.item_market_activity_distance_tv.setText("");
			}
		
			// A missing start or end time becomes an empty string, so a bean with neither time
			// shows just " ~ ".
			holder.item_market_activity_time_tv.setText((item.startTime == null ? "" :item.startTime)+" ~ "+ (item.endTime ==null ? "" : item.endTime));
			
			if(item.market != null && item.market.address != null){
				holder.item_market_activity_address_tv.setText(item.market.address);
			}else{
				holder.item_market_activity_address_tv.setText("");
			}
		
			// The bean itself, not just its id, goes on the tag for the click listener to read
			// back.
			holder.item_market_activity_name_tv.setTag(item);
			convertView.setOnClickListener(click);
		}
		return convertView;
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView name_tv = (TextView) v
					.findViewById(R.id.item_market_activity_name_tv);
			// A row whose tag was never set yields null, and the tap does nothing.
			ActivityBean activity = (ActivityBean) name_tv.getTag();
			if (activity != null) {
				Intent intent = new Intent(context,MarketActivityDetailActivity.class);
				intent.putExtra("id", activity.id);
				context.startActivity(intent);
			}

		}
	}; 
	
	/**
	 * This single callback serves every logo load. super runs first, then the scale type and image
	 * are set here. A loaded bitmap fills the view with CENTER_CROP, and a failed load stretches
	 * ic_empty with FIT_XY.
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
	 * The list reference is dropped without clearing its contents. bmpHelper and callBack remain
	 * set.
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();
		item = null;
		context = null;
		layoutInflater = null;
	}

	private class ViewHolder {
		ImageView item_market_activity_logo_iv; 
		ImageView item_market_activity_distance_tag_iv; // 距离标签
		TextView item_market_activity_name_tv; // 活动名称
		TextView item_market_activity_market_name_tv; // 商场名称
		TextView item_market_activity_time_tv; // 活动时间
		TextView item_market_activity_distance_tv; // 距离
		TextView item_market_activity_address_tv; // 地址
		
	}
}
