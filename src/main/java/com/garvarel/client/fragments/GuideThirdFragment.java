/*
 * Inflates the third guide page. Tapping its enter button posts message 100 to the hosting
 * GuideActivity's handler; ViewUtils.inject in onCreateView binds btnClick to that button.
 */
package com.garvarel.client.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvarel.client.ui.GuideActivity;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GuideThirdFragment extends BaseFragment {

	@OnClick({ R.id.enter_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.enter_btn: {
			GuideActivity acitivty = ((GuideActivity) getActivity());
			// getActivity returns null once the fragment is detached, so no message is sent then.
			if (acitivty != null) {
				acitivty.handler.sendEmptyMessage(100);
			}

			break;
		}
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_guide_third, null);
		ViewUtils.inject(this, v);

		return v;

	}

}
