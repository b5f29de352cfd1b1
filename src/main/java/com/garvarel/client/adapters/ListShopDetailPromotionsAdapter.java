/*
 * Backs a list of a shop's promotion rows, one text row per SalesBean, each with a fixed tag icon.
 * setData rebuilds the adapter's own list from two sources, activities first and then member
 * offers, and refreshes the view. getView binds each entry through a recycled ViewHolder. destory
 * empties and drops the list, inflater and context, so it has to be the final call: getView and
 * setData both use fields it nulls.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.SalesBean;
import com.garvarel.client.ui.R;

import java.util.LinkedList;

public class ListShopDetailPromotionsAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater layoutInflater = null;
	/**
	 * The adapter owns this list and refills it in place. It is public, so outside code that
	 * changes it must also call notifyDataSetChanged.
	 */
	public LinkedList<SalesBean> list = new LinkedList<SalesBean>();
	/**
	 * Holds only the entry that getView bound most recently; no other method reads it.
	 */
	SalesBean item;

	public ListShopDetailPromotionsAdapter(Context context) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);

	}
	/**
	 * Joins the two sources in order: actives [A1, A2] and members [M1] give the rows A1, A2, M1.
	 * A null or empty source adds nothing, so two nulls leave the list empty.
	 */
	public void setData(LinkedList<SalesBean> actives,LinkedList<SalesBean> members){
		if(list.size()>0){
			list.clear();
		}
		if(actives!=null&&actives.size()>0){
			list.addAll(actives);
		}
		if(members!=null&&members.size()>0){
			list.addAll(members);
		}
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_basic, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_basic_iv);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_basic_name_tv);
			// Text color and tag background do not depend on the position, so they are set once
			// when the row is inflated, and reused rows keep them.
			holder.name.setTextColor(context.getResources().getColor(
					R.color.title));
			holder.image
					.setBackgroundResource(R.drawable.item_tag_activity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);

		// Prefix the name with the active time range when both ends are known
		if (item.type == 0) {
			if (item.activeTimeStart!=null && item.activeTimeEnd!=null) {
				holder.name.setText((item.activeTimeStart == null ? ""
						: item.activeTimeStart)
						+ " ~ "
						+ (item.activeTimeEnd == null ? ""
								: item.activeTimeEnd)
						+ " " + item.name);
			} else {
				holder.name.setText(item.name);
			}

		} else {
            if(item.activeTimeStart!=null && item.activeTimeEnd!=null){
                holder.name.setText((item.activeTimeStart==null?"":item.activeTimeStart) + " ~ "+
                		(item.activeTimeEnd==null?"":item.activeTimeEnd) +" "+ item.name);
            }else {
                holder.name.setText(item.name);
            }
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
	}

	public void destory() {
		if (list != null) {
			list.clear();
			list = null;
		}
		// Runs after the list is nulled, so the attached view re-reads getCount, which is then 0,
		// and stops asking for rows.
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		item = null;
	}
}
