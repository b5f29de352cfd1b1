/*
 * Shows the top-level categories for a city as rows with a name and a tag image, headed by a
 * synthetic all row. The constructor and setData both query TypeDB with the city code, parent "-1"
 * and 1, close the database, and put the all row with id "0" at the front. curIndex marks the
 * selected row with a different background, and imageMap maps each category id to its tag
 * drawable. destory clears the list and map and drops references.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.db.TypeDB;
import com.garvarel.client.ui.R;

import java.util.HashMap;
import java.util.LinkedList;

public class ListBigCategoryImageAdapter extends BaseAdapter {

	private Context context;
	LinkedList<AddressBean> list = null;
	LayoutInflater layoutInflater = null;
	AddressBean item = null;
	/**
	 * getView looks up AddressBean.id in this map, so each row's id needs an entry here.
	 */
	HashMap<String, Integer> imageMap = new HashMap<String, Integer>();
	/**
	 * Position of the highlighted row; 0 is the all row, so the all row starts selected.
	 */
	int curIndex = 0;
	String cityCode;

	public ListBigCategoryImageAdapter(String cityCode, Context context) {
		this.cityCode = cityCode;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		TypeDB db = new TypeDB(context);
		list = db.queryByParnet(cityCode, "-1", 1);
		// The all row is added after the query, so it always sits at position 0, and its id "0"
		// has its own tag in imageMap.
		AddressBean item = new AddressBean();
		item.name = "全部";
		item.id = "0";
		db.destory();
		list.addFirst(item);

		imageMap.put("0", R.drawable.item_category_tag_all);
		imageMap.put("aaf9f128-2925-449e-0540-5e310fe78bed",
				R.drawable.item_category_tag_food);
		imageMap.put("561ee041-c423-5dfc-33d0-0554958995b4",
				R.drawable.item_category_tag_entertainment);
		imageMap.put("9d112a3b-2171-a052-5080-b3251d6606d7",
				R.drawable.item_category_tag_shopping);
		imageMap.put("f9b1e5c5-7e38-ebec-1a4b-ebd7b072020e",
				R.drawable.item_category_tag_women);
		imageMap.put("9765caae-fb77-20d8-9f80-d6ace9d4e081",
				R.drawable.item_category_tag_marrary);
		imageMap.put("66b4218b-c0e0-1d42-cc5a-1a253a739b6b",
				R.drawable.item_category_tag_child);
		imageMap.put("d796b68a-3a57-dffd-1720-150337a7bc1f",
				R.drawable.item_category_tag_sport);
		imageMap.put("9a893d17-1914-1023-cf46-b1f9ac9d59c9",
				R.drawable.item_category_tag_hotel);
		imageMap.put("3f464c7f-6ffe-906f-4990-b286501ac49f",
				R.drawable.item_category_tag_decorate);
		imageMap.put("2be53d13-f9c4-63a4-d00e-ae206aa6659f",
				R.drawable.item_category_tag_car);
		imageMap.put("3f2fb6a2-a462-62a5-2a00-4f3faa027927",
				R.drawable.item_category_tag_life);
		imageMap.put("46fc2666-6632-472f-8790-cd2508e4d07c",
				R.drawable.item_category_tag_scenicspots);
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
			convertView = layoutInflater.inflate(R.layout.item_category_image,
					null);

			holder.name_tv = (TextView) convertView
					.findViewById(R.id.item_category_name_tv);
			holder.image_iv = (ImageView) convertView
					.findViewById(R.id.item_category_tag_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = list.get(position);
		holder.name_tv.setText(item.name);

		// Both branches set the background, so a recycled row loses an old highlight.
		if (position == curIndex) {
			convertView.setBackgroundResource(R.color.line);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}

		holder.image_iv.setBackgroundResource(imageMap.get(item.id));

		return convertView;
	}

	class ViewHolder {
		TextView name_tv;
		ImageView image_iv;
	}

	public void setData(String cityCode) {
		// Reloads only when the city differs or no city is held yet; passing the same code keeps
		// the current list. curIndex is not reset, so the same position stays highlighted in the
		// new list.
		if (this.cityCode == null || this.cityCode.length() == 0
				|| !this.cityCode.equals(cityCode)) {
			this.cityCode = cityCode;
			if (list != null) {
				list.clear();
				list = null;
			}

			TypeDB db = new TypeDB(context);
			list = db.queryByParnet(cityCode, "-1", 1);
			AddressBean item = new AddressBean();
			item.name = "全部";
			item.id = "0";
			db.destory();
			list.addFirst(item);
			notifyDataSetChanged();
		}
	}

	public void destory() {
		if (list != null) {
			list.clear();
			list = null;
		}
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		if (imageMap != null) {
			imageMap.clear();
			imageMap = null;
		}

		cityCode = null;
	}

	/**
	 * Notifying redraws every row, which removes the old highlight and applies the new one.
	 */
	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
		notifyDataSetChanged();
	}
}
