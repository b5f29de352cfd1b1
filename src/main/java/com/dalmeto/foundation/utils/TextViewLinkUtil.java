/*
 * Instance methods that add underline, strikethrough or text-colour spans to a range of a
 * SpannableString in place and return nothing.
 */
package com.dalmeto.foundation.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;

/**
 * 给 SpannableString 的一段文字加样式(直接修改传入的对象)
 */
public class TextViewLinkUtil {

	public void getUnderlineSpan(SpannableString ss, int start, int end) {
		// start is inclusive and end exclusive, so start 1, end 3 on "abcdef" styles "bc"; text
		// typed at either edge stays unstyled.
		ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void getStrikethroughSpan(SpannableString ss, int start, int end) {
		ss.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void getForegroundColorSpan(SpannableString ss, int color, int start, int end) {
		ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
