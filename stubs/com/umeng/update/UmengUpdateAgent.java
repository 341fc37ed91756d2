// Stand-in for the update service's agent. The update server can't be reached: a check answers
// timeout (3) unless a test sets the answer; downloads and installs are done for real.
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static boolean deltaUpdate = true;
	private static UmengDialogButtonListener dialogListener;
	private static UmengDownloadListener downloadListener;
	private static UmengUpdateListener updateListener;
	private static int resultStatus = 3;
	private static UpdateResponse resultResponse;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.i(TAG, "setUpdateOnlyWifi " + onlyWifi);
		updateOnlyWifi = onlyWifi;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		Log.i(TAG, "setDialogListener " + listener);
		dialogListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		Log.i(TAG, "setDownloadListener " + listener);
		downloadListener = listener;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		Log.i(TAG, "setUpdateAutoPopup " + autoPopup);
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		Log.i(TAG, "setUpdateListener " + listener);
		updateListener = listener;
	}

	public static void setDeltaUpdate(boolean delta) {
		Log.i(TAG, "setDeltaUpdate " + delta);
		deltaUpdate = delta;
	}

	/** Test hook: the answer every later update check gives. */
	public static void setUpdateResultForTest(int status, UpdateResponse response) {
		Log.i(TAG, "setUpdateResultForTest status=" + status + " response=" + response);
		resultStatus = status;
		resultResponse = response;
	}

	/**
	 * Unlike the real agent, no request is sent and no update dialog is shown: the preset status
	 * and response are posted to the listener, and the wifi-only, auto-popup and delta settings
	 * are only logged.
	 */
	public static void update(Context context) {
		Log.i(TAG, "update " + context);
		answerCheck();
	}

	/**
	 * A forced check gets the same preset answer as update here; this stub treats it no
	 * differently.
	 */
	public static void forceUpdate(Context context) {
		Log.i(TAG, "forceUpdate " + context);
		answerCheck();
	}

	private static void answerCheck() {
		final UmengUpdateListener listener = updateListener;
		final int status = resultStatus;
		final UpdateResponse response = resultResponse;
		Log.i(TAG, "update check (onlyWifi=" + updateOnlyWifi + " autoPopup=" + updateAutoPopup + " delta=" + deltaUpdate
				+ ") answers status=" + status + " response=" + response);
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(status, response);
			}
		});
	}

	/** Where startDownload puts the APK of this response; null if the URL names no file. */
	private static File apkFile(Context context, UpdateResponse response) {
		String name = response == null || response.path == null ? null : Uri.parse(response.path).getLastPathSegment();
		return name == null ? null : new File(new File(context.getCacheDir(), "umeng_update"), name);
	}

	public static File downloadedFile(Context context, UpdateResponse response) {
		File file = apkFile(context, response);
		File result = file != null && file.isFile() ? file : null;
		Log.i(TAG, "downloadedFile " + (response == null ? null : response.path) + " -> " + result);
		return result;
	}

	public static void startDownload(final Context context, final UpdateResponse response) {
		Log.i(TAG, "startDownload " + (response == null ? null : response.path));
		final UmengDownloadListener listener = downloadListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				report(listener, 0, 0, null);
				File file = apkFile(context, response);
				try {
					if (file == null) {
						throw new IllegalArgumentException("no file in " + (response == null ? null : response.path));
					}
					file.getParentFile().mkdirs();
					// Written to a part file first, so that downloadedFile sees only whole APKs.
					File part = new File(file.getPath() + ".part");
					HttpURLConnection conn = (HttpURLConnection) new URL(response.path).openConnection();
					try {
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							throw new java.io.IOException("HTTP " + conn.getResponseCode());
						}
						long total = conn.getContentLength();
						long done = 0;
						int percent = 0;
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(part);
						try {
							byte[] buf = new byte[8192];
							int n;
							while ((n = in.read(buf)) != -1) {
								out.write(buf, 0, n);
								done += n;
								if (total > 0 && (int) (done * 100 / total) != percent) {
									percent = (int) (done * 100 / total);
									report(listener, 1, percent, null);
								}
							}
						} finally {
							out.close();
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					if (!part.renameTo(file)) {
						throw new java.io.IOException("cannot rename " + part + " to " + file);
					}
					Log.i(TAG, "download done " + file);
					report(listener, 2, 1, file.getPath());
				} catch (Exception e) {
					Log.e(TAG, "download failed " + (response == null ? null : response.path), e);
					report(listener, 2, 0, null);
				}
			}
		}).start();
	}

	/** Posts a download event to the main thread: step 0 start, 1 progress, 2 end. */
	private static void report(final UmengDownloadListener listener, final int step, final int value, final String file) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (step == 0) {
					listener.OnDownloadStart();
				} else if (step == 1) {
					listener.OnDownloadUpdate(value);
				} else {
					listener.OnDownloadEnd(value, file);
				}
			}
		});
	}

	public static void startInstall(Context context, File file) {
		Log.i(TAG, "startInstall " + file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
