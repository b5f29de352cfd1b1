/*
 * Displays comments as list rows, setting a rating icon from the comment type and filling user
 * name, average price, creation time and content. Row views are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.CommentBean;
import com.garvarel.client.ui.R;

import java.util.LinkedList;

public class CommentDetailListAdapter extends BaseAdapter{
	
	LayoutInflater inflate;
	Context context;
	/**
	 * Null until setList, and getCount treats null as empty.
	 */
	LinkedList<CommentBean> list = null; 
	CommentBean item = null;
	
	public CommentDetailListAdapter(Context context){
		this.context = context;
		inflate = LayoutInflater.from(context);
	}
	
	public void setList(LinkedList<CommentBean> list){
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_comment_detail_listview, null);
			holder.comment_type_iv = (ImageView) convertView.findViewById(R.id.comment_type_iv);
			holder.comment_user_tv = (TextView) convertView.findViewById(R.id.comment_user_tv);
			holder.comment_avgprice_tv = (TextView) convertView.findViewById(R.id.comment_avgprice_tv);
			holder.comment_createtime_tv = (TextView) convertView.findViewById(R.id.comment_createtime_tv);
			holder.comment_content_tv = (TextView) convertView.findViewById(R.id.comment_content_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);
		// A null entry skips binding and the row is returned unchanged.
		if(item != null){
			// Types 1, 2 and 3 pick the good, common and bad icons; any other value leaves the
			// icon as it is.
			switch (item.discussType) {
			case 1:
				holder.comment_type_iv.setImageResource(R.drawable.icon_comment_good_solid);
				break;
			case 2:
				holder.comment_type_iv.setImageResource(R.drawable.icon_comment_common_solid);
				break;
			case 3:
				holder.comment_type_iv.setImageResource(R.drawable.icon_comment_bad_solid);
				break;
			default:
				break;
			}
			// A null price shows "/" after the currency sign; a price of 35 shows "人均消费：￥35".
			holder.comment_avgprice_tv.setText(item.avgPrice == null ? "人均消费：￥/" : "人均消费：￥" + item.avgPrice);
			holder.comment_user_tv.setText(item.userName);
			holder.comment_createtime_tv.setText(item.createTime);
			holder.comment_content_tv.setText(item.content);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView comment_type_iv;
		TextView comment_user_tv;
		TextView comment_avgprice_tv;
		TextView comment_createtime_tv;
		TextView comment_content_tv;
	}
	
	/**
	 * Drops the list and references, so getCount reports zero afterwards.
	 */
	public void destory(){
		list = null;
		notifyDataSetChanged();
		context = null;
		inflate = null;
		item = null;
	}

}
