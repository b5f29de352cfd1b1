/*
 * Renders text as a QR code bitmap with ZXing using UTF-8. It returns null for empty content, a
 * non-positive size or an encoding failure.
 */
package com.dalmeto.foundation.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

	/** 生成二维码图片, 失败返回 null */
	public static Bitmap createQRCodeImage(String content, int width, int height) {
		if (content == null || content.length() == 0 || width <= 0 || height <= 0)
			return null;
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		try {
			BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			// Row-major ARGB buffer: pixel (x, y) sits at y * width + x, so a 200 by 200 code
			// needs 40000 ints; set modules are opaque black and the rest opaque white.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					pixels[y * width + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
