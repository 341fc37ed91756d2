/*
 * Reads connectivity state and sorts the active network into one MPROXYTYPE_* value by matching
 * its extra info, the APN name on mobile, against prefixes. getMProxyType feeds hasProxy. For an
 * APN starting with "#777" it calls getApnProxy, which reads the preferred-APN row through
 * PREFERRED_APN_URI, the same source as getApnPort. The file also gives the Wi-Fi MAC and the
 * first non-loopback IPv4 address. Each method reads the system afresh and nothing is cached.
 */
package com.lanveria.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Network util.
 */

public class NetworkUtils {
	//用户接口说明
	//boolean hasProxy()       //是否为代理请求
	//boolean isNetworkAvailable()               //通道是否可用
	//int     getMProxyType()             //获取代理方式
	//String  getApnProxy()                   //获取代理代表服务器地址
	//String  getApnPort()           //获取代理服务器占用端口

	public static final String APN_PROP_PROXY = "proxy";
	/**
	 * Column names read from the preferred-APN row by getApnProxy and getApnPort.
	 */
	public static final String APN_PROP_PORT = "port";

	/**
	 * Lower-case prefixes compared against the lower-cased extra info in getMProxyType.
	 */
	public static final String APN_NAME_WIFI =  "wifi";
	public static final String APN_NAME_WAP =   "wap";
	public static final String APN_NAME_NET = "net";
	public static final String APN_NAME_CMWAP = "cmwap";
	public static final String APN_NAME_CMNET = "cmnet";
	public static final String APN_NAME_UNIWAP = "uniwap";
	public static final String APN_NAME_UNINET = "uninet";
	public static final String APN_NAME_CTWAP = "中国电信ctwap服务器列表";
	public static final String APN_NAME_CTNET = "中国电信ctnet服务器列表";
	public static final String APN_NAME_NONE = "none";
	
	/**
	 * Points at the single preferred-APN row; both APN readers use only the first row of the
	 * cursor.
	 */
	private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
	/**
	 * Each type is a distinct power of two; getMProxyType returns exactly one of them.
	 */
	public static final int MPROXYTYPE_CMWAP = 0x0001;
	public static final int MPROXYTYPE_WIFI = 0x0002;
	public static final int MPROXYTYPE_CMNET = 0x0004;
	public static final int MPROXYTYPE_UNINET = 0x0008;
	public static final int MPROXYTYPE_UNIWAP = 0x0010;
	public static final int MPROXYTYPE_NET = 0x0020;
	public static final int MPROXYTYPE_WAP = 0x0040;
	/**
	 * Returned when no network is active or the name matches no prefix.
	 */
	public static final int MPROXYTYPE_DEFAULT = 0x0080;

	public static final int MPROXYTYPE_CTNET = 0x0100;
	public static final int MPROXYTYPE_CTWAP = 0x0200;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.
			getSystemService(Context.CONNECTIVITY_SERVICE);
		// The result is null when there is no default network, which makes this false.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
	}

	public static int getMProxyType(Context context) {
		int proxytype = MPROXYTYPE_DEFAULT;

		ConnectivityManager conman = (ConnectivityManager) context.
			getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = conman.getActiveNetworkInfo();

		if (net != null) {
			String typeName = net.getTypeName();
			String extraInfo = net.getExtraInfo();
            String curNetworkName;
            // A null extra info becomes "unknown", which matches no prefix below, so the type
            // stays DEFAULT.
            if (extraInfo == null) {
                curNetworkName = "unknown";
            } else {
                curNetworkName = extraInfo.toLowerCase();
            }
			// Wi-Fi is tested first and case-insensitively, so its extra info is never examined.
			if (typeName.toUpperCase().equals("WIFI")) {
				proxytype = MPROXYTYPE_WIFI;
			} else if (curNetworkName.startsWith(APN_NAME_CMWAP)) {
				proxytype = MPROXYTYPE_CMWAP;
			} else if (curNetworkName.startsWith(APN_NAME_CMNET)
						|| curNetworkName.startsWith("epc.tmobile.com")) {
				// For example, extra info "CMNET" is lowered to "cmnet" and lands here, while
				// "3gnet" matches no prefix and gives DEFAULT.
				proxytype = MPROXYTYPE_CMNET;
			} else if (curNetworkName.startsWith(APN_NAME_UNIWAP)) {
				proxytype = MPROXYTYPE_UNIWAP;
			} else if (curNetworkName.startsWith(APN_NAME_UNINET)) {
				proxytype = MPROXYTYPE_UNINET;
			} else if (curNetworkName.startsWith(APN_NAME_WAP)) {
				proxytype = MPROXYTYPE_WAP;
			} else if (curNetworkName.startsWith(APN_NAME_NET)) {
				proxytype = MPROXYTYPE_NET;
			} else if (curNetworkName.startsWith("#777")) {
				// APN "#777": a configured proxy means ctwap, otherwise ctnet
				String apnProxy = getApnProxy(context);
				// A null or empty proxy column means no proxy, hence CTNET; any proxy value gives
				// CTWAP.
				if (apnProxy == null || apnProxy.length() <= 0) {
					proxytype = MPROXYTYPE_CTNET;
				} else {
					proxytype = MPROXYTYPE_CTWAP;
				}
			}
			else if (curNetworkName.startsWith("ctwap")) {
				proxytype = MPROXYTYPE_CTWAP;
			}
			else if (curNetworkName.startsWith("ctnet")) {
				proxytype = MPROXYTYPE_CTNET;
			}
		}
		return proxytype;
	}
	
	/**
	 * Whether the current network type goes through a WAP proxy.
	 * @return
	 */
	public static boolean hasProxy(Context context){
		boolean hasProxy = false;
		int proxyType = getMProxyType(context);
		// Only the four WAP-style types count as proxied; Wi-Fi, the net types and DEFAULT give
		// false.
		switch (proxyType) {
		case MPROXYTYPE_CMWAP:
		case MPROXYTYPE_CTWAP:
		case MPROXYTYPE_UNIWAP:
		case MPROXYTYPE_WAP:
			hasProxy = true;
			break;
		}
		return hasProxy;
	}
	
	/**
	 * Check if network is available
	 * 
	 */
	public static boolean isConnectingToInternet(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// This tests isAvailable instead of the CONNECTED state used by isNetworkAvailable, so
			// the two can disagree while a connection is being set up.
			if (networkInfo != null && networkInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}
	
	public static String getApnProxy(Context context) {
		String apnProxy = null;
		// A null projection requests all columns; a null cursor leaves the result null.
		Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			// On an empty cursor moveToFirst leaves it after the last row, so this returns null
			// before getString reads an invalid position.
			if (c.isAfterLast()) {
				c.close();
				return apnProxy;
			}
			// May be null or empty, which getMProxyType treats as no proxy.
			apnProxy = c.getString(c.getColumnIndex(APN_PROP_PROXY));
			c.close();
		}
		return apnProxy;
	}
	
	public static String getApnPort(Context context) {
		String apnPort = null;
		// Same query as getApnProxy, but reads the port column instead.
		Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			if (c.isAfterLast()) {
				c.close();
				return apnPort;
			}
			apnPort = c.getString(c.getColumnIndex(APN_PROP_PORT));
			c.close();
		}
		return apnPort;
	}

	public static String getMac(Context c){
		String mac="";
		WifiManager wifiManager=(WifiManager)c.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager!=null){
			WifiInfo wifiInfo=wifiManager.getConnectionInfo();
			if(wifiInfo!=null){
				mac= wifiInfo.getMacAddress();
			}
		}
		// A null from the platform becomes "", so callers never receive null.
		if(mac==null)
			mac="";
		return mac;
	}
	
	public static String getPhoneNetIp() {
		try {
			// Walks every interface and each of its addresses in enumeration order, returning the
			// first non-loopback address that InetAddressUtils accepts as IPv4.
			for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
		} catch (Exception e) {
			// Any failure, such as a SocketException from the enumeration, is printed and falls
			// through to the empty-string result.
			e.printStackTrace();
		}
		return "";
	}
}
