/*
 * Pages a ViewPager through a list of image paths, one inflated ImageView per path, loading each
 * through BitmapHelper with the shared callback below. setPathList and remove change the list and
 * call notifyDataSetChanged; since getItemPosition answers POSITION_NONE, every page is then
 * rebuilt with fresh position tags. A tap copies the whole list into MyApplication.fileList and
 * opens ImagesActvity at the tapped index.
 */
package com.garvarel.client.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvarel.client.application.MyApplication;
import com.garvarel.client.bean.AttactmentBean;
import com.garvarel.client.ui.ImagesActvity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.TodaySaleDetailActivity;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

public class TodaySaleImageListAdapter extends PagerAdapter{

	private LayoutInflater inflater;
	public HashMap<Integer, View> viewHashMap = new HashMap<Integer, View>();
	
	/**
	 * Held by reference: remove deletes from this same list, so the caller's list shrinks too.
	 */
	public LinkedList<String> pathList;
	TodaySaleDetailActivity activity;
	String item;
	BitmapHelper bmpHelper;
	BitmapDisplayConfig bmpConfig;
	
	public TodaySaleImageListAdapter(TodaySaleDetailActivity activity){
		this.activity = activity;
		this.bmpHelper = BitmapHelper.getInstance(activity.getApplicationContext());
		this.inflater = LayoutInflater.from(activity);
		bmpConfig = new BitmapDisplayConfig();
		// Shown while loading; a failed load switches to ic_empty in the callback.
		bmpConfig.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.icon_big_empty));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View)object;
		((ViewPager)container).removeView(v);
		
	}

	public void setPathList(LinkedList<String> list){
		this.pathList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pathList==null ? 0 : pathList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	//让notifyDataSetChanged时所有页面重新创建
	@Override
	public int getItemPosition(Object object) {
		
		// With paths [a, b, c], removing index 1 moves c to index 1; only a rebuild retags its
		// ImageView 1, so a tap opens the right picture.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflater.inflate(R.layout.item_image, container,false);
		ImageView imageView = (ImageView) v.findViewById(R.id.item_activity_iv);
		item = pathList.get(position);
		// The tag is how the shared click listener learns which page was tapped.
		imageView.setTag(position);
		imageView.setOnClickListener(onClickListener);
		
		// A null or empty path skips loading and shows ic_empty at once.
		if(item!=null && item.length()>0){
			bmpHelper.display(imageView, item, bmpConfig, callBack);
		}else{
			imageView.setBackgroundResource(R.drawable.ic_empty);
		}
		
		// Kept so remove can hand this view to destroyItem.
		viewHashMap.put(position, v);
		
		((ViewPager)container).addView(v, 0);
		return v;
	}
	
	

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ImageView imageView = (ImageView)v.findViewById(R.id.item_activity_iv);
			// The listener sits on the ImageView, so findViewById matches the view itself.
			int index = ((Integer)imageView.getTag()).intValue();
			
			Intent intent = new Intent();
			intent.setClass(activity, ImagesActvity.class);
			intent.putExtra("index", index);
			
			
			// Pictures reach the viewer through this shared field, not the intent; clearing it
			// drops entries from an earlier tap.
			MyApplication application = (MyApplication)activity.getApplication();
			if(application.fileList==null){
				application.fileList = new LinkedList<AttactmentBean>();
			}else{
				application.fileList.clear();
			}
			AttactmentBean bean;
			// Empty paths are copied too, so viewer indexes match pager positions.
			for(String path:pathList){
				bean = new AttactmentBean();
				bean.filePath = path;
				application.fileList.add(bean);
			}
			activity.startActivity(intent);
		}
	};

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	public void remove(int index,ViewGroup container){
		
		// A null list or an index at or past the end changes nothing.
		if(pathList==null || index>=pathList.size())
			return;
		
		destroyItem(container, index, viewHashMap.get(index));
		
		pathList.remove(index);
		 notifyDataSetChanged();
	}
	
	public void destory(){
		// Nulled before notify so getCount reports zero and the pager drops its pages; afterwards
		// the adapter cannot build pages, so this must be the last call.
		pathList = null;
		notifyDataSetChanged();
		if(viewHashMap!=null){
			viewHashMap.clear();
			viewHashMap = null;
		}
		inflater = null;
		activity = null;
		item = null;
		bmpHelper = null;
	}
	
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>(){

		@Override
		public void onLoadCompleted(ImageView container, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from){
			// Set after super so these are what stays on the view.
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.setImageBitmap(bitmap);    
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
            container.setImageResource(R.drawable.ic_empty);
            
		}
	};
}
