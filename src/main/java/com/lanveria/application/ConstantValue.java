/*
 * Holds app-wide state as public static fields that other classes read and write directly, with no
 * synchronization, so every thread shares one copy. initResStatus refreshes soundResStatus by
 * looking into the user audio storage directory.
 */
package com.lanveria.application;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.graphics.Bitmap;

import com.lanveria.engine.made.Sys;
import com.lanveria.kwxmj.BuildConfig;

import java.io.File;
import java.util.HashMap;

/**
 * 全局运行状态
 */
public class ConstantValue {
	/** 测试包：开启日志服务、调试模式 */
	public static boolean isTest = BuildConfig.DEBUG;
	/** Lua调用CloseStartScreen之后才向Lua发送事件 */
	public static boolean isLuaVMready = false;
	/** 邀请进房间的fid */
	public static String fid = null;
	public static boolean isInGame = false;
	/** 1：强制更新 */
	public static int update_control = 0;
	/**
	 * SystemInfo.updateVersion sets this to true once the APK download has been enqueued.
	 */
	public static boolean isUpdating = false;
	/**
	 * The DownloadManager that enqueued the update download, stored by SystemInfo.updateVersion.
	 */
	public static DownloadManager downloadManager = null;
	public static String uriString = null;
	public static NotificationManager notifyManager = null;
	public static Bitmap shareBmp = null;
	public static boolean isWeixinInstalled = false;
	/** 活动中心登录所需参数 */
	public static HashMap<String, String> loginNeedsMap = new HashMap<String, String>();
	public static String rat = "";
	/** 1：音效资源已在音频目录中 */
	public static int soundResStatus = 0;

	/**
	 * Gives 1 only when the directory named by Sys.getString("storage_user_audio") has at least
	 * one entry. listFiles returns null for a missing or unreadable directory, and that case gives
	 * 0.
	 */
	public static void initResStatus() {
		File[] files = new File(Sys.getString("storage_user_audio")).listFiles();
		soundResStatus = files != null && files.length > 0 ? 1 : 0;
	}
}
