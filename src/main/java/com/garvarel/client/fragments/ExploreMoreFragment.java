/*
 * Shows a list from ListExploreMoreFragmentAdapter keyed by the saved city code, and tapping an
 * entry opens ShopsActivity with that entry's name. initView reads the code from XmlDB, falling
 * back to a default resource, and creates the adapter only once. setData passes a new code to the
 * adapter only when it differs from the stored one.
 */
package com.garvarel.client.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.garvarel.client.adapters.ListExploreMoreFragmentAdapter;
import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.ShopsActivity;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.XmlDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 更多功能
 */
public class ExploreMoreFragment extends BaseFragment {
	@ViewInject(R.id.explore_more_lv)
	ListView explore_more_lv;
	ListExploreMoreFragmentAdapter listExploreMoreFragmentAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_explore_more, null);
		ViewUtils.inject(this, v);
		
		return v;
	}
	
	String cityCode;

	@Override
	protected void initView() {
		super.initView();	
		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		cityCode = xmlDb.getKeyStringValue("citycode", getString(R.string.default_city_code));
		
		if (listExploreMoreFragmentAdapter == null) {
			listExploreMoreFragmentAdapter = new ListExploreMoreFragmentAdapter(getActivity(), cityCode);
		}
		explore_more_lv.setAdapter(listExploreMoreFragmentAdapter);
		
		// Runs on every initView, so an adapter kept from an earlier view gets the currently saved
		// code.
		listExploreMoreFragmentAdapter.setCityCode(cityCode);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		explore_more_lv.setOnItemClickListener(onItemClick);
	}
	
	OnItemClickListener onItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is cast to AddressBean, and only its name is passed on, as the "name"
			// extra.
			AddressBean addressBean = (AddressBean) listExploreMoreFragmentAdapter.getItem(position);
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShopsActivity.class);
			intent.putExtra("name", addressBean.name);
			startActivity(intent);
		}
		
	}; 
	
	public void setData(String cityCode) {
		// A null or empty stored code always takes the new value, and an equal code changes
		// nothing. Without an attached activity only the field is updated, and initView reads the
		// saved code again anyway.
		if (this.cityCode == null || this.cityCode.length() == 0 || !this.cityCode.equals(cityCode)) {
			this.cityCode = cityCode;
			if (getActivity() != null) {
				listExploreMoreFragmentAdapter.setCityCode(cityCode);
			}
		}
	}
}
