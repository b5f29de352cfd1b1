/*
 * Shows the promotion tab: a two-page pager holding a PromotionHotFragment and a
 * PromotionActivityFragment, two tab headers that follow it, and a city selector. The chosen city
 * lives in XmlDB under cityid, cityname and citycode; whenever the held city changes,
 * childLoadData pushes the new cityId to both pages. Header taps only move the pager, and the
 * pager's listener recolours the headers and logs a statistics event, so the highlight follows the
 * page actually shown. onViewCreated writes to area_tv, which initView looks up, so initView must
 * have run before that line.
 */
package com.garvarel.client.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.adapters.PromotionFragmentAdapter;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.staticvalue.ConstInt;
import com.garvarel.client.ui.CitiesActivity;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.XmlDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

/**
 * 促销
 */
public class TabPromotionFragment extends BaseFragment {
    @ViewInject(R.id.tab_promotion_famous_tv)
    TextView tab_promotion_famous_tv;

    @ViewInject(R.id.tab_promotion_famous_tv_line_view)
    View tab_promotion_famous_tv_line_view;

    @ViewInject(R.id.tab_promotion_activity_tv)
    TextView tab_promotion_activity_tv;

    @ViewInject(R.id.tab_promotion_activity_tv_line_view)
    View tab_promotion_activity_tv_line_view;

    @ViewInject(R.id.viewpager)
    HackyViewPager viewpager;

    @ViewInject(R.id.tab_promortion_area_include)
    LinearLayout tab_promortion_area_include;

    /**
     * Looked up inside the area include in initView rather than injected, so it is null until
     * initView runs.
     */
    TextView area_tv;
    /**
     * cityCode is set only from the city picker's result and is saved together with the other two.
     */
    String cityId, cityName, cityCode;

    /**
     * Created once and kept across view re-creations; it uses the child fragment manager, so the
     * pages belong to this fragment.
     */
    PromotionFragmentAdapter fragmentAdapter;
    /**
     * Position 0 is hotFragment and position 1 is activityFragment, matching tabIndex and the two
     * header taps.
     */
    LinkedList<BaseFragment> fragmentList = null;
    PromotionHotFragment hotFragment;
    PromotionActivityFragment activityFragment;

    /**
     * Page currently shown; btnClick compares against it so a tap on the current tab does nothing.
     */
    int tabIndex = 0;

    @OnClick({R.id.tab_promotion_famous_ll, R.id.tab_promotion_activity_ll, R.id.tab_promortion_area_include})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.tab_promotion_famous_ll:
                // Only changes the page; the header colours change when the listener's
                // onPageSelected fires.
                if (tabIndex != 0) {
                    tabIndex = 0;
                    viewpager.setCurrentItem(tabIndex);
                }
                break;
            case R.id.tab_promotion_activity_ll:
                if (tabIndex != 1) {
                    tabIndex = 1;
                    viewpager.setCurrentItem(tabIndex);
                }
                break;
            case R.id.tab_promortion_area_include:
                // 城市
                Intent cityIntent = new Intent(getActivity(), CitiesActivity.class);
                // Passes the current city to the picker; the extra is left out when no city is
                // held.
                if (cityId != null) {
                    cityIntent.putExtra("cityid", cityId);
                }
                // REQUEST_CITIESACTIVITY_CODE comes back through onActivityResult; only
                // RESULT_VALUECHANGED_CODE with data changes the city.
                startActivityForResult(cityIntent, ConstInt.REQUEST_CITIESACTIVITY_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // xUtils fills the @ViewInject fields and binds the two tab rows and the area view to
        // btnClick.
        View v = inflater.inflate(R.layout.fragment_tab_promotion, null);
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView, run by super.onViewCreated, reads the stored city, so the held one is kept first.
        String heldCityId = cityId;
        super.onViewCreated(view, savedInstanceState);

        XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
        String tmpCityId = xmlDb.getKeyStringValue(
                "cityid", getString(R.string.default_city_id));
        // A null held city, on first creation or after destoryRes, simply adopts the stored one.
        // Otherwise a stored city that differs, for example held A and stored B, means it changed
        // while the view was gone, so cityId becomes B and the pages reload.
        if (heldCityId == null) {
            cityId = tmpCityId;
        } else if (!tmpCityId.equals(heldCityId)) {
            cityId = tmpCityId;
            childLoadData();
        }
        // The displayed name is read again from storage, with default_city_name as the fallback.
        cityName = xmlDb.getKeyStringValue("cityname",
                getString(R.string.default_city_name));
        area_tv.setText(cityName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
        cityId = xmlDb.getKeyStringValue(
                "cityid", getString(R.string.default_city_id));
        cityName = xmlDb.getKeyStringValue("cityname",
                getString(R.string.default_city_name));
        MyApplication app = (MyApplication) getActivity().getApplication();
        // An empty stored id falls back to the city held by the application.
        if (cityId == null || cityId.length() == 0) {
            cityId = app.cityId;
            cityName = app.cityName;
        }

        // The adapter and pages are reused when the view is rebuilt; the list is rebuilt only when
        // it is null or empty, and only then are hotFragment and activityFragment assigned.
        if (fragmentAdapter == null) {
            fragmentAdapter = new PromotionFragmentAdapter(
                    getChildFragmentManager());
        }

        if (fragmentList == null || fragmentList.size() == 0) {
            fragmentList = new LinkedList<BaseFragment>();
            hotFragment = new PromotionHotFragment();
            fragmentList.add(hotFragment);
            activityFragment = new PromotionActivityFragment();
            fragmentList.add(activityFragment);
        }

        fragmentAdapter.setData(null, fragmentList);
        viewpager.setAdapter(fragmentAdapter);
        // A rebuilt view always starts on the first page.
        tabIndex = 0;

        area_tv = (TextView) tab_promortion_area_include
                .findViewById(R.id.down_select_name_tv);

        setTabColor(tabIndex);
        viewpager.setCurrentItem(tabIndex);

        if (getActivity() != null) {
            MyApplication application = (MyApplication) getActivity().getApplication();
            if (application != null) {
                // Logs the event at index 5 of the paired id and name arrays.
                BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[5], getResources().getStringArray(R.array.bd_statistic_name_arr)[5]);
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Swipes and header taps both end in onPageSelected, which keeps tabIndex and the header
        // colours in step.
        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            tabIndex = position;
            setTabColor(tabIndex);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    void setTabColor(int index) {
        int bd_statistics;
        // Index 0 highlights the first header and its underline and logs slot 5; any other index
        // highlights the second header and logs slot 20.
        if (index == 0) {
            tab_promotion_famous_tv.setTextColor(getActivity().getResources().getColor(R.color.title_bg_color));
            tab_promotion_activity_tv.setTextColor(getActivity().getResources().getColor(R.color.text_contnet));
            tab_promotion_famous_tv_line_view.setBackgroundResource(R.color.title_bg_color);
            tab_promotion_activity_tv_line_view.setBackgroundResource(R.color.transparent);
            bd_statistics=5;
        } else {
            tab_promotion_famous_tv.setTextColor(getActivity().getResources().getColor(R.color.text_contnet));
            tab_promotion_activity_tv.setTextColor(getActivity().getResources().getColor(R.color.title_bg_color));
            tab_promotion_famous_tv_line_view.setBackgroundResource(R.color.transparent);
            tab_promotion_activity_tv_line_view.setBackgroundResource(R.color.title_bg_color);
            bd_statistics=20;
        }
        if (getActivity() != null) {
            MyApplication application = (MyApplication) getActivity().getApplication();
            if (application != null) {
                BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[bd_statistics],
                        getResources().getStringArray(R.array.bd_statistic_name_arr)[bd_statistics]);
            }
        }
    }

    @Override
    public void destoryRes() {
        super.destoryRes();
        // With cityId null, the next onViewCreated adopts the stored city without reloading; with
        // the page references null, childLoadData skips those pages.
        cityId = null;
        cityName = null;
        hotFragment = null;
        activityFragment = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ConstInt.REQUEST_CITIESACTIVITY_CODE:
                // Ignored unless the picker reports a change and returns data; the three values
                // are then shown, saved to XmlDB so the next view creation reads them, and pushed
                // to the pages.
                if (resultCode == ConstInt.RESULT_VALUECHANGED_CODE && data != null) {
                    cityId = data.getStringExtra("cityid");
                    cityName = data
                            .getStringExtra("cityname");
                    cityCode = data
                            .getStringExtra("citycode");

                    area_tv.setText(cityName);
                    XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
                    xmlDb.saveKey("cityid", cityId);
                    xmlDb.saveKey("cityname", cityName);
                    xmlDb.saveKey("citycode", cityCode);

                    childLoadData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据
     */
    void childLoadData() {
        // Each page is skipped while its reference is null, for example after destoryRes.
        if (hotFragment != null) {
            hotFragment.setData(cityId);
        }
        if (activityFragment != null) {
            activityFragment.setData(cityId);
        }
    }
}
