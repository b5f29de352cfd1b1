/*
 * Binds a list of PrizeBean items to grid cells that show a prize's name, remaining count, score
 * and picture. setData swaps the backing list and refreshes the grid. getView reuses inflated
 * cells through a ViewHolder stored as the view tag. Pictures with a non-empty path load through
 * the shared BitmapHelper with one callback that sets the scale type on success or failure; cells
 * without a path get a stretched placeholder. destoryRes drops the list and the held references.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.PrizeBean;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.List;

public class GridPrizesAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater layoutInflater = null;
	List<PrizeBean> list;
	/**
	 * Shared by every getView call, so it holds only the prize bound last.
	 */
	PrizeBean item;
	BitmapHelper bmpHelp;

	public GridPrizesAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		// The helper is fetched with the application context rather than the context passed in.
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
	}

	public void setData(List<PrizeBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the grid can be attached before setData is called.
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

		// Only a new cell is inflated and has its child views looked up; a recycled cell brings
		// back the holder it was tagged with below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_prize, null);

			holder.item_prize_num_tv = (TextView) convertView
					.findViewById(R.id.item_prize_num_tv);
			holder.item_prize_name_tv = (TextView) convertView
					.findViewById(R.id.item_prize_name_tv);
			holder.item_prize_score_tv = (TextView) convertView
					.findViewById(R.id.item_prize_score_tv);
			holder.item_prize_icon_iv = (ImageView) convertView
					.findViewById(R.id.item_prize_icon_iv);
			holder.item_prize_is_none_iv = (ImageView) convertView
					.findViewById(R.id.item_prize_is_none_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = list.get(position);
		if (item != null) {
			if (item.name != null) {
				holder.item_prize_name_tv.setText(item.name);
			} else {
				holder.item_prize_name_tv.setText("");
			}
			
			// A count above zero hides the sold-out marker and shows the count inside a phrase,
			// e.g. num 3 gives 还有3份; zero or a negative count shows the marker and a fixed text
			// instead.
			if (item.num > 0) {
				holder.item_prize_is_none_iv.setVisibility(View.GONE);
				holder.item_prize_num_tv.setText("还有" + item.num + "份");
			} else {
				holder.item_prize_is_none_iv.setVisibility(View.VISIBLE);
				holder.item_prize_num_tv.setText("已兑完");
			}
			
			holder.item_prize_score_tv
					.setText(item.score + "积分");
			
			// Both branches set the image, because a recycled cell may still show the previous
			// prize's picture; the scale type is set in both because the callback changes it.
			if (item.picPath != null && item.picPath.length() > 0) {
				bmpHelp.display(holder.item_prize_icon_iv, item.picPath, callBack);
			} else {
				holder.item_prize_icon_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.item_prize_icon_iv
						.setImageResource(R.drawable.ic_empty);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView item_prize_icon_iv, item_prize_is_none_iv;
		TextView item_prize_num_tv, item_prize_name_tv, item_prize_score_tv;
	}

	/**
	 * One callback serves all cells: a loaded bitmap is shown center-cropped, and a failed load
	 * falls back to the same stretched placeholder as the no-path branch in getView.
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
		public void onLoadFailed(ImageView container,
				String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.ic_empty);
		}
	};

	/**
	 * The list is dropped and the adapter notified first, so an attached grid redraws with zero
	 * items; then the inflater and context are released.
	 */
	public void destoryRes() {
		list = null;
		notifyDataSetChanged();
		layoutInflater = null;
		context = null;
	}
}
