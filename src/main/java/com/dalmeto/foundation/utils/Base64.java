/*
 * Converts text to and from Base64 via UTF-8 bytes. Encoding emits a single unbroken line, and
 * decoding uses the MIME decoder, which skips line breaks.
 */
package com.dalmeto.foundation.utils;

import java.io.UnsupportedEncodingException;

/**
 * UTF-8 文本与 Base64 文本互转; 解码时忽略换行
 */
public class Base64 {

	public static String encode(String text) throws UnsupportedEncodingException {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
	}

	public static String decode(String text) throws UnsupportedEncodingException {
		return new String(java.util.Base64.getMimeDecoder().decode(text), "UTF-8");
	}
}
