/*
 * A string spinner whose plain rows use title and whose current row uses title_bg_color, both set
 * after the parent's defaults.
 */
package com.garvarel.client.adapters;

import android.content.Context;

import com.garvarel.client.ui.R;

/**
 * 红色主题的下拉框(文字)：选中项为红色。
 */
public class SpinnerStringRedAdapter extends SpinnerStringAdapter {

	public SpinnerStringRedAdapter(Context context) {
		super(context);
		color = R.color.title;
		curColor = R.color.title_bg_color;
	}
}
