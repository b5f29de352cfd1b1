/*
 * Drives a swipeable pager of promotion images, one page per ActivityBean, each loaded from its
 * picPath through BitmapHelper with a placeholder icon. Each page's ImageView carries its
 * ActivityBean as a tag, and one shared click listener reads that tag to open the detail screen
 * with the activity id. getItemPosition answers POSITION_NONE for every page, so each
 * notifyDataSetChanged makes the ViewPager discard and rebuild all pages; setActivityList, remove
 * and destory rely on this. viewHashMap remembers the view built for each position so that remove
 * can detach it.
 */
package com.garvarel.client.adapters;

import android.content.Context;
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

import com.garvarel.client.bean.ActivityBean;
import com.garvarel.client.ui.MarketActivityDetailActivity;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 活动翻页
 */
public class  MarketActivityListImageAdapter extends PagerAdapter {
    Context context;

    private LayoutInflater inflater;
    public LinkedList<ActivityBean>  activityList;
    ActivityBean item;
    BitmapHelper bmpHelper;
    /**
     * Keyed by the position a page was built for; instantiateItem overwrites the entry whenever
     * that position is rebuilt.
     */
    public HashMap<Integer, View> viewHashMap = new HashMap<Integer, View>();
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is attached to the ImageView itself, and findViewById also matches the
            // view it is called on, so this returns the clicked view.
            ImageView image = (ImageView) view.findViewById(R.id.item_activity_iv);
            ActivityBean activity = (ActivityBean)image.getTag();
            // A placeholder page (null entry) opens nothing.
            if (activity == null) return;
            Intent intent = new Intent();
            intent.setClass(context,MarketActivityDetailActivity.class);
            intent.putExtra("id",activity.id);
            context.startActivity(intent);
        }
    };
    BitmapDisplayConfig bmpConfig;
    /**
     * On success the bitmap replaces the loading drawable. On failure the page shows the empty
     * icon, cropped to fill the view.
     */
    DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadCompleted(ImageView container, String uri,Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
            super.onLoadCompleted(container, uri, bitmap, config, from);
            container.setImageBitmap(bitmap);
        }
        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
            container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.setImageResource(R.drawable.icon_big_empty);
        }
    };

    public MarketActivityListImageAdapter(Context context) {
        this.context = context;
        bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
        inflater = LayoutInflater.from(context);
        bmpConfig = new BitmapDisplayConfig();
        // Shown in the ImageView while the bitmap is still loading.
        bmpConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.icon_big_empty));
    }
    public void setActivityList(LinkedList<ActivityBean> list){
        // Stores the caller's list itself, not a copy, so a later remove deletes from that same
        // list.
        this.activityList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return (activityList==null?0: activityList.size());
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key object, so a page matches only its own
        // view.
        return view.equals(object);
    }


    @Override
    public Parcelable saveState() {
        // No page state is saved, and restoreState ignores what it is given, so pages are rebuilt
        // from activityList each time.
        return null;
    }
    @Override
    public int getItemPosition(Object object)   {
        // With 3 pages, removing index 1 and notifying leaves 2 pages, and both are
        // re-instantiated from the updated list.
        return POSITION_NONE;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = inflater.inflate(R.layout.item_image, container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.item_activity_iv);
        item =  activityList.get(position);
        // The click listener reads this tag back. A null entry gives a null tag, so that page
        // ignores clicks.
        imageView.setTag(item);
        imageView.setOnClickListener(onClickListener);
        // A null entry, or a null or empty picPath, skips loading and shows the empty icon as the
        // background.
        if((item != null) && (item.picPath != null) && (item.picPath.length() > 0)){
            bmpHelper.display(imageView, item.picPath, bmpConfig, callBack);
        }else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.icon_big_empty);
        }
        // Registered before the view is added, so remove can find it later. The page is inserted
        // at child index 0.
        viewHashMap.put(position, v);
        ((ViewPager) container).addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        ((ViewPager) container).removeView(v);
    }
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    public void remove(int index,ViewGroup container) {
        // An index at or beyond the list size is ignored. Otherwise the page view is detached
        // first, then the entry is dropped and the pager is rebuilt.
        if ((this.activityList != null) && (index < this.activityList.size())) {
           destroyItem(container, index, viewHashMap.get(index));
            this.activityList.remove(index);
            notifyDataSetChanged();
        }
    }
    /**
     * Call last. After the list is nulled, getCount is 0, but instantiateItem or the click
     * listener would fail once inflater and context are null.
     */
    public void destory(){
        activityList = null;
        notifyDataSetChanged();
        if(viewHashMap!=null){
            viewHashMap.clear();
            viewHashMap = null;
        }
        inflater = null;
        context = null;
        item = null;
        bmpHelper = null;
    }
}
