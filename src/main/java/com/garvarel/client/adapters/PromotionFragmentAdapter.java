/*
 * Supplies fragments and their tab titles to a pager; setData hands in both together. Titles are
 * looked up by the same position as fragments, and any position the title array lacks gets "".
 */
package com.garvarel.client.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalmeto.foundation.ui.base.BaseFragment;

import java.util.LinkedList;

public class PromotionFragmentAdapter extends FragmentPagerAdapter {
	Context mContext;
	LinkedList<BaseFragment> fragmentList = null;
	String[] titleArr = null;

	public PromotionFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(String[] titles,LinkedList<BaseFragment> fragments) {
		this.titleArr = titles;
		this.fragmentList = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return (fragmentList == null ? null : fragmentList.get(position));
	}

	@Override
	public int getCount() {
		return (fragmentList == null ? 0 : fragmentList.size());
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title array may be shorter than the fragment list: with 3 fragments and 2 titles,
		// page 2 gets an empty title.
		return (titleArr == null || position >= titleArr.length ? ""
				: titleArr[position]);
	}

	public void destory() {
		if (fragmentList != null) {
			// Clears the caller's own list, since setData kept the reference rather than a copy.
			fragmentList.clear();
			fragmentList = null;
		}
		notifyDataSetChanged();
		titleArr = null;
		mContext = null;
	}

}
