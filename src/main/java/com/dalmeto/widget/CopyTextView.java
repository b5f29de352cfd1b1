/*
 * TextView that copies its text to the clipboard on long press and shows a short toast confirming
 * the copy.
 */
package com.dalmeto.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalmeto.foundation.utils.ToastUtil;

/**
 * 长按复制文字到剪贴板
 */
public class CopyTextView extends TextView implements View.OnLongClickListener {

	public CopyTextView(Context context) {
		super(context);
		// Each constructor registers the view as its own long-click listener, so views from
		// layouts and from code behave the same.
		setOnLongClickListener(this);
	}

	public CopyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(this);
	}

	public CopyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, getText()));
		ToastUtil.showToast(getContext(), "已复制", false);
		// Returning true consumes the long press, so no further long-click handling follows.
		return true;
	}
}
