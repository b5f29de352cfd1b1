/*
 * Turns area beans into an array of their names and hands it to the inherited string-spinner
 * setList.
 */
package com.garvarel.client.adapters;

import android.content.Context;

import com.garvarel.client.bean.AddressBean;

import java.util.LinkedList;

/**
 * 灰色主题的区域下拉框，显示 AddressBean.name。
 */
public class SpinnerAddressGrayAdapter extends SpinnerStringAdapter {

	public SpinnerAddressGrayAdapter(Context context) {
		super(context);
	}

	public void setList(LinkedList<AddressBean> areas) {
		// A null list gives an empty array, not null, so the count becomes zero.
		String[] names = new String[areas == null ? 0 : areas.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = areas.get(i).name;
		setList(names);
	}
}
