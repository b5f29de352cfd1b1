/*
 * Lists markets as rows showing name, logo, category, distance, address and, when one exists, the
 * first attached promotion. getView binds each MarketBean into a recycled ViewHolder. It stores
 * the market on the name view and the first activity on the activity area as tags, and two shared
 * click listeners read these tags back to open the market detail or the activity detail screen.
 * Logos load through BitmapHelper with a callback that sets the scaling or falls back to an empty
 * icon. destoryRes empties the list and drops context, after which both listeners do nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.bean.MarketBean;
import com.garvarel.client.ui.MarketActivityDetailActivity;
import com.garvarel.client.ui.MarketDetailActivity;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class MarketsAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater layoutInflater = null;

	/**
	 * Category labels from resources, indexed by MarketBean.tag.
	 */
	String[] typeArr = null;
	
	/**
	 * The same reference the caller passed to setList, so clearing it in destoryRes also empties
	 * the caller's list.
	 */
	LinkedList<MarketBean> list;
	/**
	 * These two fields hold the market and the activity that getView bound last; nothing else
	 * reads them.
	 */
	MarketBean item;
	ActivityBean activity;

	public MarketsAdapter(Context context) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
		typeArr = context.getResources().getStringArray(R.array.tab_markets_sort_arr);
	}

	public void setList(LinkedList<MarketBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (list == null ? 0 : list.size());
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

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_market, null);

			holder = new ViewHolder();

			holder.info_rl = (RelativeLayout) convertView.findViewById(R.id.item_market_info_rl);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_market_name_tv);
			holder.logo_iv = (ImageView) convertView.findViewById(R.id.item_market_logo_iv);
			holder.item_market_distance_tag_iv = (ImageView) convertView.findViewById(R.id.item_market_distance_tag_iv);
			holder.type_tv = (TextView) convertView.findViewById(R.id.item_market_type_tv);
			holder.distance_tv = (TextView) convertView.findViewById(R.id.item_market_distance_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.item_market_address_tv);
			holder.dashline_v = convertView.findViewById(R.id.item_market_dashline_v);
			holder.activity_rl = (RelativeLayout) convertView.findViewById(R.id.item_market_activity_rl);
			holder.activity_name_tv = (TextView) convertView.findViewById(R.id.item_market_activity_name_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = list.get(position);

		if (item != null) {
			if (item.name!=null) {
				holder.name_tv.setText(item.name);
			}else{
				holder.name_tv.setText("");
			}
			if ((item.picPath != null) && (item.picPath.length() > 0)) {
				bmpHelper.display(holder.logo_iv, item.picPath, callBack);
			} else {
				holder.logo_iv.setImageResource(R.drawable.ic_empty);
			}
			// A tag of 0 or less shows the fixed no-category text. A positive tag must be a valid
			// index into typeArr: tag 2 shows typeArr[2], and entry 0 is never shown.
			if(item.tag > 0){
				holder.type_tv.setText(typeArr[item.tag]);
			} else {
				holder.type_tv.setText("暂无分类");
			}
			if (item.address!=null) {
				holder.address_tv.setText(item.address);
			}else{
				holder.address_tv.setText("");
			}
			// A distance of -1 means unknown, so the text is cleared and the distance icon hidden.
			// Any other value is formatted by CommonUtil.getDistance and the icon is made visible
			// again, since a recycled row may have hidden it.
			if (item.distance != -1) {
				holder.distance_tv.setText(CommonUtil.getDistance(item.distance));
				holder.item_market_distance_tag_iv.setVisibility(View.VISIBLE);
			} else {
				holder.item_market_distance_tag_iv.setVisibility(View.GONE);
				holder.distance_tv.setText("");
			}
			// infoClick finds this tagged name view inside the clicked info area to recover the
			// market.
			holder.name_tv.setTag(item);
			holder.info_rl.setOnClickListener(infoClick);
			
			// Only the first activity is shown and linked: a market with three activities shows
			// the first one.
			if ((item.activityList != null) && (item.activityList.size() > 0)) {
				holder.dashline_v.setVisibility(View.VISIBLE);
				holder.activity_rl.setVisibility(View.VISIBLE);
				activity = item.activityList.getFirst();
				if(activity.title!=null){
					holder.activity_name_tv.setText(activity.title);
				}else{
					holder.activity_name_tv.setText("");
				}
				holder.activity_rl.setTag(activity);
				holder.activity_rl.setOnClickListener(activityClick);
			} else {
				holder.dashline_v.setVisibility(View.GONE);
				holder.activity_rl.setVisibility(View.GONE);
				holder.activity_rl.setTag(null);
				holder.activity_rl.setOnClickListener(null);
			}
		} else {
			// A null entry only detaches the click listeners; the row's texts and image stay as
			// the recycled view left them.
			holder.info_rl.setOnClickListener(null);
			holder.activity_rl.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Clears the list in place and nulls context and layoutInflater. getCount then reports 0, and
	 * both click listeners skip their work because context is null.
	 */
	public void destoryRes() {
		if (list != null) {
			list.clear();
			list = null;
		}
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		item = null;
	}

	private class ViewHolder {
		RelativeLayout info_rl;
		ImageView logo_iv;
		ImageView item_market_distance_tag_iv;
		TextView name_tv;
		TextView distance_tv;
		View dashline_v;
		TextView address_tv;
		RelativeLayout activity_rl;
		TextView activity_name_tv;
		TextView type_tv;
	}

	View.OnClickListener infoClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Expects the clicked view to contain the name TextView; its tag is the MarketBean
			// that getView set.
			TextView name_tv = (TextView) v.findViewById(R.id.item_market_name_tv);
			MarketBean market = (MarketBean) name_tv.getTag();
			if ((context != null) && (market != null)) {
			    // The detail screen receives both the id and the name as extras.
			    Intent intent = new Intent(context,MarketDetailActivity.class);
				intent.putExtra("id", market.id);
				intent.putExtra("name", market.name);
				context.startActivity(intent);
			}
		}

	};
	View.OnClickListener activityClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityBean mActivity = (ActivityBean) v.getTag();
			if ((context != null) && (mActivity != null)) {
			    Intent intent = new Intent(context,MarketActivityDetailActivity.class);
				intent.putExtra("id", mActivity.id);
				context.startActivity(intent);
			}
		}

	};
	
	BitmapHelper bmpHelper;
	/**
	 * Successful loads are center-cropped. Failed loads show ic_empty stretched with FIT_XY.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.ic_empty);
		}
		
	};

}
