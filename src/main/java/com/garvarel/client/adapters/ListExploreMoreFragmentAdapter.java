/*
 * Lists the top-level categories for a city, each row with its name, a fixed description line and
 * an icon. imageMap turns a category id into an index shared by contentArr and imgArr, so the two
 * arrays must stay in the same order. The constructor and setCityCode load rows from TypeDB with
 * the city code, parent "-1" and 1, closing the database after each query; no all row is added
 * here. destory clears and drops everything.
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

public class ListExploreMoreFragmentAdapter extends BaseAdapter {

	LayoutInflater layoutInflater = null;
	/**
	 * Icons in index order; entry i belongs with contentArr[i] through the index stored in
	 * imageMap.
	 */
	int[] imgArr = { R.drawable.icon_item_tab_near_food,
			R.drawable.icon_item_tab_near_entertainment,
			R.drawable.icon_item_tab_near_hotel,
			R.drawable.icon_item_tab_near_shoping,
			R.drawable.icon_item_tab_near_sport,
			R.drawable.icon_item_tab_near_women,
			R.drawable.icon_item_tab_near_marray,
			R.drawable.icon_item_tab_near_child,
			R.drawable.icon_item_tab_near_life,
			R.drawable.icon_item_tab_near_car,
			R.drawable.icon_item_tab_near_decoration,
			R.drawable.icon_item_tab_near_scsenic_spot };
	HashMap<String, Integer> imageMap = new HashMap<String, Integer>();
	LinkedList<AddressBean> list = null;
	String cityCode;
	Context mContext;
	AddressBean item;
	/**
	 * Description lines indexed the same way as imgArr; both arrays hold twelve entries, indices 0
	 * to 11.
	 */
	String[] contentArr = {
			"本帮江浙菜、小吃快餐、川菜、西餐",
			"KTV、电影院、洗浴、桌面游戏",
			"经济型酒店、精品酒店、五星级酒店、四星级酒店",
			"超市、综合商场、服饰鞋包、数码产品",
			"游泳馆、健身中心、瑜伽、篮球场",
			"美发、美容/SPA、瘦身纤体、美甲",
			"婚纱摄影、婚纱礼服、婚宴、婚礼策划",
			"幼儿教育、亲子摄影、亲子游乐、孕产护理",
			"医院、宠物、物流快递、家政",
			"停车场、加油站、维修保养、驾校",
			"装修设计、建材、家具家居、家用电器",
			"展馆、自然风光、古迹/宗教、大学" };

	public ListExploreMoreFragmentAdapter(Context context, String cityCode) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.cityCode = cityCode;
		TypeDB db = new TypeDB(context);
		list = db.queryByParnet(cityCode, "-1", 1);
		db.destory();
		// Each id maps to an array index rather than a drawable, e.g. the id stored with 3 picks
		// contentArr[3] and imgArr[3]. Each index from 0 to 11 appears exactly once.
		imageMap.put("aaf9f128-2925-449e-0540-5e310fe78bed", 0);
		imageMap.put("561ee041-c423-5dfc-33d0-0554958995b4", 1);
		imageMap.put("9d112a3b-2171-a052-5080-b3251d6606d7", 3);
		imageMap.put("f9b1e5c5-7e38-ebec-1a4b-ebd7b072020e", 5);
		imageMap.put("9765caae-fb77-20d8-9f80-d6ace9d4e081", 6);
		imageMap.put("66b4218b-c0e0-1d42-cc5a-1a253a739b6b", 7);
		imageMap.put("d796b68a-3a57-dffd-1720-150337a7bc1f", 4);
		imageMap.put("9a893d17-1914-1023-cf46-b1f9ac9d59c9", 2);
		imageMap.put("3f464c7f-6ffe-906f-4990-b286501ac49f", 10);
		imageMap.put("2be53d13-f9c4-63a4-d00e-ae206aa6659f", 9);
		imageMap.put("3f2fb6a2-a462-62a5-2a00-4f3faa027927", 8);
		imageMap.put("46fc2666-6632-472f-8790-cd2508e4d07c", 11);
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
			convertView = layoutInflater.inflate(
					R.layout.item_explore_more_fragment_list, null);

			holder.item_explore_fragment_name_tv = (TextView) convertView
					.findViewById(R.id.item_explore_fragment_name_tv);
			holder.item_explore_fragment_content_tv = (TextView) convertView
					.findViewById(R.id.item_explore_fragment_content_tv);
			holder.item_explore_fragment_iv = (ImageView) convertView
					.findViewById(R.id.item_explore_fragment_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = list.get(position);
		holder.item_explore_fragment_name_tv.setText(item.name);
		// One lookup feeds both the text and the icon, so a row's description and picture always
		// come from the same index.
		holder.item_explore_fragment_content_tv
				.setText(contentArr[(imageMap.get(item.id))]);
		holder.item_explore_fragment_iv
				.setBackgroundResource(imgArr[(imageMap.get(item.id))]);

		return convertView;
	}

	public void setCityCode(String cityCode) {
		// Reloads only when the city differs or none is held yet.
		if (this.cityCode == null || this.cityCode.length() == 0
				|| !this.cityCode.equals(cityCode)) {
			this.cityCode = cityCode;
			// The query needs a context, so after destory only cityCode is updated and the list
			// stays null.
			if (mContext != null) {
				if (list != null) {
					list.clear();
					list = null;
				}

				TypeDB db = new TypeDB(mContext);
				list = db.queryByParnet(cityCode, "-1", 1);
				db.destory();
				notifyDataSetChanged();
			}
		}
	}

	class ViewHolder {
		TextView item_explore_fragment_name_tv,
				item_explore_fragment_content_tv;
		ImageView item_explore_fragment_iv;
	}

	/**
	 * The list is cleared before notifying so attached views show no rows; then the context,
	 * inflater, map and both arrays are released.
	 */
	public void destory() {
		if (list != null) {
			list.clear();
			list = null;
		}
		notifyDataSetChanged();
		mContext = null;
		layoutInflater = null;
		if (imageMap != null) {
			imageMap.clear();
			imageMap = null;
		}
		item = null;
		contentArr = null;
		imgArr = null;
	}

}
