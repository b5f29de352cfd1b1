/*
 * Adapter for a single-text list of top-level categories that highlights the row at curIndex.
 * setData and setCurIndex both refresh the list. destory clears the list before dropping the
 * context and inflater.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.ui.R;

import java.util.LinkedList;

/**
 * 选择品类：大品类列表，选中行用 R.color.line 作底色。
 */
public class ListBigCategoryAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	LinkedList<AddressBean> list;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is highlighted until
	 * setCurIndex is called.
	 */
	int curIndex;
	/**
	 * Text colour resource for the highlighted row.
	 */
	int curColor = R.color.title;

	public ListBigCategoryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(LinkedList<AddressBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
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
			convertView = inflater.inflate(R.layout.list_single_tv_item_layout, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.list_single_tv_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name_tv.setText(list.get(position).name);
		// Colours for both states are set on every bind, so a recycled row never keeps the
		// previous row's highlight.
		boolean cur = position == curIndex;
		holder.name_tv.setTextColor(context.getResources().getColor(cur ? curColor : R.color.title));
		// The highlighted row gets R.color.line behind it, and the others get R.color.white.
		convertView.setBackgroundResource(cur ? R.color.line : R.color.white);
		return convertView;
	}

	public void destory() {
		list = null;
		notifyDataSetChanged();
		context = null;
		inflater = null;
	}

	class ViewHolder {
		TextView name_tv;
	}
}
