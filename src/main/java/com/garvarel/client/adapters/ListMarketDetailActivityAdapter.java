/*
 * Adapter for a market's activity list. Each row shows an activity tag icon and a title, prefixed
 * by its time range when both ends are known. setList swaps the data and refreshes. destoryRes
 * empties the list before releasing the context and inflater.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.ui.R;

import java.util.LinkedList;

/**
 * 商场详情的活动列表: one row per activity, row position = index in the list (clicks are handled by the screen).
 */
public class ListMarketDetailActivityAdapter extends BaseAdapter {
	LayoutInflater layoutInflater = null;
	private Context context;
	LinkedList<ActivityBean> list;

	public ListMarketDetailActivityAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setList(LinkedList<ActivityBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which is also the state after destoryRes.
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
			convertView = layoutInflater.inflate(R.layout.item_basic, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_basic_iv);
			holder.name = (TextView) convertView.findViewById(R.id.item_basic_name_tv);
			// The tag background is the same for every row, so it is set once when the row is
			// inflated, not on each bind.
			holder.image.setBackgroundResource(R.drawable.item_tag_activity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityBean item = list.get(position);
		// 有时间段时显示在标题前
		if (item.startTime != null && item.endTime != null) {
			// With start "10:00" and end "12:00" the row reads "10:00 ~ 12:00 " followed by the
			// title; if either end is null, only the title shows.
			holder.name.setText(item.startTime + " ~ " + item.endTime + " " + item.title);
		} else {
			holder.name.setText(item.title);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
	}

	/**
	 * activity destroy resource
	 */
	public void destoryRes() {
		list = null;
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
	}
}
