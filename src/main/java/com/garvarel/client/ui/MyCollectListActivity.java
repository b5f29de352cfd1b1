/*
 * Shows a fixed menu of collection categories. Tapping a row opens MyCollectPromotionActivity with
 * an integer "typeNum" extra, which tells that screen which category to list and how to title it.
 * The rows are bound by annotation injection in onCreate, and the back button closes the screen
 * instead of navigating.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvarel.client.R;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Description 我的收藏主页
 * @File MyCollectListActivity.java
 * @Package com.garvarel.client.ui
 */
public class MyCollectListActivity extends BaseActivity {

	@ViewInject(R.id.my_collect_market_rl)
	RelativeLayout my_collect_market_rl;
	
	@ViewInject(R.id.my_collect_shop_rl)
	RelativeLayout my_collect_shop_rl;
	
	@ViewInject(R.id.my_collect_sale_rl)
	RelativeLayout my_collect_sale_rl;
	
	@ViewInject(R.id.my_collect_discount_rl)
	RelativeLayout my_collect_discount_rl;
	
	@ViewInject(R.id.my_collect_activity_rl)
	RelativeLayout my_collect_activity_rl;
	
	@ViewInject(R.id.my_collect_job_rl)
	RelativeLayout my_collect_job_rl;
	
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	
	String authCode;
	
	/**
	 * The numbers do not follow row order: the job row sends 4, discount sends 5 and the activity
	 * row sends 7, matching the cases in MyCollectPromotionActivity.initView. No row sends 6.
	 */
	@OnClick({R.id.title_back_btn,R.id.my_collect_market_rl,R.id.my_collect_shop_rl,R.id.my_collect_sale_rl,
		R.id.my_collect_discount_rl,R.id.my_collect_activity_rl,R.id.my_collect_job_rl})
	public void btnClick(View v){
		Intent intent = new Intent() ;
		switch (v.getId()) {
		case R.id.title_back_btn:
			// Returns early so the shared startActivity below is skipped.
			this.exitFunction();
			return;
			
		case R.id.my_collect_market_rl:
			intent.putExtra("typeNum", 1);
			break;
			
		case R.id.my_collect_shop_rl:
			intent.putExtra("typeNum", 2);
			break;
			
		case R.id.my_collect_sale_rl:
			intent.putExtra("typeNum", 3);
			break;
			
		case R.id.my_collect_discount_rl:
			intent.putExtra("typeNum", 5);
			break;
			
		case R.id.my_collect_activity_rl:
			intent.putExtra("typeNum", 7);
			break;
			
		case R.id.my_collect_job_rl:
			intent.putExtra("typeNum", 4);
			break;
			
		default:
			break;
		}
		// Every row reaches this point with its own number already stored in the intent, so a
		// single launch serves all six rows.
		intent.setClass(MyCollectListActivity.this, MyCollectPromotionActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		// Injection must come before initView, because title_name_tv stays null until ViewUtils
		// fills the annotated fields.
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
	}

	@Override
	protected void initParams() {
		authCode = xmlDB.getKeyStringValue("authCode", "");
	}
	
	

	@Override
	protected void initView() {
		title_name_tv.setText("我的收藏");
	}

	@Override
	protected void initListener() {
		
	}

}
