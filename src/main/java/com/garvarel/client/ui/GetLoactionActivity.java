/*
 * Shows a place's name and either its coordinates or its address in a plain text view where a map
 * would sit. initParams reads the value type, the latitude and longitude, the address from
 * "filepath", and the name from the intent. initView picks the display from the type constant.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.garvarel.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 位置: "KEY_VALUE_TYPE" 3001 给坐标 ("KEY_LAT_TYPE"/"KEY_LON_TYPE"), 3000 给地址 ("filepath"); "name" 为地点名。
 * 地图 SDK 未接入, 地图处是一个普通视图, 显示坐标或地址。
 */
public class GetLoactionActivity extends BaseActivity {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.location_map_tv)
	TextView location_map_tv;
	@ViewInject(R.id.location_name_tv)
	TextView location_name_tv;
	@ViewInject(R.id.location_address_tv)
	TextView location_address_tv;

	int type;
	double lat, lon;
	String address, name;

	@OnClick(R.id.title_back_btn)
	public void btnClick(View v) {
		exitFunction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_location);
		ViewUtils.inject(this);
		initParams();
		initView();
	}

	@Override
	protected void initParams() {
		Intent intent = getIntent();
		type = intent.getIntExtra("KEY_VALUE_TYPE", 0);
		// Missing coordinates default to 0.
		lat = intent.getDoubleExtra("KEY_LAT_TYPE", 0);
		lon = intent.getDoubleExtra("KEY_LON_TYPE", 0);
		address = intent.getStringExtra("filepath");
		name = intent.getStringExtra("name");
	}

	@Override
	protected void initView() {
		title_name_tv.setText("位置");
		// A missing name shows as blank text rather than "null".
		location_name_tv.setText(name == null ? "" : name);
		if (type == ConstInt.LATLON_TYPE) {
			// For example, a latitude of 31.2 and a longitude of 121.5 display as "纬度 31.2" and
			// "经度 121.5" on two lines.
			location_map_tv.setText("纬度 " + lat + "\n经度 " + lon);
		} else if (type == ConstInt.ADDRESS_TYPE && address != null) {
			location_map_tv.setText(address);
			location_address_tv.setText(address);
		} else {
			location_map_tv.setText("暂无位置信息");
		}
	}
}
