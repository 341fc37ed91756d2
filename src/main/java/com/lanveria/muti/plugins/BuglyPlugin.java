/*
 * Reports caught script errors and a user id to the Bugly crash service, as a plugin whose login,
 * logout and pay hooks do nothing. init keeps the appId from the channel properties and the debug
 * flag, and onApplicationCreate keeps the platform tag. onCreate then uses both to build a
 * UserStrategy and start Bugly, so those two calls must come before onCreate. Each reportErrorMsg
 * variant posts the message as a Throwable whose cause carries a short tag, either passed in or
 * cut from the message's leading error code.
 */
package com.lanveria.muti.plugins;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanveria.muti.impl.BaseManager;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.muti.inteface.IResultListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * appId: 多渠道中配置的bugly AppId
 */
public class BuglyPlugin extends BasePlugin {

	public static final String TAG = BuglyPlugin.class.getName();
	
	/**
	 * Log tag for the BuglyLog lines written by the two scene-tagged reportErrorMsg variants; the
	 * one-argument variant writes no log line.
	 */
	private static String LUA_ERROR = "LUA_ERROR";

	private String appId;
	
	private boolean isDebug;
	
	private String platformTag;

	
	public BuglyPlugin(BaseManager manager, int pluginId, int loginId,
			int payId) {
		super(manager, pluginId, loginId, payId);
	}

	@Override
	public boolean init(Context context, Properties props, boolean debug) {
		
		appId = props.getProperty("appId");
		// The manager's debug flag is also Bugly's debug switch.
		isDebug = debug;
		
		return true;

	}
	
	
	@Override
	public void onApplicationCreate(Application app, String tag) {
		super.onApplicationCreate(app, tag);
		this.platformTag = tag;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		
	}

	/**
	 * 记录报错信息
	 * @param error 
	 * @param sceneIndexTag 
	 */
	@Override
	public void reportErrorMsg(String error, int sceneIndexTag) {
		
		// 设置用户自定义tag，便于分类统计;进行区域上区分
		CrashReport.setUserSceneTag(mActivity, sceneIndexTag);
		
		BuglyLog.e(LUA_ERROR, error);
		
		// 以tag标明该错误的类型，例: LUA_ERROR10203: bbbbb
		String tagStr = getErrorMsgHead(error);
		
		// 异步调用，收集错误信息
		CrashReport.postCatchedException(new Throwable(error, new Throwable(tagStr)));
		
	}

	@Override
	public void reportErrorMsg(String error) {
		
		// 以tag标明该错误的类型，例: LUA_ERROR:aaaaa
		String tagStr = getErrorMsgHead(error);

		// 异步调用，收集错误信息
		CrashReport.postCatchedException(new Throwable(error, new Throwable(tagStr)));
	}
	
	@Override
	public void reportErrorMsg(String error, int sceneIndexTag,
			String tagStr) {
		
		// 设置用户自定义tag，便于分类统计;进行区域上区分
		CrashReport.setUserSceneTag(mActivity, sceneIndexTag);
		
		BuglyLog.e(LUA_ERROR, error);
		
		// 异步调用，收集错误信息
		CrashReport.postCatchedException(new Throwable(error, new Throwable(tagStr)));
	}
	
	/**
	 * 匹配错误信息的头部错误码，作为标签，例：ERROR10203: aaaaaaaa，取ERROR10203
	 * @param clientMsg 错误信息
	 * @return
	 */
	private String getErrorMsgHead(String clientMsg){
		
		String result = "";
		
        Pattern pattern = Pattern.compile("[0-9]+");
        
        Matcher matcher = pattern.matcher(clientMsg);
        
        // find() stops at the first run of digits, and the tag is everything up to its end:
        // "LUA_ERROR10203: bbbbb" gives "LUA_ERROR10203", and "a1b22" gives "a1".
        if (matcher.find()) {
			
        	result = clientMsg.substring(0, matcher.end());
			
		}
        
        // A message with no digit, such as "LUA_ERROR:aaaaa", falls back to the fixed tag "other
        // error.".
        if (result.equals("")) {
			
        	result = "other error.";
		}
        
        return result;
	}

	@Override
	public void reportMid(String mid) {
		// A null id is skipped, so Bugly keeps whatever user id it had before.
		if (mid != null) {
			CrashReport.setUserId(mid);
		}
	}
	
	/**
	 * 生成bugly配置
	 * @param app
	 * @return
	 */
	private CrashReport.UserStrategy getStrategy(Application app, String tag){
		
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app.getApplicationContext());
		
		try {
			
			// The tag stored by onApplicationCreate picks the channel label; a tag that is missing
			// from the map or mapped to an empty string falls back to the "main" label.
			String channelName = Constants.pluginNameMap.get(tag);
			
			if (channelName == null || channelName.equals("")) {
				
				channelName = Constants.pluginNameMap.get("main");
			}
			
			System.out.println("channel name:" + channelName + ", platformTag:" + tag);
			
			// 获得手机版本信息
			PackageManager pm = app.getPackageManager();
			
			PackageInfo pi =  pm.getPackageInfo(app.getPackageName(), 0);
			
			String versionName = pi.versionName;
			
			String packageName = pi.packageName;
					
			//设置App版本号
			strategy.setAppVersion(versionName);
			
			//设置渠道号
			strategy.setAppChannel(channelName);
			
			//设置App包名
			strategy.setAppPackageName(packageName);
		} catch (Exception e) {
			
			// Any failure in this block, including a package lookup error, is printed and
			// swallowed; the strategy is still returned, with only the fields set before the
			// failure.
			e.printStackTrace();
		}

		return strategy;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// platformTag and appId are still null here unless onApplicationCreate and init ran first.
		CrashReport.UserStrategy strategy = getStrategy(mActivity.getApplication(), platformTag);
		
		CrashReport.initCrashReport(mActivity.getApplicationContext(), appId, isDebug, strategy);
		
		System.out.println("bugly init complete, appid: " + appId);
	}
	
	
	// 将屏蔽掉原来的方法
	public boolean isNeedWechatShare() {
		return false;
	}
	@Override
	public void login(JSONObject paramsObj, IResultListener listener) throws JSONException {
		
	}
	@Override
	public void logout(JSONObject paramsObj, IResultListener listener) throws JSONException {
		
	}
	@Override
	public void pay(JSONObject paramsObj, IResultListener listener) throws JSONException {
		
	}
	@Override
	public boolean ownPay() {
		return false;
	}
	
}
