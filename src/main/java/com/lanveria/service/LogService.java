/*
 * Copies the device log into a timestamped file. onCreate opens yyyyMMdd_HHmmss.log in the "log"
 * directory named from storage_outer_root, writes a header with the package and version, then
 * starts a thread that runs "logcat -v time" and appends each line to the file. Writing,
 * registering the process and shutting down all lock the service, so onDestroy cannot close the
 * writer in the middle of a line. A logcat process started after onDestroy is destroyed straight
 * away by setProcess.
 */
package com.lanveria.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanveria.engine.made.Sys;
import com.lanveria.kwxmj.BuildConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 测试包：运行期间把应用日志(logcat)写入 storage_outer_root/log/ 下的文件
 */
public class LogService extends Service {
	private static final String TAG = "LogService";
	private Writer mWriter;
	private Process mProcess;
	private boolean mStopped;

	@Override
	public void onCreate() {
		super.onCreate();
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File dir = new File(Sys.getString("storage_outer_root") + "log");
		// The result of mkdirs is ignored; if the directory cannot be made, the FileWriter throws
		// and the service stops itself.
		dir.mkdirs();
		try {
			mWriter = new FileWriter(new File(dir, time + ".log"));
		} catch (IOException e) {
			Log.e(TAG, "can't open log file", e);
			// mWriter stays null here, so any later writeLine call does nothing.
			stopSelf();
			return;
		}
		writeLine("start " + time + " " + getPackageName() + " " + BuildConfig.VERSION_NAME + "("
				+ BuildConfig.VERSION_CODE + ")");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process process;
				try {
					process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time" });
				} catch (IOException e) {
					writeLine("logcat failed: " + e);
					return;
				}
				// The service has already stopped and setProcess has destroyed the new process, so
				// this thread just ends.
				if (!setProcess(process)) {
					return;
				}
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line;
					// The loop ends with null or an IOException once logcat exits or onDestroy
					// destroys the process.
					while ((line = reader.readLine()) != null) {
						writeLine(line);
					}
				} catch (IOException e) {
					Log.d(TAG, "logcat ended: " + e);
				}
			}
		}).start();
	}

	/** false (and the process ended) when the service has already stopped */
	private synchronized boolean setProcess(Process process) {
		if (mStopped) {
			process.destroy();
			return false;
		}
		mProcess = process;
		return true;
	}

	private synchronized void writeLine(String line) {
		// mWriter is null before the file opens, when opening fails, and after onDestroy, so late
		// lines from the reader thread are dropped.
		if (mWriter == null) {
			return;
		}
		try {
			mWriter.write(line + "\n");
			// Flushing after each line keeps the file complete up to the last line if the process
			// is killed.
			mWriter.flush();
		} catch (IOException e) {
			Log.e(TAG, "write failed", e);
		}
	}

	@Override
	public synchronized void onDestroy() {
		// The flag is set under the lock first, so a reader thread that has not registered its
		// process yet will destroy that process in setProcess.
		mStopped = true;
		if (mProcess != null) {
			mProcess.destroy();
		}
		if (mWriter != null) {
			try {
				mWriter.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
			mWriter = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
