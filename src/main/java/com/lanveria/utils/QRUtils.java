/*
 * A lazily created singleton that renders text as a QR code bitmap with the ZXing QRCodeWriter,
 * using UTF-8 as the character set. The bit matrix is copied cell by cell into an ARGB_8888
 * bitmap, one pixel per cell.
 */
package com.lanveria.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片
 */
public class QRUtils {
	private static QRUtils instance;

	public static synchronized QRUtils getInstance() {
		if (instance == null) {
			instance = new QRUtils();
		}
		return instance;
	}

	/** Black modules on white; null when the text can't be encoded. */
	public Bitmap createBitmap(String text, int w, int h) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
		} catch (WriterException | IllegalArgumentException e) { // empty text is refused too
			Log.e("QRUtils", e.toString());
			return null;
		}
		// the matrix is never smaller than the code itself
		int width = matrix.getWidth();
		// The size comes from the matrix, not from w and h, so the bitmap can be larger than the
		// size requested.
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The index is row-major: cell (3, 2) in a matrix 100 wide lands at 2 * 100 + 3 =
				// 203.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
