/*
 * Hashes UTF-8 text with MD5 into a 32-character lowercase hex string.
 */
package com.dalmeto.foundation.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 小写十六进制 MD5 */
	public static String encode(String text) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			// Masking with 0xff makes each byte unsigned, so -1 prints as "ff" rather than a
			// sign-extended value.
			for (byte x : b)
				sb.append(String.format("%02x", x & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
