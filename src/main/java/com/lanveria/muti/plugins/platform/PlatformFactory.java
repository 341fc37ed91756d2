/*
 * Creates and caches the platform callback objects, one per tag. init() registers each supported
 * tag against a fully qualified class name. getPlatform loads that class with the activity's class
 * loader, calls its (Activity, GodSDKPlugin, String) constructor and keeps the instance under the
 * tag. initContext must be called first, because getPlatform passes the stored activity and plugin
 * to every new platform. The factory itself is a lazily created singleton.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.muti.plugins.GodSDKPlugin;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 经过反射获取 BasePlatform的子类对象， BasePlatform的子类对象负责对外部业务逻辑进行操作， 例如：登录回调，支付回调等。
 * 
 */
public class PlatformFactory {
	private static PlatformFactory instance;
	/**
	 * Keyed by tag, not by class, so tags that share a class, such as "threeNetTencentYYB" and
	 * "threeNetTencentJS", each get their own TencentPlatform holding its own tag.
	 */
	private HashMap<String, BasePlatform> platformMap;// <platform, platform
														// object>
	private HashMap<String, String> platformTagMap = new HashMap<String, String>(); // <platform,
																					// classFullName>
	private static String CLASS_PREFIX = "com.lanveria.muti.plugins.platform.";

	/**
	 * Supported platforms are registered in init() as tag -> full class name,
	 * for example : qq->QQPlatform ...
	 */
	private PlatformFactory() {
		init();
	}

	/**
	 * Creates the instance on the first call; later calls return the same object and its cache.
	 */
	public static PlatformFactory getInstance() {
		if (instance == null) {
			instance = new PlatformFactory();
		}
		return instance;
	}

	private void init() {
		platformMap = new HashMap<String, BasePlatform>();
		platformTagMap.put("qq", CLASS_PREFIX + "QQPlatform");
		platformTagMap.put("weixin", CLASS_PREFIX + "WechatPlatform");
		platformTagMap.put("oppo", CLASS_PREFIX + "OppoPlatform");
		platformTagMap.put("baidu", CLASS_PREFIX + "BaiduPlatform");
		platformTagMap.put("baiducps", CLASS_PREFIX + "BaiduCPSPlatform");
		platformTagMap.put("huawei", CLASS_PREFIX + "HuaweiPlatform");
		platformTagMap.put("360", CLASS_PREFIX + "QihooPlatform");
		platformTagMap.put("samsung", CLASS_PREFIX + "SamSungPlatform");
		platformTagMap.put("threeNetTencentYYB", CLASS_PREFIX + "TencentPlatform");
		platformTagMap.put("threeNetTencentYXZX", CLASS_PREFIX + "TencentPlatform");
		platformTagMap.put("threeNetTencentYYSC", CLASS_PREFIX + "TencentPlatform");
		platformTagMap.put("threeNetTencentJS", CLASS_PREFIX + "TencentPlatform");
		platformTagMap.put("threeNetTencentQQBrowser", CLASS_PREFIX + "TencentPlatform");
		platformTagMap.put("threeNetTencentSJJL", CLASS_PREFIX + "TencentPlatform");
		platformTagMap.put("threeNetTencentTXSP", CLASS_PREFIX + "TencentPlatform");
		platformTagMap.put("threeNetTencentQQGJ", CLASS_PREFIX + "TencentPlatform");
		platformTagMap.put("threeNetTencentCustom", CLASS_PREFIX + "TencentPlatform");
		platformTagMap.put("anzhi", CLASS_PREFIX + "AnzhiPlatform");
		platformTagMap.put("ali_wandoujia", CLASS_PREFIX + "WdjPlatform");
		platformTagMap.put("chubao", CLASS_PREFIX + "ChubaoPlatform");
		platformTagMap.put("xiaomi", CLASS_PREFIX + "MiNetPlatform");
		platformTagMap.put("meizu", CLASS_PREFIX + "MeizuPlatform");
		platformTagMap.put("sikaimpzm", CLASS_PREFIX + "SikaiCPSPlatform");
		platformTagMap.put("sikaimpsc", CLASS_PREFIX + "SikaiCPSPlatform");
		platformTagMap.put("sikaimpyx", CLASS_PREFIX + "SikaiCPSPlatform");
		platformTagMap.put("sikaimpllq", CLASS_PREFIX + "SikaiCPSPlatform");
		platformTagMap.put("kuaiya", CLASS_PREFIX + "KuaiyaPlatform");
		platformTagMap.put("ali_uc", CLASS_PREFIX + "JiuyouPlatform");
		platformTagMap.put("yixin", CLASS_PREFIX + "YixinPlatform");
	}

	/**
	 * Returns the cached object for the tag, or builds one on the first request. On any exception
	 * while loading or constructing, the trace is printed, nothing is cached and null is returned,
	 * so a later call tries again.
	 */
	public BasePlatform getPlatform(String platformTag) {
		BasePlatform platformObj = null;
		try {
			platformObj = platformMap.get(platformTag);
			if (platformObj == null) {
				// load the platform class by its full name
				Class<?> platformClass = mActivity.getClassLoader()
						.loadClass(platformTagMap.get(platformTag));

				// getConstructor finds only a public constructor with exactly these parameter
				// types, so each registered class has to declare one.
				Constructor<?> classConstructor = platformClass
						.getConstructor(Activity.class, GodSDKPlugin.class, String.class);
				platformObj = (BasePlatform) classConstructor.newInstance(
						mActivity, mGodSdkPlugin, platformTag);
				// Cached objects keep the activity and plugin they were built with; a later
				// initContext affects only platforms created afterwards.
				platformMap.put(platformTag, platformObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return platformObj;
	}

	private Activity mActivity;
	private GodSDKPlugin mGodSdkPlugin;

	public void initContext(Activity activity, GodSDKPlugin plugin) {
		this.mActivity = activity;
		this.mGodSdkPlugin = plugin;
	}
}
