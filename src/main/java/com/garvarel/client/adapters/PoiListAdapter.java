/*
 * Shows map search results as two-line rows, with the point's name above its address, reusing row
 * views through a ViewHolder. setData takes the caller's list by reference and refreshes the view.
 * destoryRes drops the list, so getCount becomes 0.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.garvarel.client.ui.R;

import java.util.List;

public class PoiListAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater layoutInflater = null;
	List<PoiInfo> poiList;
	
	public PoiListAdapter(Context context) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public void setData(List<PoiInfo> poiList){
		// Not copied, so later changes to the caller's list show only after another
		// notifyDataSetChanged.
		this.poiList = poiList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (poiList == null ? 0 : poiList.size());
	}

	@Override
	public Object getItem(int position) {
		return poiList.get(position);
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
			// obtain the xml view through layout of Inflater.
			convertView = layoutInflater.inflate(R.layout.list_two_tv_item_layout, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.list_two_tv_name_tv);
			holder.describe_tv = (TextView) convertView.findViewById(R.id.list_two_tv_describe_tv);
			// setting tag
			convertView.setTag(holder);
			// Set only when the row is inflated; reused rows already carry this background.
			convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both texts are rewritten on every bind, so a reused row never keeps the previous point's
		// name or address.
		holder.name_tv.setText(poiList.get(position).name);
		holder.describe_tv.setText(poiList.get(position).address);
		
		return convertView;
	}
	
	public void destoryRes(){
		poiList = null;
		// Called after nulling, so the view re-reads a count of 0 before layoutInflater goes away.
		notifyDataSetChanged();
		layoutInflater = null;
		context = null;
	}
	
	class ViewHolder {
		TextView name_tv;
		TextView describe_tv;
	}
}
