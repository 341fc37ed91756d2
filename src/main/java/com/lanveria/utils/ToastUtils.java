/*
 * Shows a short toast through runOnUiThread, which runs the toast at once when the caller is
 * already on the UI thread.
 */
package com.lanveria.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {
	/** 任意线程都可调用，在UI线程弹出 */
	public static void showToastFromSubThread(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
