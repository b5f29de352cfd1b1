/*
 * Pages through a list of image paths in a ViewPager, building one page per path and loading its
 * picture through BitmapHelper with a shared display config and callback. Each image view is
 * tagged with its page position. Tapping an image copies every path into the application's
 * fileList and opens ImagesActvity at the tapped position. Because getItemPosition returns
 * POSITION_NONE, every notifyDataSetChanged rebuilds all pages, so the position tags stay in step
 * with the list after setPathList or remove.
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
import com.garvarel.client.ui.ActivityDetailActivity;
import com.garvarel.client.ui.ImagesActvity;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

public class ActivityImageListAdapter extends PagerAdapter{
	
	private LayoutInflater inflater;
	/**
	 * May be null, in which case getCount reports zero pages.
	 */
	public LinkedList<String> pathList;
	
	/**
	 * Page views keyed by position, filled in instantiateItem and looked up by remove;
	 * re-instantiating a position overwrites its entry.
	 */
	public HashMap<Integer,View> viewHashMap = new HashMap<>();
	ActivityDetailActivity activity;
	String item;
	BitmapHelper bmpHelper;
	BitmapDisplayConfig bmpConfig;
	
	/**
	 * The list is created once and then cleared on later taps, so each launch passes exactly the
	 * current paths, and "index" selects the tapped one among them.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageView imageView = (ImageView)v.findViewById(R.id.item_activity_iv);
			int index = (Integer) imageView.getTag();
			Intent intent = new Intent();
			intent.setClass(activity, ImagesActvity.class);
			intent.putExtra("index", index);
			
			MyApplication myApplication = (MyApplication) activity.getApplication();
			if(myApplication.fileList == null){
				myApplication.fileList = new LinkedList<>();
			}else{
				myApplication.fileList.clear();
			}
			
			for(String  item : pathList){
				AttactmentBean attactmentBean = new AttactmentBean();
				attactmentBean.filePath = item;
				myApplication.fileList.add(attactmentBean);
			}
			activity.startActivity(intent);
		}
	};

	public ActivityImageListAdapter(ActivityDetailActivity context){
		this.activity = context;
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
		inflater = LayoutInflater.from(context);
		bmpConfig = new BitmapDisplayConfig();
		// This drawable is shown while a picture is still loading.
		bmpConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.icon_big_empty));
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;  
        ViewPager pViewPager = ((ViewPager) container);  
        pViewPager.removeView(v);  
	}

	public void setPathList(LinkedList<String> pathList){
		this.pathList = pathList;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return pathList == null ? 0 : pathList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override  
    public int getItemPosition(Object object) {  
        // Forces ViewPager to discard and re-create every page on a data change, rather than keep
        // pages whose position tags may be outdated.
        return POSITION_NONE;  
    }  
  
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {  
        View v = inflater.inflate(R.layout.item_image, container, false);
		ImageView imageView = (ImageView)v.findViewById(R.id.item_activity_iv);
		// Overwritten on every call, so it only ever holds the path of the most recently built
		// page.
		item = pathList.get(position);
		imageView.setTag(position);
		imageView.setOnClickListener(onClickListener);
		// A null or empty path gets the placeholder background and no load request.
		if(item == null || item.length() <= 0){
			imageView.setBackgroundResource(R.drawable.ic_empty);
		}else{
			bmpHelper.display(imageView,item,bmpConfig,callBack);
		}
		viewHashMap.put(position, v);
		((ViewPager)container).addView(v, 0);
		return v;
    }
    
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * A loaded picture is center-cropped; a failed load is stretched with FIT_XY and replaced by
	 * the empty placeholder.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>(){
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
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
	
	public void remove(int index,ViewGroup container) {
		// The index must be below the list size. For example, removing 1 from [a, b, c] detaches
		// page 1, leaves [a, c], and the rebuild then tags c's page with position 1.
		if(pathList != null && index < pathList.size()){
			destroyItem(container,index,viewHashMap.get(index));
			pathList.remove(index);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Drops the list and references; afterwards getCount reports zero pages.
	 */
	public void destory(){
		pathList = null;
		notifyDataSetChanged();
		if(viewHashMap != null){
			viewHashMap.clear();
			viewHashMap = null;
		}
		inflater = null;
		activity = null;
		item = null;
		bmpHelper = null;
	}
}
