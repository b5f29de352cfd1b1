/*
 * Feeds a list of BaseFragment pages to a FragmentPagerAdapter; setData replaces the list and
 * refreshes, and a null list reads as zero pages.
 */
package com.garvarel.client.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalmeto.foundation.ui.base.BaseFragment;

import java.util.LinkedList;

public class GuideFragmentAdapter extends FragmentPagerAdapter {

	LinkedList<BaseFragment> fragmentList = null;

	public GuideFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Returns null only while no list is set, a state in which getCount reports zero pages.
		return fragmentList == null ? null : fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}

	public void setData(LinkedList<BaseFragment> fragmentList) {
		this.fragmentList = fragmentList;
		notifyDataSetChanged();
	}

}
