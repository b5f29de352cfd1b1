/*
 * A list adapter that shows each shop's promotions as one row with the shop name, its distance,
 * and up to two promotion panels. Each panel shows a type tag, a price or discount line, an active
 * time and a picture. getView inflates a row once, keeps its child views in a ViewHolder, fills
 * them from the bean at that position, and stores the bean in the clickable views' tags. The
 * shared clickListener reads that tag back and starts the matching detail activity. setList
 * supplies the data and triggers a refresh, and destory drops the data and context.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvarel.client.bean.PromitionSaleBean;
import com.garvarel.client.bean.SalesBean;
import com.garvarel.client.ui.GoodsSetDetailActivity;
import com.garvarel.client.ui.PromotionDetailActivity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.ShopDetailActivity;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class ListPromotionSalellAdapter extends BaseAdapter {
	LayoutInflater layoutInflater=null;
	private Context context;
	/**
	 * Row data. It stays null until setList is called, and getCount treats null as an empty list.
	 */
	LinkedList<PromitionSaleBean> list;
	/**
	 * Bean of the row most recently bound by getView. Each call overwrites it.
	 */
	PromitionSaleBean item=null;
	BitmapHelper bmpHelper;
	TextViewLinkUtil textUtil=new TextViewLinkUtil();
	/**
	 * Tag icons indexed by promotion type minus one: type 1 uses the discount icon, 2 the
	 * full-reduction icon and 3 the goods-set icon. getView gives types of 0 or less a transparent
	 * background instead of indexing here.
	 */
	int[] imageTypeArr = new int[] { R.drawable.icon_item_tag_discount,
			R.drawable.icon_item_tag_full_reduction,
			R.drawable.icon_item_tag_goods_set};
	
	/**
	 * Bean read from the tag of the most recently clicked view, replaced on each click.
	 */
	PromitionSaleBean promitionSaleBean;
	/**
	 * One listener shared by the clickable views of every row. It tells them apart by view id and
	 * reads the PromitionSaleBean that getView stored in the clicked view's tag.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.item_promotion_type_iv_fl:
				//直接进入促销详情
				FrameLayout item_promotion_type_iv_fl=(FrameLayout)v.findViewById(R.id.item_promotion_type_iv_fl);
				if(promitionSaleBean!=null){
					promitionSaleBean=null;
				}
				// findViewById on a view returns the view itself when its own id matches, so this
				// is the clicked frame, and its tag is the row bean.
				promitionSaleBean=(PromitionSaleBean) item_promotion_type_iv_fl.getTag();
				// Routing uses the first promotion: type 3 or 0 opens GoodsSetDetailActivity, and
				// any other type opens PromotionDetailActivity. For example, a first promotion of
				// type 2 goes to PromotionDetailActivity.
				if(promitionSaleBean.proList.getFirst().type==3||promitionSaleBean.proList.getFirst().type==0){
					intent.setClass(context, GoodsSetDetailActivity.class);
				}else{
					intent.setClass(context, PromotionDetailActivity.class);
				}
				// The detail screen receives the shop name, the promotion type and id, the shop
				// id, and isEnterShop set to true.
				intent.putExtra("name",promitionSaleBean.shopName);
				intent.putExtra("type", promitionSaleBean.proList.getFirst().type);
				intent.putExtra("isEnterShop", true);
				intent.putExtra("id", promitionSaleBean.proList.getFirst().id);
				intent.putExtra("shopid", promitionSaleBean.id);
				break;
			case R.id.item_promotion_type_iv_ll_fl:
				//直接进入促销详情
				FrameLayout item_promotion_type_iv_ll_fl=(FrameLayout)v.findViewById(R.id.item_promotion_type_iv_ll_fl);
				if(promitionSaleBean!=null){
					promitionSaleBean=null;
				}
				promitionSaleBean=(PromitionSaleBean) item_promotion_type_iv_ll_fl.getTag();
				// Same routing and extras as the first panel, but taken from the last promotion,
				// which in a two-promotion row is the second panel.
				if(promitionSaleBean.proList.getLast().type==3||promitionSaleBean.proList.getLast().type==0){
					intent.setClass(context, GoodsSetDetailActivity.class);
				}else{
					intent.setClass(context, PromotionDetailActivity.class);
				}
				intent.putExtra("name",promitionSaleBean.shopName);
				intent.putExtra("type", promitionSaleBean.proList.getLast().type);
				intent.putExtra("isEnterShop", true);
				intent.putExtra("id", promitionSaleBean.proList.getLast().id);
				intent.putExtra("shopid", promitionSaleBean.id);
				break;
			case R.id.item_promotion_more_promotion_rl:
				//直接进入店铺
				RelativeLayout item_promotion_more_promotion_rl= (RelativeLayout)v.findViewById(R.id.item_promotion_more_promotion_rl);
				if(promitionSaleBean!=null){
					promitionSaleBean=null;
				}
				// getView sets this tag only when the row reports more promotions (hasProCount
				// above zero). The shop page gets the shop id and name.
				promitionSaleBean=(PromitionSaleBean) item_promotion_more_promotion_rl.getTag();
				intent.setClass(context, ShopDetailActivity.class);
				intent.putExtra("id", promitionSaleBean.id);
				intent.putExtra("name", promitionSaleBean.shopName);
				break;
			default:
				break;
			}
			context.startActivity(intent);
		}
	};
	
	/**
	 * Image callback shared by all logo views. A loaded bitmap is shown center-cropped; a failed
	 * load shows the ic_empty placeholder stretched with FIT_XY.
	 */
	DefaultBitmapLoadCallBack<ImageView>callBack=new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}
		
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.ic_empty);
		}
	};
	
	/**
	 * The bitmap helper is obtained from the application context, while the inflater and
	 * startActivity use the context passed in.
	 */
	public ListPromotionSalellAdapter(Context context){
		this.context=context;
		layoutInflater=LayoutInflater.from(this.context);
		bmpHelper=BitmapHelper.getInstance(this.context.getApplicationContext());
	}
	
	/**
	 * Replaces the whole data set and asks attached views to redraw. The list is held, not copied,
	 * so later changes to it show on the next refresh.
	 */
	public void setList(LinkedList<PromitionSaleBean> list){
		this.list=list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setList and after
		// destory.
		return list==null?0:list.size();
	}

	public Object getItem(int position) {
		// Relies on the list view asking only for positions below getCount.
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than beans when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is offered. The child lookups are cached in
		// a ViewHolder stored as the row's tag, so recycled rows skip findViewById.
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_promotion_sale_ll, null);
			holder = new ViewHolder();
			holder.item_promotion_sales_distance_tv= (TextView) convertView.findViewById(R.id.item_promotion_sales_distance_tv);
			holder.item_promotion_sales_shopname_tv= (TextView) convertView.findViewById(R.id.item_promotion_sales_shopname_tv);
			holder.item_promotion_type_iv_fl=(FrameLayout) convertView.findViewById(R.id.item_promotion_type_iv_fl);
			holder.item_promotion_sales_desprition_tv= (TextView) convertView.findViewById(R.id.item_promotion_sales_desprition_tv);
			holder.item_promotion_sales_desprition_tv_ll= (TextView) convertView.findViewById(R.id.item_promotion_sales_desprition_tv_ll);
			holder.item_promotion_sales_time_tv= (TextView) convertView.findViewById(R.id.item_promotion_sales_time_tv);
			holder.item_promotion_sales_time_tv_ll= (TextView) convertView.findViewById(R.id.item_promotion_sales_time_tv_ll);
			holder.item_promotion_sales_discount_tv= (TextView) convertView.findViewById(R.id.item_promotion_sales_discount_tv);
			holder.item_promotion_sales_discount_tv_ll= (TextView) convertView.findViewById(R.id.item_promotion_sales_discount_tv_ll);
			holder.item_promotion_sales_oldprice_tv= (TextView) convertView.findViewById(R.id.item_promotion_sales_oldprice_tv);
			holder.item_promotion_sales_oldprice_tv_ll= (TextView) convertView.findViewById(R.id.item_promotion_sales_oldprice_tv_ll);
			holder.item_promotion_sales_distance_tag_iv= (ImageView) convertView.findViewById(R.id.item_promotion_sales_distance_tag_iv);
			holder.item_promotion_sales_logo_iv= (ImageView) convertView.findViewById(R.id.item_promotion_sales_logo_iv);
			holder.item_promotion_sales_logo_iv_ll= (ImageView) convertView.findViewById(R.id.item_promotion_sales_logo_iv_ll);
			holder.item_promotion_type_iv= (ImageView) convertView.findViewById(R.id.item_promotion_type_iv);
			holder.item_promotion_type_iv_ll= (ImageView) convertView.findViewById(R.id.item_promotion_type_iv_ll);
			holder.item_promotion_sales_logo_iv_v= convertView.findViewById(R.id.item_promotion_sales_logo_iv_v);
			holder.item_promotion_sales_logo_iv_ll_v= convertView.findViewById(R.id.item_promotion_sales_logo_iv_ll_v);
			holder.item_promotion_type_iv_ll_fl= (FrameLayout) convertView.findViewById(R.id.item_promotion_type_iv_ll_fl);
			holder.item_promotion_sales_logo_iv_ll_ll= (LinearLayout) convertView.findViewById(R.id.item_promotion_sales_logo_iv_ll_ll);
			holder.item_promotion_more_promotion_rl= (RelativeLayout) convertView.findViewById(R.id.item_promotion_more_promotion_rl);
			holder.item_promotion_more_promotion_tv= (TextView) convertView.findViewById(R.id.item_promotion_more_promotion_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every view written below may hold values from a recycled row, so each branch sets
		// visibility and text explicitly.
		item = list.get(position);
		if(item!=null){
			holder.item_promotion_sales_shopname_tv.setText(item.shopName);
			//显示距离
			if(item.distance!=-1){
				holder.item_promotion_sales_distance_tag_iv.setVisibility(View.VISIBLE);
				holder.item_promotion_sales_distance_tv.setText(CommonUtil.getDistance(item.distance));
			}else{
				holder.item_promotion_sales_distance_tag_iv.setVisibility(View.GONE);
				holder.item_promotion_sales_distance_tv.setText("");
			}
			// A single promotion hides the second panel, its logo container, the more-promotions
			// bar and both separator views, then fills only the first panel.
			if(item.proList!=null&&item.proList.size()==1){
				
				holder.item_promotion_type_iv_ll_fl.setVisibility(View.GONE);
				holder.item_promotion_sales_logo_iv_ll_ll.setVisibility(View.GONE);
				holder.item_promotion_more_promotion_rl.setVisibility(View.GONE);
				holder.item_promotion_sales_logo_iv_v.setVisibility(View.GONE);
				holder.item_promotion_sales_logo_iv_ll_v.setVisibility(View.GONE);
				
				SalesBean saleBean=item.proList.getFirst();
				
				// The first panel's frame keeps the whole row bean so the click listener can read
				// the shop and its promotions.
				holder.item_promotion_type_iv_fl.setTag(item);
				
				holder.item_promotion_sales_desprition_tv.setText(saleBean.name);
				// Example: type 2 selects imageTypeArr[1], the full-reduction tag.
				if(saleBean.type>0){
					holder.item_promotion_type_iv.setBackgroundResource(imageTypeArr[saleBean.type-1]);
				}else{
					holder.item_promotion_type_iv.setBackgroundResource(R.color.transparent);
				}
				
				// Type 1 shows the discount value followed by 折 and hides the old-price view. Type
				// 2 shows 立减 plus the reduction amount, or blank text when it is null.
				if (saleBean.type == 1) {
					holder.item_promotion_sales_oldprice_tv.setVisibility(View.GONE);
					holder.item_promotion_sales_discount_tv.setText(saleBean.discount+"折");
				} else if (saleBean.type == 2) {
					holder.item_promotion_sales_oldprice_tv.setVisibility(View.GONE);
					if(saleBean.derate!=null){
						// The normalized amount from checkPriceDecimalPoint is written back into
						// the bean, so the bean holds the formatted value afterwards.
						saleBean.derate=CommonUtil.checkPriceDecimalPoint(saleBean.derate);
						holder.item_promotion_sales_discount_tv.setText("立减"+ saleBean.derate);
					}else{
						holder.item_promotion_sales_discount_tv.setText("");
					}
				} else if (saleBean.type == 3) {
					//判断原价
					if(saleBean.price!=null){
						// Type 3 shows the current price after ￥ and, when an old price exists,
						// the old price struck through. Without an old price, that view is hidden
						// and cleared.
						saleBean.price=CommonUtil.checkPriceDecimalPoint(saleBean.price);
						holder.item_promotion_sales_discount_tv.setText("￥"+ saleBean.price);
					}else{
						holder.item_promotion_sales_discount_tv.setText("");
					}
					if(saleBean.oldPrice!=null){
						holder.item_promotion_sales_oldprice_tv.setVisibility(View.VISIBLE);

						saleBean.oldPrice=CommonUtil.checkPriceDecimalPoint(saleBean.oldPrice);
						SpannableString sp=new SpannableString("￥"+saleBean.oldPrice);
						// The strikethrough span covers the whole string, the ￥ sign included.
						textUtil.getStrikethroughSpan(sp, 0, sp.length());
						holder.item_promotion_sales_oldprice_tv.setText(sp);						
					}else{
						holder.item_promotion_sales_oldprice_tv.setVisibility(View.GONE);
						holder.item_promotion_sales_oldprice_tv.setText("");
						
					}
				}
				// A time range appears only when both ends are non-empty. For example, start 10:00
				// and end 22:00 give 10:00~22:00; otherwise the row reads 全天.
				if (saleBean.activeTimeStart != null&& saleBean.activeTimeStart.length() > 0&& saleBean.activeTimeEnd != null&& saleBean.activeTimeEnd.length() > 0) {
					holder.item_promotion_sales_time_tv.setText(saleBean.activeTimeStart+ "~" + saleBean.activeTimeEnd);
				}else{
					holder.item_promotion_sales_time_tv.setText("全天");
				}
				// An empty or null picture path sets the placeholder directly instead of starting
				// a load.
				if (saleBean.picPath != null && saleBean.picPath.length() > 0) {
						bmpHelper.display(holder.item_promotion_sales_logo_iv, saleBean.picPath,callBack);
				}else{
					holder.item_promotion_sales_logo_iv.setImageResource(R.drawable.ic_empty);
				}
				
			}else if(item.proList!=null&&item.proList.size()==2){//如果是两个促销活动类型
				
				// Two promotions show the second panel and its logo container. The first promotion
				// fills the first panel and the last promotion fills the second, using the same
				// per-type rules as the single case.
				holder.item_promotion_type_iv_ll_fl.setVisibility(View.VISIBLE);
				holder.item_promotion_sales_logo_iv_ll_ll.setVisibility(View.VISIBLE);
				// This bar is shown here, but the hasProCount check further down makes the final
				// choice.
				holder.item_promotion_more_promotion_rl.setVisibility(View.VISIBLE);

				// Only the first separator is switched on here; the second follows the
				// more-promotions bar below.
				holder.item_promotion_sales_logo_iv_v.setVisibility(View.VISIBLE);
				
				SalesBean firstSaleBean=item.proList.getFirst();
				SalesBean secondSaleBean=item.proList.getLast();
				
				//店铺活动
				holder.item_promotion_type_iv_fl.setTag(item);
				
				holder.item_promotion_sales_desprition_tv.setText(firstSaleBean.name);
				if(firstSaleBean.type>0){
					holder.item_promotion_type_iv.setBackgroundResource(imageTypeArr[firstSaleBean.type-1]);
				}else{
					holder.item_promotion_type_iv.setBackgroundResource(R.color.transparent);
				}
				
				if (firstSaleBean.type == 1) {
					holder.item_promotion_sales_oldprice_tv.setVisibility(View.GONE);
					holder.item_promotion_sales_discount_tv.setText(firstSaleBean.discount+"折");
				} else if (firstSaleBean.type == 2) {
					holder.item_promotion_sales_oldprice_tv.setVisibility(View.GONE);
					if(firstSaleBean.derate!=null){
						firstSaleBean.derate=CommonUtil.checkPriceDecimalPoint(firstSaleBean.derate);
						holder.item_promotion_sales_discount_tv.setText("立减"+firstSaleBean.derate);
					}else{
						holder.item_promotion_sales_discount_tv.setText("");
					}
				} else if (firstSaleBean.type == 3) {
					//判断原价
					if(firstSaleBean.price!=null){
						firstSaleBean.price=CommonUtil.checkPriceDecimalPoint(firstSaleBean.price);
						holder.item_promotion_sales_discount_tv.setText("￥"+firstSaleBean.price);
					}else{
						holder.item_promotion_sales_discount_tv.setText("");
					}
					if(firstSaleBean.oldPrice!=null){
						holder.item_promotion_sales_oldprice_tv.setVisibility(View.VISIBLE);

						firstSaleBean.oldPrice=CommonUtil.checkPriceDecimalPoint(firstSaleBean.oldPrice);
						SpannableString sp=new SpannableString("￥"+firstSaleBean.oldPrice);
						textUtil.getStrikethroughSpan(sp, 0, sp.length());
						holder.item_promotion_sales_oldprice_tv.setText(sp);
						
					}else{
						holder.item_promotion_sales_oldprice_tv.setVisibility(View.GONE);
						holder.item_promotion_sales_oldprice_tv.setText("");
						
					}
				}
				if (firstSaleBean.activeTimeStart != null&& firstSaleBean.activeTimeStart.length() > 0&& firstSaleBean.activeTimeEnd != null&& firstSaleBean.activeTimeEnd.length() > 0) {
					holder.item_promotion_sales_time_tv.setText(firstSaleBean.activeTimeStart+ "~" + firstSaleBean.activeTimeEnd);
				}else{
					holder.item_promotion_sales_time_tv.setText("全天");
				}
				if (firstSaleBean.picPath != null && firstSaleBean.picPath.length() > 0) {
						bmpHelper.display(holder.item_promotion_sales_logo_iv, firstSaleBean.picPath,callBack);
				}else{
					holder.item_promotion_sales_logo_iv.setImageResource(R.drawable.ic_empty);
				}
				
				// The second panel's frame carries the same row bean; the listener picks the last
				// promotion when this frame is clicked.
				holder.item_promotion_type_iv_ll_fl.setTag(item);
				
				holder.item_promotion_sales_desprition_tv_ll.setText(secondSaleBean.name);
				if(secondSaleBean.type>0){
					holder.item_promotion_type_iv_ll.setBackgroundResource(imageTypeArr[secondSaleBean.type-1]);
				}else{
					holder.item_promotion_type_iv_ll.setBackgroundResource(R.color.transparent);
				}
				
				if (secondSaleBean.type == 1) {
					holder.item_promotion_sales_oldprice_tv_ll.setVisibility(View.GONE);
					holder.item_promotion_sales_discount_tv_ll.setText(secondSaleBean.discount+"折");
				} else if (secondSaleBean.type == 2) {
					holder.item_promotion_sales_oldprice_tv_ll.setVisibility(View.GONE);
					if(secondSaleBean.derate!=null){
						secondSaleBean.derate=CommonUtil.checkPriceDecimalPoint(secondSaleBean.derate);
						holder.item_promotion_sales_discount_tv_ll.setText("立减"+secondSaleBean.derate);
					}else{
						holder.item_promotion_sales_discount_tv_ll.setText("");
					}
				} else if (secondSaleBean.type == 3) {
					//判断原价
					if(secondSaleBean.price!=null){
						secondSaleBean.price=CommonUtil.checkPriceDecimalPoint(secondSaleBean.price);
						holder.item_promotion_sales_discount_tv_ll.setText("￥"+secondSaleBean.price);
					}else{
						holder.item_promotion_sales_discount_tv_ll.setText("");
					}
					if(secondSaleBean.oldPrice!=null){
						holder.item_promotion_sales_oldprice_tv_ll.setVisibility(View.VISIBLE);
						
						secondSaleBean.oldPrice=CommonUtil.checkPriceDecimalPoint(secondSaleBean.oldPrice);
						SpannableString sp=new SpannableString("￥"+secondSaleBean.oldPrice);
						textUtil.getStrikethroughSpan(sp, 0, sp.length());
						holder.item_promotion_sales_oldprice_tv_ll.setText(sp);
						
					}else{
						holder.item_promotion_sales_oldprice_tv_ll.setVisibility(View.GONE);
						holder.item_promotion_sales_oldprice_tv_ll.setText("");
						
					}
				}
				if (secondSaleBean.activeTimeStart != null&& secondSaleBean.activeTimeStart.length() > 0&& secondSaleBean.activeTimeEnd != null&& secondSaleBean.activeTimeEnd.length() > 0) {
					holder.item_promotion_sales_time_tv_ll.setText(secondSaleBean.activeTimeStart+ "~" + secondSaleBean.activeTimeEnd);
				}else{
					holder.item_promotion_sales_time_tv_ll.setText("全天");
				}
				if (secondSaleBean.picPath != null && secondSaleBean.picPath.length() > 0) {
						bmpHelper.display(holder.item_promotion_sales_logo_iv_ll, secondSaleBean.picPath,callBack);
				}else{
					holder.item_promotion_sales_logo_iv_ll.setImageResource(R.drawable.ic_empty);
				}
				
				//更多促销活动
				if(item.hasProCount>0){
					holder.item_promotion_more_promotion_rl.setVisibility(View.VISIBLE);
					holder.item_promotion_sales_logo_iv_ll_v.setVisibility(View.VISIBLE);

					
					holder.item_promotion_more_promotion_tv.setText("还有"+item.hasProCount+"个促销活动在进行中");
					// Only a visible bar is tagged, and the listener reads this tag to open the
					// shop.
					holder.item_promotion_more_promotion_rl.setTag(item);
				}else{
					holder.item_promotion_more_promotion_rl.setVisibility(View.GONE);
					holder.item_promotion_sales_logo_iv_ll_v.setVisibility(View.GONE);
					
				}
				
			}
		}
		
		// The same listener is attached to all three clickable views on every bind, whatever
		// branch ran above.
		holder.item_promotion_type_iv_fl.setOnClickListener(clickListener);
		holder.item_promotion_type_iv_ll_fl.setOnClickListener(clickListener);
		holder.item_promotion_more_promotion_rl.setOnClickListener(clickListener);
		return convertView;
	}
	
	/**
	 * notifyDataSetChanged runs while the list is already null, so attached views see a count of
	 * zero. Afterwards the context and inflater references are dropped.
	 */
	public void destory(){
		list=null;
		notifyDataSetChanged();
		item=null;
		context=null;
		layoutInflater=null;
	}
	
	/**
	 * Cached child views of one row. Fields ending in _ll belong to the second promotion panel,
	 * and the two plain View fields are separators that getView shows or hides.
	 */
	private class ViewHolder {
		TextView item_promotion_sales_desprition_tv;
		TextView item_promotion_sales_time_tv;
		TextView item_promotion_sales_discount_tv;
		TextView item_promotion_sales_oldprice_tv;
		TextView item_promotion_sales_shopname_tv;
		TextView item_promotion_sales_distance_tv;
		ImageView item_promotion_sales_distance_tag_iv;
		ImageView item_promotion_sales_logo_iv;
		FrameLayout item_promotion_type_iv_fl;
		ImageView item_promotion_type_iv;
		
		View item_promotion_sales_logo_iv_v;
		View item_promotion_sales_logo_iv_ll_v;
		
		TextView item_promotion_sales_desprition_tv_ll;
		TextView item_promotion_sales_time_tv_ll;
		TextView item_promotion_sales_discount_tv_ll;
		TextView item_promotion_sales_oldprice_tv_ll;
		ImageView item_promotion_sales_logo_iv_ll;
		LinearLayout item_promotion_sales_logo_iv_ll_ll;
		FrameLayout item_promotion_type_iv_ll_fl;
		ImageView item_promotion_type_iv_ll;
		
		RelativeLayout item_promotion_more_promotion_rl;
		TextView item_promotion_more_promotion_tv;
	}
}
