/*
 * Pager adapter that serves the fragments of the given list by position, in list order. A null
 * list gives zero pages.
 */
package com.garvarel.client.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalmeto.foundation.ui.base.BaseFragment;

import java.util.LinkedList;

/**
 * Pages of the explore tab, in the order of the list given.
 */
public class TabExploreFragmentAdapter extends FragmentPagerAdapter {

	LinkedList<BaseFragment> fragmentList = null;

	public TabExploreFragmentAdapter(FragmentManager fm, LinkedList<BaseFragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance rather than a new one. FragmentPagerAdapter calls this only
		// when the manager does not yet hold a fragment for that page.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}

}
