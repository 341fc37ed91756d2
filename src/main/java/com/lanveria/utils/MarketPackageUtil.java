/*
 * Helpers for finding installed packages and app stores, and for firing intents that install an
 * APK, open a store page, open a browser or launch an app. The static block fills the shared
 * public list marketPackages once at class load. filterInstalledPkgs can narrow that list, or any
 * list a caller passes, to the packages actually installed. The two queryInstalledMarket methods
 * instead ask the package manager which activities declare the app-market category. No call order
 * is required.
 */
package com.lanveria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MarketPackageUtil {
	/**
	 * Filled in a fixed order by the static block below; the list is public and mutable, so
	 * callers can add or remove entries at runtime.
	 */
	public static ArrayList<String> marketPackages = new ArrayList<String>();
	static {
		marketPackages.add("com.lenovo.leos.appstore");// 联想乐商店
		marketPackages.add("com.xiaomi.market");// 小米应用商店
		marketPackages.add("com.qihoo.appstore");// 360手机助手
		marketPackages.add("com.wandoujia.phoenix2");// 豌豆荚
		marketPackages.add("com.baidu.appsearch");// 百度手机助手
		marketPackages.add("com.tencent.android.qqdownloader");// 应用宝
		marketPackages.add("com.huawei.gamebox");// 华为游戏中心
		marketPackages.add("com.huawei.appmarket");// 华为应用市场
		marketPackages.add("com.nearme.gamecenter");// OPPO游戏中心
		marketPackages.add("com.aspire.mm");// 移动MM商场
		marketPackages.add("cn.goapk.market");// 安智市场
		marketPackages.add("com.pp.assistant");// pp助手
		marketPackages.add("com.yingyonghui.market");// 应用汇
	}

	/**
	 * 从给出的list中筛选出已安装的应用包名
	 * 
	 * @param context
	 * @param list
	 * @return
	 */
	public static ArrayList<String> filterInstalledPkgs(Context context,
			ArrayList<String> list) {
		// Returned on the early exit too, so callers always get a non-null list, possibly empty.
		ArrayList<String> installedPkgs = new ArrayList<String>();
		if (context == null || list == null || list.size() == 0)
			return installedPkgs;
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		int packageSize = packages.size();
		int size = list.size();
		// The outer loop runs over the caller's list, so the result keeps that order and repeats a
		// name listed twice; for example [a, b, c] with only c and a installed gives [a, c].
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < packageSize; j++) {
				String pkgName = "";
				String pkgNameInList = list.get(i);
				// If an entry's applicationInfo can't be read, pkgName stays empty and the entry
				// is skipped rather than ending the scan.
				try {
					pkgName = packages.get(j).applicationInfo.packageName;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(pkgName)
						&& pkgName.equals(pkgNameInList)) {// 如果名字相同
					System.out.println("market name: " + pkgNameInList);
					installedPkgs.add(pkgName);
					// Stops at the first match and moves on to the next name in the caller's list.
					break;
				}
			}
		}
		return installedPkgs;
	}

	/**
	 * 安装包
	 * 
	 * @param context
	 * @param path
	 *            apk文件路径
	 */
	public static void installPackage(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context, such as an application context, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 判断当前系统中是否存在指定包
	 * 
	 * @param context
	 * @param pkgName
	 *            包名
	 * @return true存在 false不存在
	 */
	public static boolean isExistPackage(Context context, String pkgName) {
		boolean flag = false;
		// An empty name returns false without querying the package manager.
		if (context == null || pkgName.equals(""))
			return flag;
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		// The scan continues after a match; only whether any name matched affects the result.
		for (PackageInfo packageInfo : packages) {
			String pkgNameInSys = packageInfo.applicationInfo.packageName;
			if (pkgNameInSys.equals(pkgName))
				flag = true;
		}
		return flag;
	}

	/**
	 * 启动市场app加载指定包里的app
	 * 
	 * @param context
	 * @param packageName
	 *            app包名
	 * @param marketName
	 *            市场包名 传空字符串则默认打开市场
	 */
	public static void launchMarketApp(Context context, String packageName,
			String marketName) {
		try {
			if (!TextUtils.isEmpty(packageName)) {
				Uri marketUri = Uri.parse("market://details?id="
						+ packageName);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						marketUri);
				// With a market package set, only that app may handle the intent; with none, the
				// system chooses among all handlers.
				if (!TextUtils.isEmpty(marketName))
					marketIntent.setPackage(marketName);
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(marketIntent);
			}
		} catch (Exception e) {
			// Failures to start, such as no app handling the URI, are only printed, so the caller
			// gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * 调用默认浏览器打开指定链接
	 * 
	 * @param context
	 * @param url
	 */
	public static void openBrowser(Context context, String url) {
		if (url.equals("") || !url.startsWith("http")) {
			System.out.println("url invalid");
		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

	/**
	 * 快捷打开包
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void openPackage(Context context, String packageName) {
		// The result is null when the package isn't installed or has no launcher activity.
		Intent i = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (i != null)
			context.startActivity(i);
		else {
			ToastUtils.showToastFromSubThread((Activity) context, "打开失败，该应用不存在。");
		}
	}

	/**
	 * Resolves activities for ACTION_MAIN with CATEGORY_APP_MARKET and returns their ActivityInfo;
	 * a null context or no match gives an empty list.
	 */
	public static List<ActivityInfo> queryInstalledMarketInfos(Context context) {
		List<ActivityInfo> array = new ArrayList<ActivityInfo>();
		if (context == null)
			return array;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MARKET);
		List<ResolveInfo> info = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		if (info == null || info.size() == 0)
			return array;
		for (int i = 0; i < info.size(); i++) {
			try {
				array.add(info.get(i).activityInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * Runs the same query as queryInstalledMarketInfos but keeps package names, one per resolved
	 * activity, so a store with two such activities appears twice.
	 */
	public static ArrayList<String> queryInstalledMarketPkgs(Context context) {
		ArrayList<String> array = new ArrayList<String>();
		if (context == null)
			return array;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MARKET);
		List<ResolveInfo> info = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		if (info == null || info.size() == 0)
			return array;
		int size = info.size();
		for (int i = 0; i < size; i++) {
			String packageName = "";
			try {
				packageName = info.get(i).activityInfo.packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Names left empty by a failed read are dropped.
			if (!TextUtils.isEmpty(packageName))
				array.add(packageName);
		}
		return array;
	}
}
