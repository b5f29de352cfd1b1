/*
 * Shows promotion activities as list rows, each with a picture, a title and a
 * collected/not-collected icon. Row views are recycled through a ViewHolder kept in the view's
 * tag. Each ActivityBean is stored on its title view, so the shared click listener can recover it
 * and open ActivityDetailActivity for a result through the owning fragment.
 */
package com.garvarel.client.adapters;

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
import com.garvarel.client.fragments.PromotionActivityFragment;
import com.garvarel.client.staticvalue.ConstInt;
import com.garvarel.client.ui.ActivityDetailActivity;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class ActivityListAdapter extends BaseAdapter {

	LayoutInflater layoutInflater = null;
	LinkedList<ActivityBean> list;
	PromotionActivityFragment fragment;
	BitmapHelper bmpHelp;
	BitmapDisplayConfig bmpConfig;
	ActivityBean item;

	/**
	 * Reads the bean stored on the title view during getView. A row with no bean does nothing. The
	 * result is delivered to the fragment under REQUEST_ACTIVITYDETAILACTIVITY_CODE.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView name_tv = (TextView) v
					.findViewById(R.id.item_activity_name_tv);
			ActivityBean activityBean = (ActivityBean) name_tv.getTag();
			if (activityBean != null) {
				Intent intent = new Intent(fragment.getActivity(),
						ActivityDetailActivity.class);
				intent.putExtra("id", activityBean.id);
				fragment.startActivityForResult(intent, ConstInt.REQUEST_ACTIVITYDETAILACTIVITY_CODE);
			}
		}
	};

	/**
	 * The fragment must already be attached, because its activity supplies the inflater, the
	 * bitmap helper context and the loading drawable.
	 */
	public ActivityListAdapter(PromotionActivityFragment fragment) {
		this.fragment = fragment;
		layoutInflater = LayoutInflater.from(fragment.getActivity());
		bmpHelp = BitmapHelper.getInstance(fragment.getActivity()
				.getApplicationContext());
		bmpConfig = new BitmapDisplayConfig();
		bmpConfig.setLoadingDrawable(fragment.getActivity().getResources()
				.getDrawable(R.drawable.icon_big_empty));
	}

	public void setList(LinkedList<ActivityBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes setList has supplied a list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the holder stored in its tag, and a new row inflates the layout
		// and stores one.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_activity, null);
			holder.item_activity_image = (ImageView) convertView
					.findViewById(R.id.item_activity_image);
			holder.item_activity_name_tv = (TextView) convertView
					.findViewById(R.id.item_activity_name_tv);
			holder.item_activity_collect_iv = (ImageView) convertView
					.findViewById(R.id.item_activity_collect_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Kept in a field that holds only the last bound row's bean.
		item = list.get(position);
		if (item.picPath != null && item.picPath.length() > 0) {
			bmpHelp.display(holder.item_activity_image, item.picPath,
					bmpConfig, callBack);
		} else {
			// The scale type is set explicitly because a recycled image view keeps whatever scale
			// type its previous row left.
			holder.item_activity_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.item_activity_image
					.setImageResource(R.drawable.icon_big_empty);
		}
		holder.item_activity_name_tv
				.setText(item.title == null ? "" : item.title);
		// Lets the click listener find this row's bean.
		holder.item_activity_name_tv.setTag(item);
		// Only the value 1 shows the collected icon; any other value shows the not-collected one.
		if (item.isCollection == 1) {
			holder.item_activity_collect_iv
					.setBackgroundResource(R.drawable.icon_activity_collect);
		} else {
			holder.item_activity_collect_iv
					.setBackgroundResource(R.drawable.icon_activity_discollect);
		}
		convertView.setOnClickListener(onClick);
		return convertView;
	}

	class ViewHolder {
		ImageView item_activity_image;
		TextView item_activity_name_tv;
		ImageView item_activity_collect_iv;
	}

	/**
	 * Both a loaded picture and a failure are center-cropped; a failure shows the large empty
	 * placeholder.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageResource(R.drawable.icon_big_empty);
		}
	};

	/**
	 * setList keeps the caller's list object, so clear() empties that list too before the
	 * reference is dropped.
	 */
	public void destoryRes() {
		if (list != null) {
			list.clear();
			list = null;
		}
		this.notifyDataSetChanged();
		item = null;
		fragment = null;
		layoutInflater = null;
		bmpHelp = null;
	}

}
