/*
 * Shows a string array as single-text rows, drawing the row at curIndex in curColor and every
 * other row in color. Both are colour resource ids that subclasses replace in their constructors.
 * setList and setCurIndex each trigger a refresh, so the highlight moves as soon as the index
 * changes.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvarel.client.ui.R;

/**
 * 下拉框(文字)，选中项用 curColor 标出，其余用 color。
 */
public class SpinnerStringAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	String[] list;
	/**
	 * Starts at 0, so the first row is highlighted until setCurIndex is called; an index outside
	 * the array highlights no row.
	 */
	int curIndex;
	/**
	 * Resource ids, not colour values; getView resolves them through the context on each bind.
	 */
	int color = R.color.hint, curColor = R.color.title;

	public SpinnerStringAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(String[] list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array, before setList or after destory, gives zero rows.
		return list == null ? 0 : list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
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
			convertView = inflater.inflate(R.layout.list_single_tv_item_layout, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.list_single_tv_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name_tv.setText(list[position]);
		// Every row is recoloured on each bind, because a recycled row may have been the
		// highlighted one.
		holder.name_tv.setTextColor(context.getResources().getColor(position == curIndex ? curColor : color));
		return convertView;
	}

	public void destory() {
		list = null;
		// The array is cleared and the refresh is sent before the context is dropped, so no row is
		// bound after the context is gone.
		notifyDataSetChanged();
		context = null;
		inflater = null;
	}

	class ViewHolder {
		TextView name_tv;
	}
}
