/*
 * Runs a task's onThreadRun on a new thread, then its onAfterUIRun on the activity's UI thread,
 * optionally behind a progress dialog.
 */
package com.lanveria.entity.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ThreadTask {

	/**
	 * 在工作线程执行 onThreadRun，完成后在UI线程执行 onAfterUIRun
	 *
	 * @param showDialog 显示带 message 的进度框，按返回键时调用 onUIBackPressed
	 */
	public static void start(final Activity activity, String message, boolean showDialog, final OnThreadTask task) {
		// The dialog is indeterminate and cancelable (the last two arguments), so the back key
		// cancels it.
		final ProgressDialog dialog = showDialog ? ProgressDialog.show(activity, "", message, true, true) : null;
		if (dialog != null) {
			// Cancelling only closes the dialog and calls onUIBackPressed. The thread keeps
			// running, and onAfterUIRun still follows.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					task.onUIBackPressed();
				}
			});
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				task.onThreadRun();
				// The post happens after onThreadRun returns. If onThreadRun throws, nothing is
				// posted and onAfterUIRun never runs.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						task.onAfterUIRun();
					}
				});
			}
		}).start();
	}
}
