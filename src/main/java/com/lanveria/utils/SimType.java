/*
 * Classifies the SIM by the first five digits of its IMSI, read from TelephonyManager: the mobile
 * country code 460 plus a network code. Each check accepts three prefixes and returns false for a
 * null IMSI.
 */
package com.lanveria.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimType {

	/**
	 * Plain integer result codes, public and not final; nothing in this class reads them.
	 */
	public static int SMS_DEST_ADDRESS_IS_EMPTY = 1;// 短信目标地址为空
	public static int SMS_TEXT_IS_EMPTY = 2;// 短信文本为空
	public static int SMS_SUCCESS = 3; // 短信发送成功
	
	
	
	// 获取本机IMSI（subscriber ID）
	private static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// May return null, for instance with no SIM; every check below treats null as no match.
		return tm.getSubscriberId();

	}

	public static boolean isChinaMobile(Context context) {
		String subscriberId = getSubscriberId(context);
		if (subscriberId != null
				&& (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") || subscriberId.startsWith("46007")))// 移动
			return true;
		else
			return false;
	}

	public static boolean isChinaTelecom(Context context) {
		String subscriberId = getSubscriberId(context);
		if (subscriberId != null
				&& (subscriberId.startsWith("46003") || subscriberId.startsWith("46011") || subscriberId.startsWith("46005")))// 电信
			return true;
		else
			return false;
	}

	public static boolean isChinaUnicom(Context context) {
		String subscriberId = getSubscriberId(context);

		if (subscriberId != null
				&& (subscriberId.startsWith("46001") || subscriberId.startsWith("46006") || subscriberId.startsWith("46009"))) {
			
			return true;
		} else {
			return false;
		}
	}

	

	
	
}
