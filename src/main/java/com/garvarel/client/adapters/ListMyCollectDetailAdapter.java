/*
 * Adapter for the favourites list, where one typeNum picks which fields fill the shared row
 * layout. getView binds the picture and the name, info and extra text for that type, and stores
 * the item in the row's holder. Clicking opens the matching detail screen. Long-clicking hands the
 * item to the owning screen's handler for deletion. setList sets the list and its type together.
 */
package com.garvarel.client.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarel.client.bean.CollectListBean;
import com.garvarel.client.ui.ActivityDetailActivity;
import com.garvarel.client.ui.MarketDetailActivity;
import com.garvarel.client.ui.MyCollectPromotionActivity;
import com.garvarel.client.ui.PromotionDetailActivity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.ShopDetailActivity;
import com.dalmeto.foundation.bitmap.BitmapHelper;

import java.util.LinkedList;

/**
 * 我的收藏列表：一行显示其类型的字段；点击打开详情，长按删除
 */
public class ListMyCollectDetailAdapter extends BaseAdapter {

	LayoutInflater layoutInflater = null;
	LinkedList<CollectListBean> list;
	/**
	 * Kind of favourite for the whole list; 1, 2, 3, 4, 5 and 7 are handled, and any other value
	 * shows empty text and opens nothing.
	 */
	int typeNum;
	MyCollectPromotionActivity activity;
	BitmapHelper bmpHelp;

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The holder's bean is refreshed on every bind, so a recycled row opens the item it
			// currently shows.
			CollectListBean bean = ((ViewHolder) v.getTag()).bean;
			Intent intent = null;
			// Types 1, 2, 5 and 7 build an Intent; types 3, 4 and any other value leave it null.
			switch (typeNum) {
			case 1:
				intent = new Intent(activity, MarketDetailActivity.class);
				intent.putExtra("id", bean.id);
				break;
			case 2:
				intent = new Intent(activity, ShopDetailActivity.class);
				intent.putExtra("id", bean.id);
				intent.putExtra("name", bean.shopName);
				break;
			case 5:
				intent = new Intent(activity, PromotionDetailActivity.class);
				intent.putExtra("id", bean.id);
				intent.putExtra("shopid", bean.shopId);
				intent.putExtra("name", bean.shopName);
				break;
			case 7:
				intent = new Intent(activity, ActivityDetailActivity.class);
				intent.putExtra("id", bean.id);
				break;
			}
			// 特惠、工作没有详情页
			if (intent != null)
				activity.startActivityForResult(intent, activity.REQUEST_DETAIL_CODE);
		}
	};

	View.OnLongClickListener onLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// The item goes into activity.curCollect before DELETE_MSG is posted, so it is in
			// place when the message is handled.
			activity.curCollect = ((ViewHolder) v.getTag()).bean;
			activity.handler.sendEmptyMessage(activity.DELETE_MSG);
			return true;
		}
	};

	public ListMyCollectDetailAdapter(MyCollectPromotionActivity activity) {
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		bmpHelp = BitmapHelper.getInstance(activity.getApplicationContext());
	}

	public void setList(LinkedList<CollectListBean> list, int typeNum) {
		this.list = list;
		this.typeNum = typeNum;
		this.notifyDataSetChanged();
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
			convertView = layoutInflater.inflate(R.layout.item_mycollect, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_mycollect_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_mycollect_name_tv);
			holder.info_tv = (TextView) convertView.findViewById(R.id.item_mycollect_info_tv);
			holder.extra_tv = (TextView) convertView.findViewById(R.id.item_mycollect_extra_tv);
			convertView.setTag(holder);
			// The listeners are shared and attached once per new row; they read the current item
			// from the tag, so rebinding needs no new listener.
			convertView.setOnClickListener(onClick);
			convertView.setOnLongClickListener(onLongClick);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectListBean item = list.get(position);
		holder.bean = item;
		// Every field starts empty, so a type that skips a field, such as type 1 with no extra
		// line, clears text left by a recycled row.
		String pic = null, name = "", info = "", extra = "";
		switch (typeNum) {
		case 1:
			pic = item.logo;
			name = nullToEmpty(item.shopName);
			info = nullToEmpty(item.address);
			break;
		case 2:
			pic = item.logo;
			name = nullToEmpty(item.shopName);
			// Example: category "Noodles", 4 stars and average "30" give "Noodles  4分  人均￥30".
			info = nullToEmpty(item.smallCate1Name) + "  " + item.stars + "分  人均￥" + nullToEmpty(item.avgPrice);
			extra = nullToEmpty(item.address) + (item.hasPromotion == 1 ? " 促销" : "") + (item.isDelivery == 1 ? " 送货" : "")
					+ (item.hasRecruitment == 1 ? " 招聘" : "") + (item.isReservation == 1 ? " 预订" : "");
			break;
		case 3:
			pic = item.picPath;
			name = nullToEmpty(item.name);
			info = "￥" + nullToEmpty(item.nowPrice) + "  原价￥" + nullToEmpty(item.oldPrice);
			extra = nullToEmpty(item.address);
			break;
		case 4:
			name = nullToEmpty(item.jdTitle);
			info = nullToEmpty(item.shopName);
			extra = "薪资：" + nullToEmpty(item.salaryFrom) + "-" + nullToEmpty(item.salaryTo) + "  招" + nullToEmpty(item.numberOfPeoPle) + "人"
					+ (item.isProvideFood == 1 ? " 包吃" : "") + (item.isWrap == 1 ? " 包住" : "")
					+ (item.isCommission == 1 ? " 提成" : "");
			break;
		case 5:
			pic = item.picPath;
			name = nullToEmpty(item.name);
			info = nullToEmpty(item.shopName);
			// type 1 shows a discount such as "8折", type 2 a spend-and-cut such as "满100减20" from
			// consume 100 and derate 20, and anything else shows the price.
			if (item.type == 1)
				extra = nullToEmpty(item.discount) + "折";
			else if (item.type == 2)
				extra = "满" + nullToEmpty(item.consume) + "减" + nullToEmpty(item.derate);
			else
				extra = "￥" + nullToEmpty(item.price);
			// An absent or empty start time reads as 全天; otherwise it shows start~end, with （已过期）
			// added when isExpire is 1.
			extra += "  " + (item.activeTimeStart == null || item.activeTimeStart.length() == 0 ? "全天"
					: item.activeTimeStart + "~" + nullToEmpty(item.activeTimeEnd)) + (item.isExpire == 1 ? "（已过期）" : "");
			break;
		case 7:
			pic = item.picPath;
			name = nullToEmpty(item.title);
			info = "主办：" + nullToEmpty(item.host);
			// Status 0 and 1 have their own labels; any other value reads as ended.
			extra = item.status == 0 ? "未开始" : item.status == 1 ? "进行中" : "已结束";
			break;
		}
		holder.name_tv.setText(name);
		holder.info_tv.setText(info);
		holder.extra_tv.setText(extra);
		// Type 4 sets no picture and hides the image; every other type makes it visible again,
		// which matters for recycled rows.
		holder.iv.setVisibility(typeNum == 4 ? View.GONE : View.VISIBLE);
		if (pic != null && pic.length() > 0)
			bmpHelp.display(holder.iv, pic);
		else
			holder.iv.setImageResource(R.drawable.ic_empty);
		return convertView;
	}

	static String nullToEmpty(String str) {
		// Keeps missing fields from appearing as the text "null" in the concatenations above.
		return str == null ? "" : str;
	}

	class ViewHolder {
		ImageView iv;
		TextView name_tv, info_tv, extra_tv;
		CollectListBean bean;
	}

	public void destoryRes() {
		// Emptying the list and notifying first leaves no rows to bind once the activity, inflater
		// and loader are released.
		list = null;
		this.notifyDataSetChanged();
		activity = null;
		layoutInflater = null;
		bmpHelp = null;
	}
}
