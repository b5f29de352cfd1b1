/*
 * Binds job beans into rows showing a title with head count, a salary range, a description and,
 * only in mode 2, a shop line. setList replaces the list and refreshes. getView reuses rows
 * through a ViewHolder tag and rewrites every view from the bean each time. destory empties the
 * list and then drops the inflater.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvarel.client.bean.JobBean;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.utils.CommonUtil;

import java.util.LinkedList;

/**
 * 招聘岗位列表。mode 1: 某商铺的岗位；mode 2: 附近岗位(另显示商铺名和距离)。
 */
public class RecruitListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	LinkedList<JobBean> list;
	/**
	 * Fixed at construction. Only the value 2 shows the shop line; any other value hides it.
	 */
	int mode;

	public RecruitListAdapter(Context context, int mode) {
		inflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	public void setList(LinkedList<JobBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before setList or after destory, gives zero rows.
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
			convertView = inflater.inflate(R.layout.item_job, null);
			holder.item_job_title_tv = (TextView) convertView.findViewById(R.id.item_job_title_tv);
			holder.item_job_salary_tv = (TextView) convertView.findViewById(R.id.item_job_salary_tv);
			holder.item_job_desc_tv = (TextView) convertView.findViewById(R.id.item_job_desc_tv);
			holder.item_job_shop_tv = (TextView) convertView.findViewById(R.id.item_job_shop_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JobBean item = list.get(position);
		// For example, jdTitle "T" with numberOfPeoPle 3 renders as "T  3人".
		holder.item_job_title_tv.setText(item.jdTitle + "  " + item.numberOfPeoPle + "人");
		// salaryType 1: 月薪；2: 时薪
		holder.item_job_salary_tv.setText(item.salaryFrom + "~" + item.salaryTo + (item.salaryType == 2 ? "元/小时" : "元/月"));
		holder.item_job_desc_tv.setText(item.description);
		if (mode == 2) {
			// A negative distance drops the distance suffix and leaves only the shop name.
			holder.item_job_shop_tv.setText(item.shopName + (item.distance >= 0 ? "  " + CommonUtil.getDistance(item.distance) : ""));
			holder.item_job_shop_tv.setVisibility(View.VISIBLE);
		} else {
			// Visibility is set in both branches because a recycled row may arrive with the shop
			// line still visible.
			holder.item_job_shop_tv.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void destory() {
		list = null;
		notifyDataSetChanged();
		// The list is cleared and observers are notified before the inflater goes, so the zero
		// count stops any further row inflation.
		inflater = null;
	}

	class ViewHolder {
		TextView item_job_title_tv;// 岗位名称和人数
		TextView item_job_salary_tv;// 薪资
		TextView item_job_desc_tv;// 岗位描述
		TextView item_job_shop_tv;// 商铺名和距离
	}
}
