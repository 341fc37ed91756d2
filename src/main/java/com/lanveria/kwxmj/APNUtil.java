/*
 * Static readers of device, SIM and network facts, most of them passing through to CommonUtils,
 * NetworkUtils or TelephonyManager. The methods that catch SecurityException return "" when a
 * permission is denied, rather than throwing.
 */
package com.lanveria.kwxmj;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanveria.utils.CommonUtils;
import com.lanveria.utils.NetworkUtils;

/**
 * 设备、SIM卡和网络信息；系统拒绝时返回 "" / 0
 */
public class APNUtil {

	public static int getSimCardType(Context context) {
		return CommonUtils.getSimType(context);
	}

	public static String getMachineId(Context context) {
		return CommonUtils.getMachineId(context);
	}

	/**
	 * The public overload uses the game activity's static instance; the private one uses the
	 * context it is given.
	 */
	public static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) GameActivity.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getSimSerialNumber(Context context) {
		try {
			String serial = getTelephonyManager(context).getSimSerialNumber();
			// A null serial becomes "".
			return serial == null ? "" : serial;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 本机号码（line 1） */
	public static String getTelephone(Context context) {
		try {
			// A null number becomes "" too.
			String number = getTelephonyManager(context).getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getMachineName() {
		return Build.MODEL;
	}

	public static String getMachineOS() {
		// Gives "Android 9" when Build.VERSION.RELEASE is "9".
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getLocalMacAddress(Context context) {
		try {
			return NetworkUtils.getMac(context);
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 当前网络名：NetworkUtils.APN_NAME_*，无网络时 APN_NAME_NONE */
	public static String checkNetWork(Context context) {
		try {
			// Availability is checked first, so the proxy type is read only for a live network.
			if (!NetworkUtils.isNetworkAvailable(context))
				return NetworkUtils.APN_NAME_NONE;
			// Each proxy type constant maps to the APN name constant with the same suffix.
			switch (NetworkUtils.getMProxyType(context)) {
			case NetworkUtils.MPROXYTYPE_WIFI:
				return NetworkUtils.APN_NAME_WIFI;
			case NetworkUtils.MPROXYTYPE_CMWAP:
				return NetworkUtils.APN_NAME_CMWAP;
			case NetworkUtils.MPROXYTYPE_CMNET:
				return NetworkUtils.APN_NAME_CMNET;
			case NetworkUtils.MPROXYTYPE_UNIWAP:
				return NetworkUtils.APN_NAME_UNIWAP;
			case NetworkUtils.MPROXYTYPE_UNINET:
				return NetworkUtils.APN_NAME_UNINET;
			case NetworkUtils.MPROXYTYPE_WAP:
				return NetworkUtils.APN_NAME_WAP;
			case NetworkUtils.MPROXYTYPE_CTWAP:
				return NetworkUtils.APN_NAME_CTWAP;
			case NetworkUtils.MPROXYTYPE_CTNET:
				return NetworkUtils.APN_NAME_CTNET;
			default:
				// MPROXYTYPE_NET, or a connected network no rule names
				return NetworkUtils.APN_NAME_NET;
			}
		} catch (SecurityException e) {
			return "";
		}
	}
}
