/*
 * Shows the first guide page by inflating its layout; the fragment has no state or listeners.
 */
package com.garvarel.client.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvarel.client.ui.R;
import com.dalmeto.foundation.ui.base.BaseFragment;

/**
 * Guide page 1: one picture, no button.
 */
public class GuideFirstFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout parameters are not
		// applied.
		return inflater.inflate(R.layout.fragment_guide_first, null);
	}

}
