/*
 * Downloads a URL to a file and blocks until done, reporting through handler messages. It sends
 * SINGLE_UPDATING with the running byte count after each read, then SINGLE_SUCCEED with the total.
 * It sends SINGLE_FAILED instead on a status other than 200 or on any exception, including Android
 * refusing network access on the main thread.
 */
package com.lanveria.utils;

import android.os.Handler;
import android.util.Log;

import com.lanveria.kwxmj.update.HotUpdate;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {
	private static final String TAG = "HttpUtils";

	/**
	 * 同步下载 url 到 path，进度和结果以 HotUpdate 的 SINGLE_* 消息发给 handler
	 */
	public static void downloadFile(String path, String url, Handler handler) {
		try {
			HttpResponse resp = new DefaultHttpClient().execute(new HttpGet(url));
			int code = resp.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				Log.e(TAG, "download " + url + ": HTTP " + code);
				handler.sendEmptyMessage(HotUpdate.SINGLE_FAILED);
				return;
			}
			int total = 0;
			InputStream is = resp.getEntity().getContent();
			FileOutputStream fos = new FileOutputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// Each read returns at most 8192 bytes, so a 1 MB file posts at least 128
					// progress messages.
					handler.sendMessage(handler.obtainMessage(HotUpdate.SINGLE_UPDATING, total));
				}
			} finally {
				// A failure in the middle of the copy still closes both streams, leaves a partial
				// file at path, and ends in SINGLE_FAILED.
				fos.close();
				is.close();
			}
			handler.sendMessage(handler.obtainMessage(HotUpdate.SINGLE_SUCCEED, total));
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(HotUpdate.SINGLE_FAILED);
		}
	}
}
