/*
 * Lists goods grouped by type in an expandable list, with each group showing its type name and
 * each child showing a goods name, a count and minus/plus buttons. The buttons carry their
 * GoodsBean in a tag, and the shared numberClick listener changes goodsNumber on that bean in
 * place and then refreshes, so the count lives in the beans of the caller's list. Group and child
 * views are recycled through holders kept in each view's tag.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garvarel.client.bean.GoodsBean;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.bean.TypeGoodsListBean;
import com.garvarel.client.ui.MarketDetailActivity;
import com.garvarel.client.ui.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.LinkedList;

public class ExpandGoodsAdapter extends BaseExpandableListAdapter{

	private Context context;
	LayoutInflater layoutInflater = null;
	LinkedList<TypeGoodsListBean> list;
	TypeGoodsListBean groudItem;
	GoodsBean childItem = null;
	
	public ExpandGoodsAdapter(Context context){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void setList(LinkedList<TypeGoodsListBean> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose goodsList is null counts as having no children.
		return list.get(groupPosition).goodsList == null ? 0 : list.get(groupPosition).goodsList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).goodsList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0, and hasStableIds returns false to match.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView == null){
			holder = new GroupViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_single_tv_item_layout, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.list_single_tv_name_tv);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		// Kept in a field holding only the last bound group.
		groudItem = list.get(groupPosition);
		holder.name_tv.setText(groudItem.typeName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView == null){
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_goods, null);
			holder.item_goods_name_tv = (TextView) convertView.findViewById(R.id.item_goods_name_tv);
			holder.item_goods_number_tv = (TextView) convertView.findViewById(R.id.item_goods_number_tv);
			holder.item_goods_subtract_btn = (Button) convertView.findViewById(R.id.item_goods_subtract_btn);
			holder.item_goods_plus_btn = (Button) convertView.findViewById(R.id.item_goods_plus_btn);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The bean is tagged onto the name view and both buttons, so numberClick can change the
		// right item.
		childItem = list.get(groupPosition).goodsList.get(childPosition);
		holder.item_goods_name_tv.setTag(childItem);
		// Logs the goods name joined to its type name each time a child is bound.
		LogUtils.e(childItem.goodsName+childItem.typeName);
		holder.item_goods_name_tv.setText(childItem.goodsName);
		// A count of 0 hides the number; a count of 3 shows "3".
		if(childItem.goodsNumber == 0){
			holder.item_goods_number_tv.setVisibility(View.GONE);
		}else{
			holder.item_goods_number_tv.setText(childItem.goodsNumber+"");
			holder.item_goods_number_tv.setVisibility(View.VISIBLE);
		}
		holder.item_goods_subtract_btn.setTag(childItem);
		holder.item_goods_plus_btn.setTag(childItem);
		holder.item_goods_subtract_btn.setOnClickListener(numberClick);
		holder.item_goods_plus_btn.setOnClickListener(numberClick);
		return convertView;
	}
	
	/**
	 * Changes the tapped bean directly. Minus stops at zero, so tapping it at 1 gives 0 and hides
	 * the number, while tapping it at 0 neither changes the count nor refreshes. Plus always
	 * increments and refreshes.
	 */
	View.OnClickListener numberClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GoodsBean goodsBean = (GoodsBean) v.getTag();
			switch (v.getId()) {
			case R.id.item_goods_subtract_btn:
				if(goodsBean.goodsNumber > 0){
					goodsBean.goodsNumber--;
					notifyDataSetChanged();
				}
				break;
			case R.id.item_goods_plus_btn:
				goodsBean.goodsNumber++;
				notifyDataSetChanged();
				break;
			default:
				break;
			}
			
		}
	};
		
	View.OnClickListener itemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView name_tv = (TextView) v.findViewById(R.id.list_single_tv_name_tv);
			ShopBean item = (ShopBean) name_tv.getTag();
			Intent intent = new Intent(context,MarketDetailActivity.class);
			intent.putExtra("id", item.id);
			context.startActivity(intent);
		}
	};
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Child rows are not selectable; clicks are handled only by their buttons.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class GroupViewHolder{
		TextView name_tv;
	}
	
	class ChildViewHolder{
		TextView item_goods_name_tv;
		TextView item_goods_number_tv;
		Button item_goods_subtract_btn;
		Button item_goods_plus_btn;
	}
	
	/**
	 * setList keeps the caller's list object, so clear() empties that list as well before dropping
	 * the references.
	 */
	public void destory(){
		if(list != null){
			list.clear();
		}
		list = null;
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		groudItem = null;
		childItem = null;
	}

}
