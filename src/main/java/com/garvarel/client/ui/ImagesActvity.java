/*
 * Shows the attachment images held on the shared application object in a swipeable pager, starting
 * at the position passed as the "index" extra. initParams reads the extra and builds the adapter
 * only when the list has entries. initView then attaches it to the pager and indicator, so with a
 * null or empty list the pager stays blank.
 */
package com.garvarel.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvarel.client.adapters.PhotoViewpagerAdapter;
import com.garvarel.client.bean.AttactmentBean;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

public class ImagesActvity extends BaseActivity {

	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;

	@ViewInject(R.id.title_back_btn)
	Button title_back_btn;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	PhotoViewpagerAdapter myadapter;
	public LinkedList<AttactmentBean> fileList;
	int index;
	int deleteIndex;

	@OnClick({ R.id.title_back_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);
		ViewUtils.inject(this);
		initParams();
		initView();
	}

	@Override
	protected void initParams() {
		if (getIntent() != null) {
			// A missing extra falls back to 0, the first image.
			index = getIntent().getIntExtra("index", 0);
		}
		fileList = application.fileList;
		if (fileList != null && fileList.size() > 0) {
			myadapter = new PhotoViewpagerAdapter(this, fileList);
		}
	}

	@Override
	protected void initView() {
		title_name_tv.setText("图片浏览");
		if (myadapter != null) {
			viewpager.setAdapter(myadapter);
			indicator.setViewPager(viewpager);
			// Selecting a page only works after setAdapter has given the pager its pages; the
			// indicator, already bound, follows the change.
			viewpager.setCurrentItem(index);
		}
	}

	@Override
	public void destoryRes() {
	}

}
