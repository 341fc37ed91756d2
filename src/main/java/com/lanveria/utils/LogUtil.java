/*
 * Wraps Log.d behind the build-time LOG_DEBUG flag.
 */
package com.lanveria.utils;

import android.util.Log;

import com.lanveria.kwxmj.BuildConfig;

public class LogUtil {
	/** 只在打开调试日志的包中输出 */
	public static void logD(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) {
			Log.d(tag, msg);
		}
	}
}
