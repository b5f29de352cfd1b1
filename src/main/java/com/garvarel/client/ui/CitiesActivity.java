/*
 * Lists every city from the bundled region table in a single-choice list, with the city from the
 * "cityid" extra pre-checked. initParams collects the cities province by province. Tapping a city
 * returns its id, name and code as the activity result and closes the screen.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.db.AddressDB;
import com.garvarel.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 选择城市: 内置地区库里的城市; 选中后返回 2001 及 cityid, cityname, citycode
 */
public class CitiesActivity extends BaseActivity {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.cities_lv)
	ListView cities_lv;

	/**
	 * Positions in this list match the adapter rows, because the names are built from it in the
	 * same order.
	 */
	LinkedList<AddressBean> cities = new LinkedList<AddressBean>();
	String cityId;

	@OnClick(R.id.title_back_btn)
	public void btnClick(View v) {
		exitFunction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cities);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
	}

	@Override
	protected void initParams() {
		cityId = getIntent().getStringExtra("cityid");
		AddressDB db = new AddressDB(this);
		// 各省下的城市
		for (AddressBean province : db.queryByParnet("-1", 1)) {
			cities.addAll(db.queryByParnet(province.id, 2));
		}
		// The data is loaded once here, so the database object is released right away.
		db.destory();
	}

	@Override
	protected void initView() {
		title_name_tv.setText(R.string.local_select_city);
		ArrayList<String> names = new ArrayList<String>();
		for (AddressBean city : cities) {
			names.add(city.name);
		}
		cities_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < cities.size(); i++) {
			// A null or unknown cityId matches nothing and leaves the list unchecked.
			if (cities.get(i).id.equals(cityId)) {
				cities_lv.setItemChecked(i, true);
			}
		}
	}

	@Override
	protected void initListener() {
		cities_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressBean city = cities.get(position);
				Intent data = new Intent();
				data.putExtra("cityid", city.id);
				data.putExtra("cityname", city.name);
				data.putExtra("citycode", city.code);
				// The caller reads the choice from the result code together with the three extras.
				setResult(ConstInt.RESULT_VALUECHANGED_CODE, data);
				exitFunction();
			}
		});
	}
}
