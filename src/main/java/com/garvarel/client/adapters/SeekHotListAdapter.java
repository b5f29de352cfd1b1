/*
 * Shows keyword strings in single-text rows. The colour depends on mode: mode 0 uses
 * title_bg_color and any other mode uses text_contnet. Both setters clear and refill the adapter's
 * own list and then refresh. Hot keywords are copied as given, and history entries are reduced to
 * each KeyWord's value.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvarel.client.bean.KeyWord;
import com.garvarel.client.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键字。mode 0: 热门搜索(setHotList)；mode 1: 搜索历史(setHistroyList)。getItem 都返回关键字文字。
 */
public class SeekHotListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	int mode;
	/**
	 * Owned by the adapter and never null, so getCount needs no null check. The setters copy into
	 * it and do not keep the caller's list.
	 */
	List<String> list = new ArrayList<String>();

	public SeekHotListAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}

	public void setHotList(List<String> hotList) {
		// Clearing first means a null argument leaves an empty list rather than the previous
		// keywords.
		list.clear();
		if (hotList != null)
			list.addAll(hotList);
		notifyDataSetChanged();
	}

	public void setHistroyList(List<KeyWord> historyList) {
		// Entries keep the history list's order, one string per KeyWord.
		list.clear();
		if (historyList != null)
			for (KeyWord k : historyList)
				list.add(k.value);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
		holder.name_tv.setText(list.get(position));
		// The colour is looked up from its resource id on every bind, because a recycled row must
		// be recoloured too.
		holder.name_tv.setTextColor(context.getResources().getColor(mode == 0 ? R.color.title_bg_color : R.color.text_contnet));
		return convertView;
	}

	class ViewHolder {
		TextView name_tv;
	}
}
