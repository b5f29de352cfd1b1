/*
 * Shows a four-page ViewPager of child list fragments under a title bar that holds a city
 * selector, a search entry, a scan button and a "more" tab. The city id, name and code are read
 * from XmlDB when the view is created. When the city picker returns a changed result, they are
 * replaced, saved back and pushed to the child pages through childLoadData. Page changes, whether
 * from swipes or from the "more" button, update tabIndex and the styling of the "more" indicator.
 * Choosing an item from the category list stores its type and reloads the child pages in the same
 * way.
 */
package com.garvarel.client.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.adapters.ListBigCategoryImageAdapter;
import com.garvarel.client.adapters.TabExploreFragmentAdapter;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.garvarel.client.ui.CitiesActivity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.SeekListActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.XmlDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

/**
 * 活动frgment
 * 
 */
public class TabExploreFragment extends BaseFragment {
	/** ViewPager*/
	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	/**
	 * Search bar; a click opens SeekListActivity and logs a statistics event.
	 */
	@ViewInject(R.id.title_search_ll)
	LinearLayout title_search_ll;
	/** 适配*/
	TabExploreFragmentAdapter fragmentAdapter = null;
	/** Card中供切换的Fragment*/
	LinkedList<BaseFragment> fragmentList = null;
	/**
	 * Page at index 2 of the pager; created once in initView.
	 */
	ExploreJobsFragment josFragment;
	/** 限时抢fragment*/
	ExploreSpecialOfferFragment specialOfferFragment;
	/** 推荐fragment*/
	ExploreSalesFragment salesFragment;
	/** 附近fragment*/
	ExploreMoreFragment moreFragment;
	/**
	 * City currently shown; onViewCreated compares it with the stored value to decide whether the
	 * category selection must be reset.
	 */
	String cityId;
	String cityName;
	/**
	 * Passed only to moreFragment; the other three pages receive cityId and typeId instead.
	 */
	String cityCode;
	/**
	 * Selected category; null means no category. It is cleared whenever the city changes.
	 */
	String typeId;
	String typeName;
	@ViewInject(R.id.title_area_include)
	LinearLayout title_area_include;
	/** 标题区域*/
	TextView area_tv;
	/** 二维码图标*/
	@ViewInject(R.id.explore_indictor_btn)
	Button explore_indictor_btn;
	/** 附近ImageView*/
	@ViewInject(R.id.explore_indictor_more_iv)
	ImageView explore_indictor_more_iv;
	/** 附近下面的指示线*/
	@ViewInject(R.id.explore_indictor_more_line_view)
	View explore_indictor_more_line_view;
	/** 分类listview*/
	ListView category_listview;
	/** 分类list适配*/
	ListBigCategoryImageAdapter categoryAdapter;
	/** 索引值*/
	int tabIndex;
	@OnClick({ R.id.explore_indictor_more_rl, R.id.title_search_ll, R.id.explore_indictor_btn, R.id.title_area_include })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.explore_indictor_more_rl:
			// 附近按钮事件
			if (tabIndex != 3) {
				// tabIndex is set before switching, so repeated taps while already on page 3 do
				// nothing; onPageSelected sets it again and restyles the indicator.
				tabIndex = 3;
				viewpager.setCurrentItem(3);
			}
			break;
		case R.id.title_area_include:
			// 区域切换
			Intent cityIntent = new Intent(this.getActivity(), CitiesActivity.class);
			// The extra is omitted until a city is known; onViewCreated always fills cityId from
			// XmlDB or the default.
			if (cityId != null) {
				cityIntent.putExtra("cityid", cityId);
			}
			// REQUEST_CITIESACTIVITY_CODE is matched in onActivityResult, which accepts only
			// RESULT_VALUECHANGED_CODE with non-null data.
			startActivityForResult(cityIntent, ConstInt.REQUEST_CITIESACTIVITY_CODE);
			break;
		case R.id.explore_indictor_btn:
			Intent capturIntent = new Intent();
			capturIntent.setClass(this.getActivity(), CaptureActivity.class);
			startActivity(capturIntent);
			break;
		case R.id.title_search_ll:
			{
				Intent intent = new Intent();
				intent.setClass(this.getActivity(), SeekListActivity.class);
				// Statistics are logged only while the fragment is attached. Index 12 is read from
				// the id array and the name array alike, so the two arrays must stay parallel.
				if (getActivity() != null) {
					MyApplication application = (MyApplication)getActivity().getApplication();
					if (application != null) {
						BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[12], getResources().getStringArray(R.array.bd_statistic_name_arr)[12]);
					}
				}
				startActivity(intent);
			}
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_tab_explore, null);
		// Fills the @ViewInject fields and binds btnClick; initView and initListener depend on
		// these fields being set.
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	protected void initParams() {
		super.initParams();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		super.initView();
		// The name label sits inside the included title layout, so it is looked up there rather
		// than injected.
		area_tv = (TextView) title_area_include.findViewById(R.id.down_select_name_tv);
		// The page list is built only once, so a recreated view reuses the same child fragments
		// instead of adding others. Pages: 0 sales, 1 special offers, 2 jobs, 3 more (the index
		// btnClick and setIndictorState use).
		if (fragmentList == null || fragmentList.size() == 0) {
			fragmentList = new LinkedList<BaseFragment>();
			salesFragment = new ExploreSalesFragment();
			fragmentList.add(salesFragment);
			specialOfferFragment = new ExploreSpecialOfferFragment();
			fragmentList.add(specialOfferFragment);
			josFragment = new ExploreJobsFragment();
			fragmentList.add(josFragment);
			if (moreFragment == null) {
				moreFragment = new ExploreMoreFragment();
			}
			fragmentList.add(moreFragment);
		}
		// The adapter is also kept across view recreation. It uses the child fragment manager, so
		// the pages belong to this fragment.
		if (fragmentAdapter == null) {
			fragmentAdapter = new TabExploreFragmentAdapter(getChildFragmentManager(), fragmentList);
		}
		viewpager.setAdapter(fragmentAdapter);
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Keeps tabIndex and the indicator in step with swipes.
		viewpager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		// Falls back to the resource defaults when nothing has been saved yet; these are the same
		// keys TabMarketsFragment reads and writes.
		String tmpCityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
		cityName = xmlDb.getKeyStringValue("cityname", getString(R.string.default_city_name));
		
		area_tv.setText(cityName);
		// On first creation cityId is null, so it is filled in. If cityId was "A" and the stored
		// id is now "B", the code and category are reset; if it is still "A", nothing changes.
		if (cityId == null || !tmpCityId.equals(cityId)) {
			cityId = tmpCityId;
			cityCode = xmlDb.getKeyStringValue("citycode", getString(R.string.default_city_code));
			typeName = null;
			typeId = null;
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstInt.REQUEST_CITIESACTIVITY_CODE:
			// Other result codes, or a null intent, leave the current city untouched.
			if (resultCode == ConstInt.RESULT_VALUECHANGED_CODE && data != null) {
				cityId = data.getStringExtra("cityid");
				cityName = data.getStringExtra("cityname");
				cityCode = data.getStringExtra("citycode");
				XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
				// Persisting the choice lets the next onViewCreated, here or in
				// TabMarketsFragment, see the same city.
				xmlDb.saveKey("cityid", cityId);
				xmlDb.saveKey("cityname", cityName);
				xmlDb.saveKey("citycode", cityCode);
				
				area_tv.setText(cityName);
				childLoadData(true);
				typeId = null;
				typeName = null;
			}
			break;
		}
	}

	/** viewpager的滑页监听*/
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			// Fires for both swipes and setCurrentItem calls.
			tabIndex = index;
			setIndictorState(tabIndex);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	/**
	 * 设置当前页的显示状态
	 * */
	void setIndictorState( int index ){
		// Only page 3 has its own indicator; every other page shows it in the unselected state.
		if(index == 3){
			explore_indictor_more_iv.setBackgroundResource(R.drawable.icon_explore_mored);
			explore_indictor_more_line_view.setBackgroundResource(R.color.title_bg_color);
		}else{
			explore_indictor_more_iv.setBackgroundResource(R.drawable.icon_explore_more);
			explore_indictor_more_line_view.setBackgroundResource(R.color.transparent);
		}
	}
	/**
	 * 子模块请求数据
	 * */
	void childLoadData(boolean isCityChanged){
		// The fragments stay null until initView runs, hence the checks. A list page without a view
		// reloads by itself when its view is built (it compares the stored city).
		if (moreFragment != null) {
			// The "more" page gets only the city code and is updated even without a view; the
			// other pages are updated only when their view exists.
			moreFragment.setData(cityCode);
		}
		if (salesFragment != null && salesFragment.getView() != null) {
			salesFragment.setData(cityId, typeId);
		}
		if (specialOfferFragment != null && specialOfferFragment.getView() != null) {
			specialOfferFragment.setData(cityId, typeId);
		}
		if (josFragment != null && josFragment.getView() != null) {
			josFragment.setData(cityId, typeId);
		}
	}
	/** popweindow*/
	PopupWindow categoryPopupWindow = null;
	/** 点击事件*/
	AdapterView.OnItemClickListener poiItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup is closed before the selection is applied.
			if (categoryPopupWindow.isShowing()) {
				categoryPopupWindow.dismiss();
			}
			AddressBean category = (AddressBean) categoryAdapter.getItem(position);
			// Choosing the category already selected does nothing; a different one stores its id
			// and name, marks it in the adapter and reloads the pages.
			if (!category.name.equals(typeName)) {
				typeId = category.id;
				typeName = category.name;
				categoryAdapter.setCurIndex(position);
				childLoadData(false);
			}
		}
	};
}
