/*
 * Binds exchange history records to list rows showing the trophy picture and name, a status icon,
 * the points spent and the exchange time. setList replaces the list and refreshes the view.
 * getView reuses rows through a ViewHolder tag. Trophy pictures load through the shared
 * BitmapHelper, and missing trophy data falls back to a placeholder image and an empty name.
 * destoryRes empties and drops the list, notifies, then clears its other references.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.HistoryintegralBean;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;

import java.util.LinkedList;

public class HistoryintegralListAdapter extends BaseAdapter {

	LinkedList<HistoryintegralBean> list;
	Context context;
	LayoutInflater inflater;
	HistoryintegralBean item;
	BitmapHelper bmpHelp;

	public HistoryintegralListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
	}

	public void setList(LinkedList<HistoryintegralBean> list) {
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
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_historyintegral_list,
					null);
			holder.historyintegral_image = (ImageView) convertView
					.findViewById(R.id.historyintegral_image);
			holder.historyintegral_status_image = (ImageView) convertView
					.findViewById(R.id.historyintegral_status_image);
			holder.historyintegral_name_tv = (TextView) convertView
					.findViewById(R.id.historyintegral_name_tv);
			holder.historyintegral_integral_tv = (TextView) convertView
					.findViewById(R.id.historyintegral_integral_tv);
			holder.historyintegral_time_tv = (TextView) convertView
					.findViewById(R.id.historyintegral_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = list.get(position);
		if (item != null) {
			// trophyInfo may be null, so it is checked before its path; without a usable path the
			// placeholder is set so that a recycled row does not keep an older picture.
			if (item.trophyInfo != null && item.trophyInfo.picPath != null
					&& item.trophyInfo.picPath.length() > 0) {
				bmpHelp.display(holder.historyintegral_image,
						item.trophyInfo.picPath);
			} else {
				holder.historyintegral_image
						.setImageResource(R.drawable.ic_empty);
			}

			if (item.trophyInfo != null && item.trophyInfo.name != null
					&& item.trophyInfo.name.length() > 0) {
				holder.historyintegral_name_tv.setText(item.trophyInfo.name);
			} else {
				holder.historyintegral_name_tv.setText("");
			}

			// Only status 1 gets the running icon; every other value shows the done icon.
			if (item.status == 1) {
				holder.historyintegral_status_image
						.setImageResource(R.drawable.icon_isrunning);
			} else {
				holder.historyintegral_status_image
						.setImageResource(R.drawable.icon_isdone);
			}

			// Score and time follow fixed labels with no formatting, e.g. score 200 gives
			// 花费积分：200.
			holder.historyintegral_integral_tv.setText("花费积分："
					+ item.score);
			holder.historyintegral_time_tv.setText("兑换时间：" + item.createTime);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView historyintegral_image, historyintegral_status_image;
		TextView historyintegral_name_tv, historyintegral_integral_tv,
				historyintegral_time_tv;
	}

	public void destoryRes() {
		// setList keeps the caller's list rather than a copy, so clearing it here also empties it
		// for anyone else holding that instance.
		if (list != null) {
			list.clear();
			list = null;
		}
		notifyDataSetChanged();
		item = null;
		context = null;
		inflater = null;
		bmpHelp = null;
	}
}
