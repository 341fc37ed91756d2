/*
 * Plain static fields with defaults. AppHelper.init copies the screen size into mWidth and
 * mHeight, and AppHelper.GetInitValue reports most of the other fields to Lua as JSON.
 */
package com.lanveria.constant;

/**
 * 运行时配置：渠道标识、设备信息、屏幕尺寸，启动时由 GameActivity 填写
 */
public class Config {
	public static String packageName = "";
	public static String platformTag = "main";
	public static String appid = "";
	public static String appkey = "";
	/** 十六进制文本 */
	public static String api = "";
	public static String versionName = "";
	public static int versionCode = 0;
	public static String imei = "";
	public static String imsi = "";
	public static String mac = "";
	public static int isCreateShortcut = 0;
	public static String old_appid = "";
	public static String old_appkey = "";
	public static int isSdCard = 0;
	public static int mWidth = 0;
	public static int mHeight = 0;
}
