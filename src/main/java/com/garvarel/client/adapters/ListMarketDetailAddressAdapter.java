/*
 * Shows a short list of strings as rows, each with a tag icon, copyable text and a detail arrow.
 * The icon for each row is picked from imageArr by its position, and only the first row shows the
 * arrow. destoryRes clears and drops the list, notifies observers, then releases the context, the
 * inflater and the icon array.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvarel.client.ui.R;
import com.dalmeto.widget.CopyTextView;

import java.util.LinkedList;

public class ListMarketDetailAddressAdapter extends BaseAdapter {
	
	LayoutInflater layoutInflater = null;
	
	private Context context;
	LinkedList<String> list;
	
	public ListMarketDetailAddressAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	public void setList(LinkedList<String> list) {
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
	/**
	 * Indexed by row position: position 0 gets the address tag icon and position 1 gets the time
	 * tag icon.
	 */
	int[] imageArr = new int[]{R.drawable.item_tag_address,R.drawable.item_tag_time};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.item_basic_ctv, null);
			holder = new ViewHolder();
			holder.name = (CopyTextView) convertView.findViewById(R.id.item_basic_name_ctv);
			holder.item_basic_iv = (ImageView) convertView.findViewById(R.id.item_basic_iv);//标签图标
			holder.item_basic_detail_v = convertView.findViewById(R.id.item_basic_detail_v);//箭头
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.item_basic_iv.setBackgroundResource( imageArr[position]);
		holder.name.setText(list.get(position));
		// Other rows use INVISIBLE rather than GONE, so the arrow still takes its space and the
		// text width matches across rows.
		if(position ==0){
			holder.item_basic_detail_v.setVisibility(View.VISIBLE);
		}else{
			holder.item_basic_detail_v.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * activity destroy resource
	 */
	public void destoryRes() {
		// Clearing before dropping also empties the same list instance for anyone else that holds
		// it.
		if(list != null){
			list.clear();
			list = null;
		}
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		imageArr = null;
	}
	private class ViewHolder{
		CopyTextView name;//名称
		ImageView item_basic_iv;
		View item_basic_detail_v;//详情
	}
}
