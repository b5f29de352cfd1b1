/*
 * Pages through attachment images, one zoomable PhotoView per AttactmentBean, each loaded from its
 * filePath through BitmapHelper. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged rebuilds all pages. viewHashMap records the view built for each position,
 * so remove can detach that view before deleting the entry. destory nulls the list, map, inflater
 * and context, so it has to be the last call.
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvarel.client.bean.AttactmentBean;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewpagerAdapter extends PagerAdapter {
    Context mContext;
    private LayoutInflater inflater;
    /**
     * The list given to the constructor, not a copy. remove deletes from it, so the caller sees
     * the removal.
     */
    public LinkedList<AttactmentBean> fileList;
    AttactmentBean item;
    BitmapHelper bmpHelper;
    public HashMap<Integer, View> viewHashMap = new HashMap<Integer, View>();
    BitmapDisplayConfig bmpConfig;
    /**
     * Successful loads replace the loading drawable. On failure, ic_empty is shown centered at its
     * own size.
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
            container.setScaleType(ImageView.ScaleType.CENTER);
            container.setImageResource(R.drawable.ic_empty);
        }
    };

    public PhotoViewpagerAdapter(Context context, LinkedList<AttactmentBean> pathList) {
        this.mContext = context;
        bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
        inflater = LayoutInflater.from(context);
        this.fileList = pathList;
        bmpConfig = new BitmapDisplayConfig();
        // Shown in the PhotoView until the file's bitmap arrives.
        bmpConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.icon_big_empty));
    }

    @Override
    public int getCount() {
        return (fileList==null?0:fileList.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object that instantiateItem returns.
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
    @Override
    public int getItemPosition(Object object)   {
        // Makes the pager rebuild all pages after each change: removing index 0 of 3 leaves 2
        // pages, recreated from the shortened list.
        return POSITION_NONE;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = inflater.inflate(R.layout.item_photoview, container, false);
        PhotoView imageView = (PhotoView) v.findViewById(R.id.photoview);
        item = fileList.get(position);
        // A null filePath leaves the page blank without a load; an empty path is still passed to
        // BitmapHelper.
        if(item.filePath != null){
            bmpHelper.display(imageView, item.filePath, bmpConfig, callBack);
        }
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

    public void remove(int index, ViewGroup container) {
        // An index equal to or past the size is ignored: with 2 files, remove(2, ...) changes
        // nothing.
        if ((this.fileList != null) && (index < this.fileList.size())) {
            destroyItem(container, index, viewHashMap.get(index));
            this.fileList.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * After this call getCount is 0, but instantiateItem and remove would hit the nulled fields,
     * so nothing else may follow it.
     */
    public void destory(){
        fileList = null;
        notifyDataSetChanged();
        if(viewHashMap!=null){
            viewHashMap.clear();
            viewHashMap = null;
        }

        inflater = null;
        mContext = null;
        item = null;
        bmpHelper = null;
    }
}
