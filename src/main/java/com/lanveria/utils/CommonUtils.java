/*
 * Reads device and app details. Each method returns a fallback instead of throwing when
 * phone-state access is refused.
 */
package com.lanveria.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class CommonUtils {

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** 设备号，取不到时用 ANDROID_ID */
	public static String getMachineId(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// Covers both a refused permission and a device that reports no telephony id.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// ANDROID_ID can also be null, so callers always get a non-null string.
		return id == null ? "" : id;
	}

	public static String getImsi(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * @return 1 移动，2 联通，3 电信，0 未知或无权限读取
	 */
	public static int getSimType(Context context) {
		try {
			// The first SimType check that returns true decides the code.
			if (SimType.isChinaMobile(context)) {
				return 1;
			} else if (SimType.isChinaUnicom(context)) {
				return 2;
			} else if (SimType.isChinaTelecom(context)) {
				return 3;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
