/*
 * Static helpers that render a Drawable into a new bitmap and scale a bitmap to a given size.
 */
package com.lanveria.entity.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 图片格式转换
 */
public class ImageFormatTools {
	public static Bitmap Drawable2Bitmap(Drawable drawable) {
		// A drawable with no intrinsic size reports -1, and clamping to 1 keeps createBitmap from
		// getting a size of 0 or less. Such a drawable is drawn into a 1x1 bitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		// Scales with filtering on.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
