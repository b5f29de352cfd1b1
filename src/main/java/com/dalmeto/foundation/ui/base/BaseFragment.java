/*
 * Base fragment that runs initParams, initView and initListener in that order each time its view
 * is created. It keeps a progress dialog tied to the host activity, and onDestroy dismisses that
 * dialog and calls destoryRes.
 */
package com.dalmeto.foundation.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类: onViewCreated 依次调用 initParams/initView/initListener;
 * destoryRes 在 onDestroy 时调用(列表等缓存跨越 onDestroyView 保留)。
 */
public class BaseFragment extends Fragment {
	private ProgressDialog progressDialog;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initParams();
		initView();
		initListener();
	}

	protected void initParams() {
	}

	protected void initView() {
	}

	protected void initListener() {
	}

	public void destoryRes() {
	}

	@Override
	public void onDestroy() {
		cancle_prossdialog();
		destoryRes();
		super.onDestroy();
	}

	public void show_prossdialog(String msg) {
		// Nothing is shown while detached, since the dialog needs the host activity as its
		// context.
		if (getActivity() == null)
			return;
		if (progressDialog == null)
			progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	public void cancle_prossdialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// Dropping the reference makes the next show build a fresh dialog on the current
			// activity.
			progressDialog = null;
		}
	}
}
