/*
 * Reuses the big-category adapter; its constructor overwrites curColor with title_bg_color after
 * the parent constructor has run.
 */
package com.garvarel.client.adapters;

import android.content.Context;

import com.garvarel.client.ui.R;

/**
 * 选择品类：小品类列表(首行为"全部"+大品类名)，选中行文字为红色。
 */
public class ListSmallCateogryAdapter extends ListBigCategoryAdapter {

	public ListSmallCateogryAdapter(Context context) {
		super(context);
		curColor = R.color.title_bg_color;
	}
}
