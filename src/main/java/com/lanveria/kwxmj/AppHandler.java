/*
 * Bridges a Lua game script to Android and SDK features through reflection, a message queue and a
 * shared key-value store. Lua writes a method name and a JSON argument into Dict and triggers
 * OnLuaCall, which finds a same-named (String, String) method on this class and invokes it. Work
 * that must run on this handler's thread is sent as a Message or Runnable and handled in
 * handleMessage. Results return to Lua through Dict entries named after the request key, followed
 * by a call to the Lua function "event_call"; the two-level Dict naming scheme is shared by every
 * method here.
 */
package com.lanveria.kwxmj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanveria.application.ConstantValue;
import com.lanveria.common.CommonEvent;
import com.lanveria.constant.Config;
import com.lanveria.engine.made.AppHttpPost;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.entity.activities.MahjongActivities;
import com.lanveria.entity.common.GZUtil;
import com.lanveria.entity.common.OnThreadTask;
import com.lanveria.entity.common.ThreadTask;
import com.lanveria.entity.common.utils.DownAddReadFile;
import com.lanveria.entity.common.utils.DownloadImageFile;
import com.lanveria.entity.common.utils.ImageFormatTools;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.entity.images.SaveImage;
import com.lanveria.entity.images.UploadImage;
import com.lanveria.entity.record.EventRecorder;
import com.lanveria.entity.rule.Rule;
import com.lanveria.entity.share.ShareManager;
import com.lanveria.entity.sysInfo.SystemInfo;
import com.lanveria.entity.umeng.UmengUtil;
import com.lanveria.entity.update.UpdateReceiver;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.kwxmj.update.HotUpdate;
import com.lanveria.kwxmj.update.HotUpdateListener;
import com.lanveria.localpush.LocalPushManager;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.plugin.PluginManager;
import com.lanveria.share.BaseShare;
import com.lanveria.share.ShareController;
import com.lanveria.utils.CommonUtils;
import com.lanveria.utils.FileUtils;
import com.lanveria.utils.LogUtil;
import com.lanveria.utils.MD5Utils;
import com.lanveria.utils.MarketPackageUtil;
import com.lanveria.utils.PhoneUtils;
import com.lanveria.utils.QRUtils;
import com.lanveria.utils.SDTools;
import com.lanveria.utils.VibratorUtil;
import com.lanveria.voice.RecordOnCompleteListener;
import com.lanveria.voice.VoiceManager;
import com.lanveria.voice.VoicePlayCompletionListener;
import com.lanveria_sdk.base.CloseCallBack;
import com.lanveria_sdk.data.LanveriaAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Handler bound to the thread that constructs it; every sendMessage/postMessage here runs its
 * work later on that thread's looper, not on the caller's thread.
 */
public class AppHandler extends Handler
{
	/**
	 * Log tag; holds the fully qualified class name rather than the simple name.
	 */
	public static final String						TAG						= AppHandler.class.getName();
	
	/**
	 * Public "what" codes for messages that this handler or other classes send; handleMessage
	 * switches on them, and some (edit, pay, login, screenshot) are accepted but do nothing.
	 */
	public static final int							HANDLER_SHOW_DIALOG		= 1;
	public static final int							HANDLER_SHOW_EDIT		= 2;
	public static final int							HANDLER_OPENGL_NOT_SUPPORT = 3;
	public static final int							HANDLER_HTTPPOST_TIMEOUT = 4;
	public static final int							HANDLER_HTTPGET_UPDATE_TIMEOUT = 5;
	public static final int							HANDLER_BACKGROUND_REMAIN = 6;
	
	public static final int							HANDLER_OPEN_WEB = 7;
	public static final int							HANDLER_CLOSE_WEB = 8;
	public static final int							HANDLER_PAY      = 9;
	public static final int							HANDLER_LOGIN    = 10;
	public static final int							HANDLER_OPEN_RULE    = 11;
	public static final int							HANDLER_CLOSE_RULE    = 12;
   public static final int							HANDLER_UMENG_UPDATA_PACK    = 13;
   public static final int							HANDLER_LOCAL_UPDATA_PACK    = 14;
   public static final int                            HANDLER_LOGIN_RET    = 15;
   public static final int                            HANDLER_CHECK_LOCAL_UPDATA_PACK = 16;
	public static final int							HANDLER_EXIT_GAME = 17;
	public static final int							HANDLER_INIT_WEBVIEW = 18;
	public static final int							HANDLER_OPEN_WEBVIEW = 19;
	public static final int							HANDLER_BACKGROUND_RECONNECT = 20;
	public static final int HANDLER_FINISH_SCREENSHOT=21;
	public static final int HANDLER_LAUNCH_MARKET=22; //启动市场
	public static final int HANDLER_SHARE_TASK = 23;//分享任务
	public static final int HANDLER_SEND_MESSAGE = 24;//发送短信
	public static final int HANDLER_ONLY_SHARE_MESSAGE = 25;//只分享消息
	public static final int HANDLER_GET_ALL_PHONE_NUMBERS = 26;//获取通讯录
	public static final int HANDLER_CALL_PHONE = 27;//拨打电话
	public static final int HANDLER_QQ_ADD_GROUP = 28;//qq加群
	public static final int HANDLER_OPEN_APP = 29;//打开QQ或微信app
	public static final int HANDLER_OPEN_BROWSER = 30;//打开浏览器
	public static final int HANDLER_CUT_TEXT = 31;//截切文本内容
	
	/**
	 * Dict names making up the Lua bridge protocol: kLuaCallEvent/kLuaCallEvent holds the current
	 * key, key/CallResult holds 0 or 1, key/key+"_result" the payload, key/key+"_parm" the input,
	 * and "event_call" is the Lua entry point.
	 */
	public static final String						kLuaCallEvent			= "LuaCallEvent";
	public static final String						kCallLuaEvent			= "event_call";
	public static final String						kCallResult				= "CallResult";
	public static final String						kparmPostfix			= "_parm";
	public static final String						kResultPostfix			= "_result";

	public static final String 					kActivityGoFunction = "ActivityGoFunction";//javaActivity统计GA

	public static final String KBackKey="BackKey";//返回键

	public static final String  KHomeKey="HomeKey"; //home键

	public static final String  kMMPay="MMPay"; //短信支付
	public static final String  kLuoMaPay="LuoMaPay"; //联通验证码支付
	public static final String  kTyLuoMaPay="TyLuoMaPay"; //天翼验证码支付
	public static final String  kUnicomPay="UnicomPay"; //联通WO支付
	public static final String  kTianYiPay="TianYiPay";   //天翼付费
	public static final String  kUnitePay="UnitePay"; //第三方统一支付

	public static final String kEnterRoom="enterRoom";//进入房间

	public static final String KExit="Exit";//sdk退出
	
	public static final String kSendSMSToPlayer="sendSMSToPlayer";//发送邀请短信
	
	public static final String kShareTaskReturn="shareTaskReturn";//分享任务
	public static final String kUpdating ="Updating";//更新中
	public static final String kUpdateSuccess="UpdateSuccess";//更新成功
	public static final String kUpdateVersion="UpdateVersion";//获取版本中
	
	public static final String kTakePhoto="takePhoto";//拍照
	public static final String kPickPhoto="pickPhoto";//选择照片

	public static final String kGetMarketNum="getMarketNum";//已安装的应用市场数量
	public static final String kGetPhoneNumber="getAllPhoneNumbers";//获取通讯录

	/**
	 * Static, so it outlives any one AppHandler; insertion order is kept so listeners are visited
	 * in the order they were added, and a listener is held only once.
	 */
	private static Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners=new LinkedHashSet<PreferenceManager.OnActivityResultListener>();
	/**
	 * Set to BIND_WECHAT by MutiBind and cleared by mIResultListener; -1 means no bind is pending.
	 */
	public static int bindFlag = -1;
	
	
	/**
	 * Private codes for messages sent only from within this class; their values continue after the
	 * public codes so the two ranges do not overlap.
	 */
	private static final int HANDLER_LOGIN_SUCCEED = 32;//登陆成功
	private static final int HANDLER_VOICE_START_RECORD = 33;//开始录音
	private static final int HANDLER_VOICE_STOP_RECORD = 34;//结束录音
	private static final int HANDLER_VOICE_PLAY = 35;//开始播放语音
	private static final int HANDLER_VOICE_STOP = 36;//停止播放语音
	private static final int HANDLER_VOICE_DELETE_FILE = 37;//删除语音文件
	private static final int HANDLER_VIBRATOR = 38;//震动
	
	/**
	 * Vibrator service obtained once in the constructor; used by vibrate(String, String) after a
	 * null check.
	 */
	private Vibrator vibrator;

private   GameActivity mActivity;

	/**
	 * Not read or written anywhere in this class.
	 */
	private String mMid;
	
	/**
	 * JSON of the last voice stop/play/delete request; it is overwritten on each such request and
	 * echoed back in play-completion events, so a completion reports whichever request was parsed
	 * most recently.
	 */
	private JSONObject mVoiceJson;
	
	public AppHandler(GameActivity activity)
	{

		// Cancels the notification with this fixed id so it does not remain once the game is
		// running.
		mActivity = activity;
		NotificationManager notificationManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(101695);
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Field initializers run before this body, so a new handler starts with no receiver and
		// registers one for download-complete broadcasts; OnDestroy undoes the registration using
		// the same flag.
		if (updateReceiver == null && !isUpdateRegister) {
			updateReceiver = new UpdateReceiver();
			mActivity.registerReceiver(updateReceiver,new IntentFilter(
							DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			isUpdateRegister = true;

		}
		// Static field replaced on each construction, so the most recently built handler's share
		// manager is the one other code sees.
		shareManager = new ShareManager(activity);
		shareManager.regester();
		
	}

	/**
	 * Shared callback handed to plugins and share windows: it lets the result build its map,
	 * optionally toasts its message, and forwards the map to Lua as JSON under the result's key.
	 */
	final IResultListener mIResultListener = new IResultListener() {

		@Override
		public void onResult(final IResultListener.Result result) {

			// Must run before getMessage/getResultMap are read below, since the map is what gets
			// serialized for Lua.
			result.initResultMap();

			if (result.isTipable()) {

				// Toasts need the main looper, so results reported from a worker thread are posted
				// onto this handler instead of shown directly.
				if (result.isOtherThread()) {
					post(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(GameActivity.mActivity, result.getMessage(),
									Toast.LENGTH_SHORT).show();

						}
					});

				} else {
					Toast.makeText(GameActivity.mActivity, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			if (result.isBackToLua()) {

				GameActivity.mActivity.runOnLuaThread(new Runnable() {

					@Override
					public void run() {
						String keyString = result.getKey();
						// A bind request travels through the plugin as "MutiLogin"; when bindFlag
						// marks it as a bind, the reply is renamed to "MutiBind" so Lua receives
						// it on the bind key, and the flag is reset so later logins keep their own
						// key.
						if (bindFlag == AppHandler.BIND_WECHAT && "MutiLogin".equals(keyString)) {
							keyString = KBIND_WECHAT;
							bindFlag = -1;
						}
						luaCallEvent(keyString, new JsonUtil(result.getResultMap()).toString());

					}
				});
			}

		}

	};

	/**
	 * Listener with empty callbacks; it performs no action on location updates.
	 */
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public static final int BIND_WECHAT = 301;//微信绑定状态

	public static final String KBIND_WECHAT = "MutiBind";

	/**
	 * @param data
	 * @param key
	 *            退出游戏
	 */
	public void Exit(String data, String key)
	{
		// Termination is queued rather than done here so the analytics kill call and process exit
		// happen on the handler thread after any earlier queued messages.
		Message message = new Message();
		message.what = AppHandler.HANDLER_EXIT_GAME;
		this.sendMessage(message);

	}

	/**
	 * Reflection entry point for Lua: reads the requested name from Dict, fetches its "_parm"
	 * argument, and calls the matching method with (data, key).
	 */
	protected void OnLuaCall()
	{
		String key = Dict.getString(kLuaCallEvent, kLuaCallEvent);// 获取请求的方法

		String data = getParm(key);

		Log.d(TAG, "请求调用方法:" + key);
		Method method = null;
		Class<?> cls = getClass();
		// Walks up from the runtime class so subclasses can override or add handlers;
		// getDeclaredMethod matches only methods declared on that exact class, hence the climb on
		// each NoSuchMethodException until Object is reached.
		while (cls != Object.class)
		{
			try
			{
				// The signature must be exactly (String, String); a Lua name matching a method
				// with any other parameter list is not found.
				method = cls.getDeclaredMethod(key, String.class, String.class);
			} catch (NoSuchMethodException e)
			{
				cls = cls.getSuperclass();
				continue;
			}
			break;
		}

		if (method != null)
		{
			Log.d(TAG, "找到需要调用的java方法：" + key + ", data:" + data);
			try
			{
				// Exceptions thrown inside the target arrive wrapped in InvocationTargetException
				// and are only logged; Lua gets no failure callback from this path.
				method.invoke(this, data, key);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
			{
				Log.e(TAG, "IllegalAccessException | IllegalArgumentException | InvocationTargetException e:" + key);
				e.printStackTrace();
			}
		} else
		{
			Log.d(TAG, "没有找到可调用的java方法：" + key);
		}

	}
	
	private void CommonEvent(){
		CommonEvent.event();
	}

	private void DownloadImageFile()
	{
	}

	private void HttpDownAddReadFile(String data, String uniqueKey)
	{
		// Ignores both arguments; DownAddReadFile runs with its own configuration.
		new DownAddReadFile().Execute();
	}

	public void CloseStartScreen(String data, String key)
	{
		// Marks the Lua VM as ready; until this flag is set, luaCallEvent drops every result, so
		// this call must precede any request that expects a reply.
		ConstantValue.isLuaVMready = true;
		AppHelper.dismissStartDialog();
	}

	/***
	 *
	 * @param data
	 * @param key
	 *            login function
	 */
	private void MutiLogin(String data, String key)
	{
		Log.d("kwx", "login function" + data);
		// The plugin call is queued onto this handler's thread; the answer arrives later through
		// mIResultListener under the key the plugin supplies.
		postMessage(new Runnable()
		{

			@Override
			public void run()
			{
				PluginManager.getInstance().onHandMessage("MutiLogin", data, mIResultListener);

			}
		});
	}

	public void MutiPay(String data, String key)
	{
		Log.d(TAG, "data:" + data);

		postMessage(new Runnable()
		{

			@Override
			public void run()
			{
				PluginManager.getInstance().onHandMessage("MutiPay", data, mIResultListener);

			}
		});

	}

	/**
	 * Sends the same "MutiPay" plugin message as MutiPay, so both Lua names reach the same payment
	 * path.
	 */
	private void unitePay(String data, String key)
	{
		postMessage(new Runnable()
		{

			@Override
			public void run()
			{
				PluginManager.getInstance().onHandMessage("MutiPay", data, mIResultListener);

			}
		});
	}

	protected void OnBeforeLuaLoad()
	{

	}

	/**
	 * Turns a login request into a bind: the JSON gets "bindKey": true, bindFlag is raised, and
	 * the plugin receives it as "MutiLogin"; mIResultListener later renames the reply. Invalid
	 * JSON leaves bindFlag untouched and sends nothing.
	 */
	private void MutiBind(String data, String key)
	{
		Log.d(TAG, "bind function" + data);
		try
		{
			final JSONObject jsonData =new JSONObject(data);
			bindFlag = BIND_WECHAT;
			jsonData.put("bindKey", true);
			postMessage(new Runnable()
			{

				@Override
				public void run()
				{
					PluginManager.getInstance().onHandMessage("MutiLogin", jsonData.toString(), mIResultListener);

				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	// 退出游戏
	public void MutiExit(final String data, String key)
	{
		postMessage(new Runnable() {

			@Override
			public void run() {

				PluginManager.getInstance().onHandMessage("MutiExit", data,
						mIResultListener);

			}
		});
	}

	
	
	/**
	 * Main path for results to Lua: on the Lua thread it records the key, sets CallResult to 0
	 * with the payload, or to 1 when result is null, then calls "event_call". An empty string
	 * still counts as success.
	 */
	public void luaCallEvent(final String key, final String result)
	{

		// Before CloseStartScreen sets the ready flag, results are only logged and lost, not
		// queued for later.
		if (!ConstantValue.isLuaVMready)
		{
			Log.i(key, "Lua虚拟机未启动");
			
		} else
		{
			mActivity.runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				
				Dict.setString(AppHandler.kLuaCallEvent, AppHandler.kLuaCallEvent, key);
				
				if (result != null)
				{
					Dict.setInt(key, AppHandler.kCallResult, 0);
					Dict.setString(key, key+AppHandler.kResultPostfix, result);
				} else
				{
					Dict.setInt(key, AppHandler.kCallResult, 1);
				}
				
				Log.d(TAG, "java 调用 lua 方法" + kCallLuaEvent + ", key:" + key + ", data:" + result);
				Sys.callLua(AppHandler.kCallLuaEvent);
			}
			});
		}
	}

	/**
	 * Failure variant that runs on the caller's thread rather than being posted to the Lua thread,
	 * and does not check whether the VM is ready.
	 */
	public void luaCallEventFail(String key, String result)
	{
		Log.i(TAG, "获取数据失败： " + key + ":" + result);
		Dict.setString(kLuaCallEvent, kLuaCallEvent, key);
		Dict.setInt(key, AppHandler.kCallResult, 1);
		Sys.callLua(AppHandler.kCallLuaEvent);
	}

	/**
	 * The argument for a call named key is stored under key/key+"_parm"; for example a call
	 * "openWeb" reads "openWeb"/"openWeb_parm".
	 */
	public String getParm(String key)
	{
		String v = Dict.getString(key, key + kparmPostfix);
		Log.i(TAG, "获取参数值： " + v);
		return v;
	}

	/**
	 * Gathers several values stored under one key namespace into a JSON object; the TreeMap makes
	 * field order alphabetical by name.
	 */
	public String getParam(String key, String[] names)
	{
		TreeMap<String, String> map = new TreeMap<String, String>();
		for (int i = 0; i < names.length; i++)
		{
			String s = Dict.getString(key, names[i]);
			map.put(names[i], s);
		}
		return new JsonUtil(map).toString();
	}

	/**
	 * Pairs with the registration in the constructor; the flag keeps a second call from
	 * unregistering twice.
	 */
	public void OnDestroy()
	{
		if (updateReceiver != null && isUpdateRegister)
		{
			mActivity.unregisterReceiver(updateReceiver);
			isUpdateRegister = false;
		}
	}

	/**
	 * Sends the Lua error text to the analytics agent and, when a plugin with id 4 is loaded, to
	 * that plugin as well.
	 */
	public void ReportLuaError(String data, String key)
	{
		MobclickAgent.reportError(GameActivity.mActivity, data);
		BasePlugin plugin = PluginManager.getInstance().getPluginById(4);
		if (plugin != null)
		{
			plugin.reportErrorMsg(data);

		}

	}

	public void GetNetAvaliable(String data, String key)
	{
		AppHelper.GetNetAvaliable(data, key);
	}

	public void LoadSoundRes(String data, String key)
	{
		AppHelper.loadSoundRes(data, key);
	}

	/**
	 * Starts a package update; progress and outcome come back through mHotUpdateListener as Lua
	 * events.
	 */
	public void hotUpdate(String data, String key)
	{
		Log.d(TAG, "hotUpdate++++++++");
		new HotUpdate().updatePackage(data, mHotUpdateListener);
	}

	/***
	 * hotUpdate Lua
	 */
	private void hotUpdateLua() {
	}

	/***
	 * hotupdate Lua updating
	 */
	public HotUpdateListener mHotUpdateListener = new HotUpdateListener() {

		@Override
		public void singleHotUpdating(final long downloadSize) {
			
			try {
				final JSONObject jsonObject = new JSONObject();
				jsonObject.put("downloadSize", downloadSize);
				AppHandler.this.luaCallEvent("HotUpdateVersion", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void singleHotUpdateSuccess(final long downloadSize) {
			try {
				final JSONObject jsonObject = new JSONObject();
				jsonObject.put("downloadSize", downloadSize);
				// The event name is spelled "HotUpdateVersionSucess" here, and Lua must listen for
				// exactly that spelling.
				AppHandler.this.luaCallEvent("HotUpdateVersionSucess", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void singleHotUpdateFailure() {
			
		}
		
		@Override
		public void HotUpdateSuccess() {
			AppHandler.this.luaCallEvent("HotUpdateSuccess", "");
		}
		
		@Override
		public void HotUpdateFailure() {
			AppHandler.this.luaCallEvent("HotUpdateError", "");
		}
	};
	
	public void GetInitValue(String data, String key)
	{
		AppHelper.GetInitValue(data, key);
	}

	/**
	 * Declared after the constructor, but instance field initializers still run before the
	 * constructor body.
	 */
	private UpdateReceiver updateReceiver = null;

	private boolean isUpdateRegister = false;

	/**
	 * Hands the JSON to handleMessage, where umengUpdata parses it on the handler thread.
	 */
	private void updatePackByUmeng(final String data, String key)
	{
		Message msg = new Message();
		msg.what = AppHandler.HANDLER_UMENG_UPDATA_PACK;
		msg.obj = data;
		sendMessage(msg);
	}

	//本地更新
	private void updatePackByLocal(String data, String key)
	{
		Message msg = new Message();
		msg.what = AppHandler.HANDLER_LOCAL_UPDATA_PACK;
		msg.obj = data;
		sendMessage(msg);
	}

	private void checkPackByLocal(String data, String key)
	{
		Message msg = new Message();
		msg.what = AppHandler.HANDLER_CHECK_LOCAL_UPDATA_PACK;
		msg.obj = data;
		sendMessage(msg);
	}

	/**
	 * If the package was already downloaded, tells Lua UpdateSuccess with downloadSize and
	 * totalSize both set to the same total, so Lua shows the download as complete.
	 */
	private void checkLocalUpdata(Message msg)
	{
		if (new SystemInfo().checkDownloaded((String) msg.obj))
		{
			TreeMap<String, Object> map = new TreeMap<String, Object>();
			map.put("downloadSize", SystemInfo.m_totalSize);
			map.put("totalSize", SystemInfo.m_totalSize);
			luaCallEvent(kUpdateSuccess, new JsonUtil(map).toString());
		}
	}

	public void isFileExist(String data, String key)
	{
		AppHelper.isFileExist(data, key);
	}

	/**
	 * Returns true to make handleMessage return early. When the system download provider is
	 * disabled it shows a toast, opens that app's settings page, and returns true; otherwise it
	 * starts the update and maps the return code.
	 */
	private boolean localUpdate(Message msg)
	{
		Log.d(TAG, "localUpdate");

		boolean isUpdata = true;

		// Looks up the enabled state of the download provider package; any of the three disabled
		// states leads to the settings path below.
		int state = GameActivity.mActivity.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
		switch (state)
		{
		case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
		case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
		case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
			Toast.makeText(GameActivity.mActivity, "下载失败，请启动下载管理器", Toast.LENGTH_LONG).show();
			isUpdata = true;
			try
			{
				// Opens the detail page for the download provider; if no activity handles that
				// intent, the general application list is opened instead.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.parse("package:" + "com.android.providers.downloads");
				intent.setData(uri);
				GameActivity.mActivity.startActivity(intent);
			} catch (ActivityNotFoundException anfe)
			{
				Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				GameActivity.mActivity.startActivity(intent);
			}
			break;

		default:
			// Codes 1, 2 and 4 fall through to return false; every other code reports updateCode 2
			// to Lua and returns true. For example, code 3 sends {"msg": ..., "updateCode": 2} and
			// returns true.
			int returnCode = new SystemInfo().updateVersion((String) msg.obj);
			Log.e("lua", "returnCodexx = " + returnCode);
			if (returnCode == 1)
			{
				Toast.makeText(GameActivity.mActivity.getApplicationContext(), "没有SD卡，更新失败", Toast.LENGTH_LONG).show();
				// For code 1 the toast always shows, but Lua is told only when update_control
				// equals 1.
				if (ConstantValue.update_control == 1)
				{
					TreeMap<String, Object> map = new TreeMap<String, Object>();
					map.put("msg", "没有SD卡，更新失败");
					map.put("updateCode", 2);
					luaCallEvent(kUpdating, new JsonUtil(map).toString());
				}
			} else if (returnCode != 2 && returnCode != 4)
			{
				TreeMap<String, Object> map = new TreeMap<String, Object>();
				map.put("msg", "更新异常，请检查SD卡");
				map.put("updateCode", 2);
				luaCallEvent(kUpdating, new JsonUtil(map).toString());
				return true;
			}

			isUpdata = false;
			break;

		}
		return isUpdata;
	}

	/**
	 * Downloads url into the image or audio directory on a worker thread; Lua gets a status-2
	 * event with progress for each chunk, then one final event with status 1 on success or 0 on
	 * any failure, all under uniqueKey.
	 */
	private void downloadFile(final String data, final String uniqueKey)
	{

		LogUtil.logD(TAG, "downloadFile, param=" + data + ", key=" + uniqueKey);

		ThreadTask.start(GameActivity.mActivity, "", false, new OnThreadTask()
		{

			private int mStatus = 0;

			private String mFile;

			private String mUrl;

			private String mType;

			private String mTag;

			private float downSize=0;

			// Runs off the UI thread; onAfterUIRun follows and reads the fields set here, so they
			// are filled in before any step that can fail early.
			@Override
			public void onThreadRun()
			{
				try {
					JSONObject json = new JSONObject(data);
					String file = json.getString("file");
					String url = json.getString("url");
					String type = json.getString("type");
					String tag = json.getString("tag");

					mUrl = url;
					mFile = file;
					mType = type;
					mTag = tag;
					String fileName = null;
					String baseDir = null;
					// Only "image" and "audio" are accepted; any other type returns with status 0,
					// and the final event then reports that type.
					if (type.equals("image")) {
						baseDir = GameActivity.mActivity.getImagePath();
						fileName = baseDir + file;
					} else if (type.equals("audio")) {
						baseDir = GameActivity.mActivity.getAudioPath();
						fileName = baseDir + file;
					} else {
						return;
					}
					// Rejects file names that would resolve outside the chosen directory, such as
					// "../x", so the write can only land under the image or audio path.
					if (!isInsideDir(new File(baseDir), new File(fileName))) {
						return;
					}

					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(url);
					HttpResponse resp = httpClient.execute(httpget);
					// A non-200 response writes nothing and leaves mStatus at 0.
					if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获得response entity
						HttpEntity entity = resp.getEntity();
						// 获得文件的inputstream
						InputStream is = entity.getContent();
						// 获得文件的长度
						long filesize = entity.getContentLength();

						System.out.println("需要下载的文件大小为" + filesize);
						// 创建一个文件
						File outFile = new File(fileName);
						// 创建文件输出流
						FileOutputStream fos = new FileOutputStream(outFile);

						byte[] buffer = new byte[1024 * 4];
						int length;
						while ((length = is.read(buffer)) != -1) {
							fos.write(buffer, 0, length);

							TreeMap<String, Object> map = new TreeMap<String, Object>();
							map.put("status", 2);
							map.put("path", mFile);
							map.put("url", mUrl);
							map.put("type", mType);
							map.put("tag", mTag);
							downSize+=length;
							// Percentage done: after 4096 of 16384 bytes, 4096/16384*100 gives 25.
							// When the length is unknown or zero (filesize <= 0) the value stays
							// 0; downSize is a float so the division is not integer division.
							int scale=filesize > 0 ? (int)((downSize/filesize)*100) : 0;
							
							map.put("progress", scale);

							System.out.println("当前下载的文件大小为" + downSize);
							System.out.println("当前下载的文件进度为" + scale);

							final String ret = new JsonUtil(map).toString();

							// Each chunk queues its own Lua callback, so Lua can receive many
							// progress events for one download.
							GameActivity.mActivity.runOnLuaThread(new Runnable()
							{

								@Override
								public void run()
								{
									Dict.setString(kLuaCallEvent, kLuaCallEvent, uniqueKey);
									Dict.setInt(uniqueKey, kCallResult, 0);
									Dict.setString(uniqueKey, uniqueKey + kResultPostfix, ret);
									Sys.callLua(kCallLuaEvent);
								}
							});
						}
						fos.flush();
						fos.close();

						is.close();

						// Set only after the whole body is written and both streams are closed; an
						// exception during the loop leaves 0.
						mStatus = 1;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Sends the final event with status, path, url, type and tag; it runs whether the
			// download succeeded, failed or was rejected.
			@Override
			public void onAfterUIRun()
			{
				TreeMap<String, Object> map = new TreeMap<String, Object>();
				map.put("status", mStatus);
				map.put("path", mFile);
				map.put("url", mUrl);
				map.put("type", mType);
				map.put("tag", mTag);

				final String ret = new JsonUtil(map).toString();

				GameActivity.mActivity.runOnLuaThread(new Runnable()
				{

					@Override
					public void run()
					{
						Dict.setString(kLuaCallEvent, kLuaCallEvent, uniqueKey);
						Dict.setInt(uniqueKey, kCallResult, 0);
						Dict.setString(uniqueKey, uniqueKey + kResultPostfix, ret);
						Sys.callLua(kCallLuaEvent);
					}
				});
			}

			@Override
			public void onUIBackPressed()
			{
			}
		});
	}

	/**
	 * Handing off is enough: DownloadImageFile does its work from its constructor with the data
	 * and key.
	 */
	private void downloadImage(String data, String uniqueKey)
	{

		new DownloadImageFile(data, uniqueKey);

	}

	/**
	 * Renames a file inside the image directory and reports {"status", "newName", "url"} to Lua.
	 * The key is always the fixed name "renameImage", whatever uniqueKey was passed.
	 */
	private void renameImage(String data, final String uniqueKey)
	{

		try
		{
			JSONObject json = new JSONObject(data);
			final String oldName = json.getString("oldName");
			final String newName = json.getString("newName");
			final String url = json.getString("url");

			// Makes sure the head_images subfolder exists; mkdir creates one level only, so the
			// image directory itself must already exist.
			File headImagesDir = new File(GameActivity.mActivity.getImagePath() + "/head_images");
			if (!headImagesDir.exists())
			{
				headImagesDir.mkdir();
			}
			File oldPic = new File(GameActivity.mActivity.getImagePath() + oldName);
			File newPic = new File(GameActivity.mActivity.getImagePath() + newName);
			File imageDir = new File(GameActivity.mActivity.getImagePath());

			boolean result = false;
			// Both names must resolve inside the image directory; otherwise nothing is touched and
			// status 0 is reported.
			if (isInsideDir(imageDir, oldPic) && isInsideDir(imageDir, newPic))
			{
				// renameTo generally fails when the destination exists, so any old file with the
				// new name is deleted first.
				newPic.delete();
				result = oldPic.renameTo(newPic);
			}

			TreeMap<String, Object> map = new TreeMap<String, Object>();
			map.put("status", result ? 1 : 0);
			map.put("newName", newName);
			map.put("url", url);

			final String ret = new JsonUtil(map).toString();

			GameActivity.mActivity.runOnLuaThread(new Runnable()
			{

				@Override
				public void run()
				{
					Dict.setString(kLuaCallEvent, kLuaCallEvent, "renameImage");
					Dict.setInt("renameImage", kCallResult, 0);
					Dict.setString("renameImage", "renameImage" + kResultPostfix, ret);
					Sys.callLua(kCallLuaEvent);
				}
			});

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	private void HttpGetUpdate(String data, String uniqueKey)
	{
		AppHttpGetUpdate update = new AppHttpGetUpdate();
		update.Execute();
	}

	/**
	 * Extracts an archive under the image or audio directory on a worker thread and reports
	 * {"status", "file", "path", "type", "tag"} under uniqueKey; status is 1 only when extraction
	 * completes.
	 */
	private void unzip(String data, final String uniqueKey)
	{

		ThreadTask.start(GameActivity.mActivity, "", false, new OnThreadTask()
		{

			private String mFile;

			private String mPath;

			private String mType;

			private String mTag;

			private int mStatus = 0;

			@Override
			public void onThreadRun()
			{

				try
				{
					JSONObject json = new JSONObject(data);
					String file = json.getString("file");
					String path = json.getString("path");
					String type = json.getString("type");
					String tag = json.getString("tag");

					mFile = file;
					mPath = path;
					mType = type;
					mTag = tag;

					String baseDir;
					// Both file and path are relative to the same base directory, chosen by type;
					// any other type returns with status 0.
					if (type.equals("image"))
					{
						baseDir = GameActivity.mActivity.getImagePath();
						file = baseDir + file;
						path = baseDir + path;
					} else if (type.equals("audio"))
					{
						baseDir = GameActivity.mActivity.getAudioPath();
						file = baseDir + file;
						path = baseDir + path;
					} else
					{
						return;
					}
					File base = new File(baseDir);
					// Both the archive and the destination must stay inside the base directory, or
					// nothing is extracted.
					if (!isInsideDir(base, new File(file)) || !isInsideDir(base, new File(path)))
					{
						return;
					}
					Log.e("xxxxxxx", "file = " + file);
					Log.e("xxxxssss", "path = " + path);
					GZUtil.unzipToDir(file, path);

					mStatus = 1;
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onAfterUIRun()
			{

				{
					TreeMap<String, Object> map = new TreeMap<String, Object>();
					map.put("status", mStatus);
					map.put("file", mFile);
					map.put("path", mPath);
					map.put("type", mType);
					map.put("tag", mTag);

					final String ret = new JsonUtil(map).toString();

					GameActivity.mActivity.runOnLuaThread(new Runnable()
					{

						@Override
						public void run()
						{
							Dict.setString(kLuaCallEvent, kLuaCallEvent, uniqueKey);
							Dict.setInt(uniqueKey, kCallResult, 0);
							Dict.setString(uniqueKey, uniqueKey + kResultPostfix, ret);
							Sys.callLua(kCallLuaEvent);
						}
					});

				}
			}

			@Override
			public void onUIBackPressed()
			{
			}
		});

	}

	/**
	 * Reads url, api, uploadImageName and the numeric type, then hands off to UploadImage with
	 * uniqueKey; a missing field throws JSONException and nothing is uploaded.
	 */
	private void uploadImage(String data, String uniqueKey)
	{
		try
		{
			JSONObject json = new JSONObject(data);
			String url = json.getString("url");
			String api = json.getString("api");
			String uploadImageName = json.getString("uploadImageName");
			int type = json.getInt("type");
			UploadImage.toUploadImage(GameActivity.mActivity, uploadImageName, api, url, uniqueKey, type);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts the camera through SaveImage and registers a one-shot listener for the resulting
	 * activity results.
	 */
	private void takePhoto(String data, String uniqueKey)
	{
		final SaveImage saveImage = new SaveImage(mActivity, kTakePhoto);
		try
		{
			saveImage.pickImageFromCamera(new JSONObject(data).getString("name"));
			// Camera flow: a 1002 result crops the shot and keeps the listener for the next step;
			// a 1003 result saves the bitmap and removes the listener. Any non-OK result also
			// removes it, so a cancelled flow leaves nothing behind.
			addOnActivityResultListener(new PreferenceManager.OnActivityResultListener()
			{

				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent intent)
				{
					if (resultCode == Activity.RESULT_OK)
					{
						if (requestCode == 1002)
						{
							saveImage.cropImageFromCamera(intent);
							return true;
						}
						if (requestCode == 1003)
						{
							saveImage.saveBitmapImage(intent);
							AppHandler.onActivityResultListeners.remove(this);
							return true;
						}
					} else
					{
						AppHandler.onActivityResultListeners.remove(this);
					}
					return false;
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Gallery variant of takePhoto; the name "feedback" selects the SaveImage form built with
	 * false, and the listener is then dropped right after the pick step instead of waiting for a
	 * save.
	 */
	private void pickPhoto(String data, String uniqueKey)
	{
		try
		{
			String name = new JSONObject(data).getString("name");
			SaveImage saveImage;
			if ("feedback".equals(name))
			{
				saveImage = new SaveImage(mActivity, kPickPhoto, false);
			} else
			{
				saveImage = new SaveImage(mActivity, kPickPhoto);
			}
			saveImage.pickImageFromGallery(name);
			// Requests 1001 and 1004 are the two pick paths (1004 uses the Kitkat variant); 1003
			// is the final save. The listener returns true for any request code it handles.
			addOnActivityResultListener(new PreferenceManager.OnActivityResultListener()
			{

				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent intent)
				{
					if (resultCode == Activity.RESULT_OK)
					{
						if (requestCode == 1001)
						{
							saveImage.cropImageFromPhoto(intent);
							if ("feedback".equals(name)) AppHandler.onActivityResultListeners.remove(this); // saved already: no crop to wait for
							return true;
						}
						if (requestCode == 1003)
						{
							saveImage.saveBitmapImage(intent);
							AppHandler.onActivityResultListeners.remove(this);
							return true;
						}
						if (requestCode == 1004)
						{
							saveImage.cropImageFromPhotoKitkat(intent);
							if ("feedback".equals(name)) AppHandler.onActivityResultListeners.remove(this);
							return true;
						}
					} else
					{
						AppHandler.onActivityResultListeners.remove(this);
					}
					return false;
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Recording and playback of events are delegated to the EventRecorder singleton; the arguments
	 * are ignored.
	 */
	private void startRecord(String data, String uniqueKey)
	{
		EventRecorder.getInstance().startRecord();
	}

	private void stopRecord(String data, String uniqueKey)
	{
		EventRecorder.getInstance().stopRecord();
	}

	private void playBack(String data, String uniqueKey)
	{
		EventRecorder.getInstance().playBack();
	}

	private void stopPlayBack(String data, String uniqueKey)
	{
		EventRecorder.getInstance().stopPlayBack();
	}

	/**
	 * Queued so loginSucceed parses the JSON and reports on the handler thread.
	 */
	public void native_loginSucceed(String data, final String uniqueKey) {
		Message msg = obtainMessage();
		msg.what = AppHandler.HANDLER_LOGIN_SUCCEED;
		msg.obj = data;
		sendMessage(msg);
	}
	
	/**
	 * Replies with {"longitude", "latitude"} under uniqueKey; when no location is known both are
	 * -999, which Lua can test for.
	 */
	public void native_getLocation(String data, String uniqueKey) {
		Location location = mActivity.getLocation();
		if(location != null) {
			try {
				LogUtil.logD("location", "位置信息：经度：" + location.getLongitude() + ", 维度：" + location.getLatitude());
				JSONObject jo = new JSONObject();
				jo.put("longitude", location.getLongitude());
				jo.put("latitude", location.getLatitude());
				luaCallEvent(uniqueKey, jo.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject jo = new JSONObject();
				jo.put("longitude", -999);
				jo.put("latitude", -999);
				luaCallEvent(uniqueKey, jo.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Synchronous result: writes 1 or 0 straight to uniqueKey/uniqueKey+"_result" without calling
	 * "event_call", so Lua reads the value right after the call returns.
	 */
	public void native_isWechatInstalled(String data, String uniqueKey) {
		int result = 0;
		if(MarketPackageUtil.isExistPackage(GameActivity.mActivity, "com.tencent.mm")) {
			Log.d(TAG, "微信安装了");
			result = 1;
		} 
		Dict.setInt(uniqueKey, uniqueKey+kResultPostfix, result);
	}
	
	public void native_isQQInstalled(String data, String uniqueKey) {
		int result = 0;
		if(MarketPackageUtil.isExistPackage(GameActivity.mActivity, "com.tencent.mobileqq")) {
			Log.d(TAG, "QQ安装了");
			result = 1;
		} 
		Dict.setInt(uniqueKey, uniqueKey+kResultPostfix, result);
	}

	public void sendMessageToPlayer(String data, String uniqueKey) {
		Message msg = new Message();
		msg.what = AppHandler.HANDLER_SEND_MESSAGE;
		msg.obj = data;
		sendMessage(msg);
	}

	public void startShare(int type) {
	}

	/**
	 * Builds a share image with a 10 px white border and a footer holding the app icon, name, text
	 * and telText. For a 600x1000 bitmap, iconsize is 180, the icon is 170x170, and the canvas is
	 * 620x1200. Returns null when path is null.
	 */
	protected Bitmap createShareImage(Bitmap bitmap, String path, String text, String telText) {
		int bmpW = bitmap.getWidth();
		int bmpH = bitmap.getHeight();
		Bitmap bitRet = null;
		if (path != null) {
			int iconsize = (int) (bmpH * 0.18);
			Bitmap icon = ImageFormatTools.Drawable2Bitmap(mActivity.getResources().getDrawable(R.drawable.icon));
			icon = ImageFormatTools.resizeBitmap(icon, iconsize - 10, iconsize - 10);
			bitRet = Bitmap.createBitmap(bmpW + 20, bmpH + iconsize + 20, Bitmap.Config.ARGB_8888);
			bitRet.eraseColor(Color.WHITE);
			Canvas can = new Canvas(bitRet);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			can.drawBitmap(bitmap, 10, 10, paint);
			can.drawBitmap(icon, 10, bmpH + 20, paint);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(40);
			// Name sits right of the icon (x = iconsize + 30); for the 1000 px example, y = 45 +
			// 1000 + 20 + 15 = 1080.
			can.drawText(mActivity.getResources().getString(R.string.app_name), iconsize + 30, iconsize / 4 + bmpH + paint.getTextSize() / 2 + 15, paint);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(35);
			// Second footer line at y = bmpH + iconsize - 17.5 + 15; telText uses the same y and
			// is right-aligned to end 20 px before the original bitmap width.
			can.drawText(text, iconsize + 30, bmpH + iconsize - paint.getTextSize() / 2 + 15, paint);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(35);
			int width = (int) paint.measureText(telText);
			can.drawText(telText, bmpW - width - 20, bmpH + iconsize - paint.getTextSize() / 2 + 15, paint);
		}
		return bitRet;
	}

	/**
	 * Gives access to the static listener set so activity results can be handed to the photo flows
	 * registered above.
	 */
	public Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners()
	{
		return onActivityResultListeners;
	}

	public void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener)
	{
		onActivityResultListeners.add(listener);
	}

	/**
	 * Empty; the photo flows receive results through the registered listener set instead.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	/* Rule begin */
	private void openRule(String data, String uniqueKey)
	{
		try
		{
			JSONObject json = new JSONObject(data);
			String url = json.getString("url");
			String api = json.getJSONObject("api").toString();
			Message msg = new Message();
			msg.what = AppHandler.HANDLER_OPEN_RULE;
			// The rule page URL gets the api JSON appended as a raw query value; url must already
			// contain a query, since "&" is used here.
			msg.obj = url + "&api=" + api;
			Log.e("", "openRule");
			sendMessage(msg);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	private void closeRule(String data, String uniqueKey)
	{
		sendEmptyMessage(AppHandler.HANDLER_CLOSE_RULE);
	}

	private void openWeb(String data, String uniqueKey)
	{

		try
		{
			JSONObject json = new JSONObject(data);
			String url = json.getString("url");
			String api = json.getJSONObject("api").toString();

			Message msg = new Message();
			msg.what = AppHandler.HANDLER_OPEN_WEB;
			// The activities URL gets a fresh query whose last field is the api JSON; a url that
			// already has a query would end up with a second "?".
			msg.obj =url + "?m=activities&appid=YOUR_APP_ID&api=" + api;
			Log.e("", "openWeb");
			sendMessage(msg);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	private void closeWeb(String data, String uniqueKey)
	{
		Log.e("", "closeWeb");
		sendEmptyMessage(AppHandler.HANDLER_CLOSE_WEB);
	}

	/**
	 * Schedules local pushes; isNewUser defaults to false and createTime to 0 when absent, and the
	 * current time is passed in as the reference.
	 */
	private void native_startLocalPush(String data, String uniqueKey) {
		try {
			JSONObject json = new JSONObject(data);
			boolean isNewUser = json.optBoolean("isNewUser");
			long createTime = json.optLong("createTime", 0);
			System.out.println("isNewUser:" + isNewUser + ", createTime:" + createTime);
			LocalPushManager localPushManager = LocalPushManager.getInstance(GameActivity.mActivity);
			localPushManager.addPush(isNewUser, createTime, System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开活动页面
	 * 
	 * @param data
	 * @param uniqueKey
	 */
	private void openWebView(String data, String uniqueKey)
	{
		// The activity SDK view must be created on the UI thread, so the work is posted there
		// rather than run on the handler thread.
		GameActivity.mActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				AppHandler.this.openActivityWebView(data);
			}
		});

	}

	/**
	 * Configures and shows the activity page: no enter/exit animations, close on a single tap.
	 * Game sprites are hidden through the plugin first and shown again from the close callback.
	 */
	private void openActivityWebView(final String data)
	{
		try
		{
			LanveriaAPI api = LanveriaAPI.getInstance(mActivity);

			api.set_huodong_anim_in(-1);
			api.set_huodong_anim_out(-1);
			api.set_close_by_oneClick(true);
			PluginManager.getInstance().onHandMessage("MutiHideSprite", data, mIResultListener);
			api.getCloseCallBack(new CloseCallBack() {

				@Override
				public void close() {
					PluginManager.getInstance().onHandMessage("MutiShowSprite", data, mIResultListener);
				GameActivity.mActivity.runOnLuaThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				}
			});
			api.display();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param data
	 * @param uniqueKey
	 */
	private void initWebView(String data, String uniqueKey)
	{
		GameActivity.mActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				AppHandler.this.initActivityWebView(data);

			}
		});

	}

	private void initActivityWebView(String data)
	{
		try
		{
			// Null or empty data skips setup entirely.
			if (data != null && !"".equals(data))
			{
				JSONObject json = new JSONObject(data);
				String mid = json.getString("mid");
				String version = json.getString("version");
				String api_url = json.getString("api");
				// Keeps only the text after the first "0x" in the api field.
				String api= api_url.split("0x")[1];
				Log.d("AndroidLog", "api : " +api);


				// The value is not used; the call only makes the whole setup fail with
				// JSONException when "appid" is missing.
				json.getString("appid");
				String sitemid = json.getString("sitemid");
				String usertype = json.getString("userType");
				String imei = json.getString("imei");

				// Reduces socket to a flag: "0" gives 0 and any other number gives 1; for example
				// "5" becomes 1.
				int socket = Integer.parseInt(json.getString("socket"));
				if (socket == 0)
				{
					socket = 0;
				} else
				{
					socket = 1;
				}

				LanveriaAPI lanveriaApi = LanveriaAPI.getInstance(GameActivity.mActivity);
				LanveriaAPI.LanveriaData lanveriaData = lanveriaApi.getLanveriaData(GameActivity.mActivity);
				// Called only to make sure the share controller singleton exists before the SDK
				// data is finished.
				ShareController.getInstance();
				lanveriaData.set_wx_app_id("YOUR_WX_APP_ID");
				lanveriaData.isDebug(ConstantValue.isTest);
				lanveriaData.set_language(0);
				lanveriaData.setSecret_key("YOUR_SECRET_KEY");
				lanveriaData.setUrl("http://activity.example");
				lanveriaData.setChanneID(Config.appid);
				lanveriaData.setMid(mid);
				lanveriaData.setVersion(version);
				lanveriaData.setApi(api);
				lanveriaData.setAppid("YOUR_APP_ID");
				lanveriaData.setSitemid(sitemid);
				lanveriaData.setUsertype(usertype);
				lanveriaData.setDeviceno(imei);
				lanveriaData.cut_service(socket);
				lanveriaData.set_current_lua_type(kActivityGoFunction);
				// Tells the SDK which Java class and method to call when it needs to reach Lua,
				// and under which event name.
				lanveriaData.set_lua_class("com.lanveria.entity.core.HandMachine");
				lanveriaData.set_lua_method("callLua");
				lanveriaData.setHashMap(ConstantValue.loginNeedsMap);
				try {
					// Commits the collected settings; failure here is logged and the rest of the
					// setup stands.
					lanveriaData.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the group deep link with the group key appended; if nothing handles it a long toast is
	 * shown. addQQGroup builds the same link from the "qqGroupKey" field.
	 */
	private void jumpToQQGroup(String data, String uniqueKey)
	{
		try
		{
			String group = new JSONObject(data).getString("QQGroup");
			if (group != null)
			{
				Intent intent = new Intent();
				intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + group));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					mActivity.startActivity(intent);
				} catch (Exception e)
				{
					Toast.makeText(mActivity, "未检测到手机QQ，或该手机QQ版本不支持", Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void onHandleMessage(Message msg)
	{

	}

	/**
	 * Dispatch point for queued messages; Runnables sent through postMessage never reach this
	 * method, since Handler runs a message's callback in place of handleMessage.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case HANDLER_LAUNCH_MARKET:
			launchMarket();
			break;
		case HANDLER_SHOW_DIALOG:
			mActivity.showDialog(((GameActivity.DialogMessage) msg.obj).title, ((GameActivity.DialogMessage) msg.obj).message);
			break;
		case HANDLER_SHOW_EDIT:
		case HANDLER_PAY:
		case HANDLER_LOGIN:
		case HANDLER_FINISH_SCREENSHOT:
			break;
		case HANDLER_OPENGL_NOT_SUPPORT:
			new AlertDialog.Builder(mActivity).setTitle("message").setMessage("device not support!").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					GameActivity.terminateProcess();
				}
			}).create().show();
			break;
		case HANDLER_HTTPPOST_TIMEOUT:
			AppHttpPost.HandleTimeout(msg);
			break;
		case HANDLER_HTTPGET_UPDATE_TIMEOUT:
			AppHttpGetUpdate.HandleTimeout(msg);
			break;
		case HANDLER_BACKGROUND_REMAIN:
			GameActivity.terminateProcess();
			break;
		case HANDLER_OPEN_RULE:
			Rule.getInstance().openUrl((String) msg.obj);
			break;
		case HANDLER_OPEN_WEB:
			MahjongActivities.getInstance().openUrl((String) msg.obj);
			break;
		case HANDLER_CLOSE_RULE:

			Rule.getInstance().close();

			break;
		case HANDLER_CLOSE_WEB:
			MahjongActivities.getInstance().close();
			break;
		case HANDLER_UMENG_UPDATA_PACK:

			umengUpdata(msg);

			break;

		case HANDLER_LOCAL_UPDATA_PACK:

			// Returning skips super.handleMessage; the same applies below when a share, SMS or
			// message-only request arrives with no payload.
			if (localUpdate(msg))
			{
				return;
			}

			break;
		case HANDLER_CHECK_LOCAL_UPDATA_PACK:

			checkLocalUpdata(msg);

			break;

		case HANDLER_LOGIN_RET:

			Log.e("dddd", "msg.toString()" + msg.obj);

			luaCallEvent("login", msg.obj != null ? msg.obj.toString(): "");
			break;
		case HANDLER_EXIT_GAME:
			MobclickAgent.onKillProcess(GameActivity.mActivity);
			GameActivity.terminateProcess();
			break;
		case HANDLER_BACKGROUND_RECONNECT:
			// Notifies Lua of a reconnect timeout with a fixed, non-null payload, so CallResult is
			// 0.
			luaCallEvent("reconnectTimeOut", "12121221");
			break;
			case HANDLER_QQ_ADD_GROUP:
				addQQGroup(msg);
				break;
			case HANDLER_CALL_PHONE:
				callServerPhone(msg);
				break;
			case HANDLER_GET_ALL_PHONE_NUMBERS:
				getAllPhoneNumber();
				break;
			case HANDLER_ONLY_SHARE_MESSAGE:
				if (msg.obj != null) {
					shareOnlyMessage(msg);
				} else {
					return;
				}
				break;
			case HANDLER_SHARE_TASK:
				if (msg.obj != null) {
					shareTask(msg);
				} else {
					return;
				}
				break;
			case HANDLER_SEND_MESSAGE:
				if (msg.obj != null) {
					sendSms(msg);
				} else {
					return;
				}
				break;
				case HANDLER_OPEN_BROWSER:
					openBrowser(msg);
					break;
				case HANDLER_OPEN_APP: //打开QQ或微信(微信的appType传1,QQ传2)
					openApp(msg);
					break;
				case HANDLER_CUT_TEXT:
					copyText(msg);
					break;
				case HANDLER_LOGIN_SUCCEED:
					loginSucceed(msg);
					break;
				case HANDLER_VOICE_START_RECORD:
					startRecordVoice();
					break;
				case HANDLER_VOICE_STOP_RECORD:
					stopRecordVoice(msg);
					break;
				case HANDLER_VOICE_PLAY:
					startPlayVoice(msg);
					break;
				case HANDLER_VOICE_STOP:
					stopPlayVoice();
					break;
				case HANDLER_VOICE_DELETE_FILE:
					deleteFileVoice(msg);
					break;
				case HANDLER_VIBRATOR:
					vibrate(msg);
				    break;

		// Unknown codes go to onHandleMessage, which is an empty hook in this class.
		default:
			onHandleMessage(msg);
			break;
		}
		super.handleMessage(msg);
	}
	
	/**
	 * Pulls mid, nick, sex and level with optString, so missing fields become empty strings rather
	 * than errors; the mid is reported to the plugin with id 4.
	 */
	private void loginSucceed(Message msg) {
		try {
			JSONObject json = new JSONObject((String)msg.obj);
			String mid = json.optString("mid");
			String nick = json.optString("nick");
			String sex = json.optString("sex");
			String level = json.optString("level");
			reportMidToBugly(mid);
			performGameInfo(mid, nick, sex, level);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message.obtain(this, runnable) reuses a pooled message whose callback is the runnable, so
	 * the code runs on this handler's thread in queue order with the other messages.
	 */
	public void postMessage(Runnable runnable)
	{
		sendMessage(Message.obtain(this, runnable));
	}



	private String sharePath = null;

	/**
	 * Back-key routing: an open activities page decides for itself; a visible rule page is closed
	 * by Lua through "keyBack" and the key counts as consumed; otherwise false lets the caller
	 * handle it.
	 */
	public boolean back()
	{
		if (MahjongActivities.getInstance().getActivitiesIsShow())
		{
			return MahjongActivities.getInstance().back();
		} else if (Rule.getInstance().isVisible())
		{
			luaCallEvent("keyBack", "");

			return true;
		}
		return false;
	}

	/**
	 * Parses the JSON and reads userName with a default but does nothing with it.
	 */
	private void shareToFriend(String data, String uniqueKey)
	{
		try {
			JSONObject json = new JSONObject(data);
			json.optString("userName", "卡五星麻将");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/* shareLua begin */
	/**
	 * 分享任务
	 * 
	 * @return void
	 */
	public void shareTask(String data, String uniqueKey)
	{

		Message msg = new Message();
		msg.what = HANDLER_SHARE_TASK;
		msg.obj = data;
		sendMessage(msg);
	}

	/**
	 * shareTask
	 */
	private void shareTask(Message msg)
	{
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			String logo = json.optString("logo", "");
			String message = json.optString("desc", CommonUtils.getAppName(GameActivity.mActivity));
			String url = json.optString("url", "");

			if (MarketPackageUtil.isExistPackage(GameActivity.mActivity, "com.tencent.mm")) {
				ShareController.getInstance().initShareWindow(GameActivity.mActivity, 2).share(logo, message, url);
			} else {
				ShareController.getInstance().initShareWindow(GameActivity.mActivity, 3).share(logo, message, url);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* shareLua end */
	
	//调用手机安装的应用市场中的一个
	private void launchMarket(){
		BasePlugin plugin = PluginManager.getInstance().getPlatformPlugin(
				PluginManager.getInstance().getPlatformId());
		
		ArrayList<String> curMarketPkgs = MarketPackageUtil.filterInstalledPkgs(mActivity, plugin.getMarketNameList()); //挑选一个安装好的
		if(curMarketPkgs.size() != 0) {
			String curPkgName = curMarketPkgs.get(0);
			MarketPackageUtil.launchMarketApp(GameActivity.mActivity, Config.packageName, curPkgName);
		} else {
			MarketPackageUtil.launchMarketApp(GameActivity.mActivity, Config.packageName, "");
		}
	} 

	/**
	 * Counts installed markets, toasting when there are none, and writes the count synchronously
	 * under the fixed getMarketNum key, not uniqueKey.
	 */
	public void getMarketNum(String data, String uniqueKey)
	{
		int size = MarketPackageUtil.filterInstalledPkgs(GameActivity.mActivity, MarketPackageUtil.marketPackages).size();
		if (size == 0)
		{
			GameActivity.mActivity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					Toast.makeText(GameActivity.mActivity, "没有安装相关应用市场，无法评价", Toast.LENGTH_SHORT).show();
				}
			});
		}
		Dict.setInt(kGetMarketNum, kGetMarketNum + kResultPostfix, size);
	}

	/**
	 * All four fields are required integers; the last flag is inverted, so isCheckForProcess 1
	 * passes false and any other value passes true.
	 */
	private void umengUpdata(Message msg)
	{
		try {
			JSONObject json = new JSONObject((String)msg.obj);
			int isActUpdata = json.getInt("isActUpdata");
			int isDeltaUpdate = json.getInt("isDeltaUpdate");
			int isForceUpdate = json.getInt("isForceUpdate");
			int isCheckForProcess = json.getInt("isCheckForProcess");
			UmengUtil.update(isDeltaUpdate, isActUpdata, isForceUpdate, 1 != isCheckForProcess);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拷贝文本
	 * @param data
	 * @param uniqueKey
	 */
	public void native_copyText(String data, String uniqueKey) {
		native_cutText(data, uniqueKey);
	}
	
	/***
	 * 截切文本内容
	 * @param data
	 * @param uniqueKey
	 */
	public void native_cutText(String data, String uniqueKey) {
		Message msg = obtainMessage();
		msg.what = HANDLER_CUT_TEXT;
		msg.obj = data;
		sendMessage(msg);
	}
	
	/***
	 * 截切内容
	 * @param message
	 */
	@SuppressWarnings("deprecation")
	private void copyText(Message message) {
		try {
			JSONObject json = new JSONObject((String)message.obj);
			String text = json.optString("text");
			System.out.println("剪切板内容：" + text);
			//根据SDK版本判断使用ClipboardManager 或 android.text.ClipboardManager
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("", text);
				cm.setPrimaryClip(clipData);
				Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
			} else {
				android.text.ClipboardManager cm = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(text);
				Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 震动
	 * @param data
	 * @param uniqueKey
	 */
	private void vibrate(String data, String uniqueKey) {
		System.out.println("请求震动");
		postMessage(new Runnable() {
			@Override
			public void run() {
				if (vibrator != null) 
					vibrator.vibrate(new long[]{1000, 10, 100, 1000}, -1);
			}
		});
		
	}
	
	/***
	 * 震动
	 * @param msg
	 */
	private void vibrate(Message msg) {
		try {
			JSONObject json = new JSONObject((String)msg.obj);
			String time = json.optString("time");
			VibratorUtil.vibrate(mActivity, Long.parseLong(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 加群
	 * @param data
	 * @param uniqueKey
	 */
	private void qqAddGroup(String data, String uniqueKey) {
		Message msg = new Message();
		msg.what = HANDLER_QQ_ADD_GROUP;
		msg.obj = data;
		sendMessage(msg);
	}
	
	/***
	 * 向qq加群
	 * @param message
	 */
	private void addQQGroup(Message message) {
		try {
			JSONObject json = new JSONObject((String)message.obj);
			String key = json.optString("qqGroupKey");
			Intent intent = new Intent();
			intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GameActivity.mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(GameActivity.mActivity, "参数错误，加群失败", Toast.LENGTH_LONG).show();
		}
	}
	
	/***
	 * 拨打电话
	 * @param data
	 * @param uniqueKey
	 */
	private void callPhone(String data, String uniqueKey) {
		Message msg = new Message();
		msg.what = HANDLER_CALL_PHONE;
		msg.obj = data;
		sendMessage(msg);
	}
	
	/**
	 * Asks for confirmation before dialing; an empty number does nothing. Hyphens are removed
	 * before the tel: URI is built, so "400-123-4567" becomes "4001234567".
	 */
	private void callServerPhone(Message msg) {
		if(ConstantValue.isTest) {

		}
		
		try {
			JSONObject json = new JSONObject((String)msg.obj);
			final String phone = json.optString("number");
			if(TextUtils.isEmpty(phone))
				return;
			
			AlertDialog dialog = new AlertDialog.Builder(GameActivity.mActivity)
					.setTitle("是否拨打：" + phone)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							String number = phone.replaceAll("-", "").trim();
							// ACTION_CALL dials immediately instead of opening the dialer, which
							// needs the call-phone permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
							GameActivity.mActivity.startActivity(intent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).
					show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 获取通讯录
	 * @param data
	 * @param uniqueKey
	 */
	private void getAllPhoneNumbers(String data, String uniqueKey) {
		Message msg = new Message();
		msg.what = HANDLER_GET_ALL_PHONE_NUMBERS;
		msg.obj = data;
		sendMessage(msg);
	}
	
	/***
	 * 获取通讯录
	 */
	private void getAllPhoneNumber() {
		try {
			PhoneUtils.getInstance().getAllNumbers(GameActivity.mActivity);
			List<String> nums = PhoneUtils.getInstance().getNameNumbers();
			HashMap<String, String> nameNumMap = PhoneUtils.getInstance().getNameNumberMap();
			System.out.println("num : " + nameNumMap.size() + ", map num:" + nameNumMap.size());
			JSONArray ja = new JSONArray();
			for (int i = 0; i < nums.size(); i++) {
				JSONObject jo = new JSONObject();
				jo.put("name", nameNumMap.get(nums.get(i)));
				jo.put("number", nums.get(i));
				ja.put(jo);
			}
			luaCallEvent(kGetPhoneNumber, ja.toString());
		} catch (JSONException e) {
			System.out.println("获取通讯录出现异常");
			luaCallEvent(kGetPhoneNumber, null);
		} catch (Exception e) {
			System.out.println("获取通讯录出现异常");
			luaCallEvent(kGetPhoneNumber, null);
		}
	}
	
	/***
	 * 添加只分享消息的支持
	 * @param data
	 * @param uniqueKey
	 */
	public void shareOnlyMessage(String data, String uniqueKey) {
		
		Log.d("shareOnlyMessage 所在的线程",Thread.currentThread().getName());
		
		Message msg = new Message();
		msg.what = HANDLER_ONLY_SHARE_MESSAGE;
		msg.obj = data;
		sendMessage(msg);
	}
	
	/***
	 * 只分享消息
	 * @param msg
	 */
	private void shareOnlyMessage(Message msg) {
		try {
			JSONObject json = new JSONObject((String)msg.obj);
			// style arrives as a string and is parsed; a non-numeric value makes parseInt throw.
			int style = Integer.parseInt(json.optString("style"));
			String message = json.optString("message");
			String logo = json.optString("logo");
			String url = json.optString("url");
			String title = json.optString("title", "有人@你一起玩卡五星>>");
			if(title.equals(""))
				title = "邀你一起玩卡五星>>";
			
			BaseShare shareUtil = null;
			
			Log.d(TAG, "shareOnlyMessage, style=" + style);
			switch (style) {
			case 1:
				shareUtil = ShareController.getInstance().initShareWindow(GameActivity.mActivity, 1);
				break;
			case 2:
				shareUtil = ShareController.getInstance().initShareWindow(GameActivity.mActivity, 2);
				break;
			case 3:
				shareUtil = ShareController.getInstance().initShareWindow(GameActivity.mActivity, 3);
				break;
			case 4:
				shareUtil = ShareController.getInstance().initShareWindow(GameActivity.mActivity, 4);
				break;
			default:
				break;
			}
			
			if(shareUtil != null) {
				// Share outcome reaches Lua through mIResultListener under the key the share
				// result carries.
				shareUtil.setResultListener(mIResultListener);
				shareUtil.shareMessage(logo, url, message, title);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 发送消息
	 * @param msg
	 */
	private void sendSms(Message msg) {
		try {
			JSONObject json = new JSONObject((String)msg.obj);
			String message = json.optString("message", "");
			String number = json.optString("number", "");
			PhoneUtils.getInstance().sendMessageToSMS(GameActivity.mActivity, message, number);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void voiceStartRecord(String data, String key) {
		Message msg = obtainMessage();
		msg.what = HANDLER_VOICE_START_RECORD;
		msg.obj = data;
		sendMessage(msg);
	}
	
	/**
	 * Starts recording with mode 0; completion or failure comes back through
	 * mRecordOnCompleteListener.
	 */
	private void startRecordVoice() {
		VoiceManager vm = VoiceManager.getInstance();
		vm.startRecord(mRecordOnCompleteListener, 0);
		umengOnEvent(GameActivity.mActivity, "voice_record");
	}
	
	public void voiceStopRecord(String data, String key) {
		Message msg = obtainMessage();
		msg.what = HANDLER_VOICE_STOP_RECORD;
		msg.obj = data;
		sendMessage(msg);
	}
	
	/**
	 * type is passed to stopRecord as an integer; type 0 also logs a cancel event. A missing type
	 * makes parseInt throw NumberFormatException, which is not caught here.
	 */
	private void stopRecordVoice(Message msg) {
		try {
			mVoiceJson = new JSONObject((String)msg.obj);
			String type = mVoiceJson.optString("type");
			VoiceManager vm = VoiceManager.getInstance();
			vm.stopRecord(mRecordOnCompleteListener, Integer.parseInt(type));
			if(Integer.parseInt(type) == 0) {
				umengOnEvent(GameActivity.mActivity, "voice_record_cancel");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void voicePlay(String data, String key) {
		Message msg = obtainMessage();
		msg.what = HANDLER_VOICE_PLAY;
		msg.obj = data;
		sendMessage(msg);
	}
	
	/**
	 * Plays the named file; the stored request JSON is echoed to Lua in the finish or fail event.
	 */
	private void startPlayVoice(Message msg) {
		try {
			mVoiceJson = new JSONObject((String)msg.obj);
			String filename = mVoiceJson.optString("filename");
			VoiceManager vm = VoiceManager.getInstance();
			vm.playAudio(filename, mVoicePlayCompletionListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void voiceStopPlay(String data, String key) {
		Message msg = obtainMessage();
		msg.what = HANDLER_VOICE_STOP;
		msg.obj = data;
		sendMessage(msg);
	}
	
	private void stopPlayVoice() {
		VoiceManager vm = VoiceManager.getInstance();
		vm.stopAudio();
	}
	
	public void voiceDeleteFile(String data, String key) {
		Message msg = obtainMessage();
		msg.what = HANDLER_VOICE_DELETE_FILE;
		msg.obj = data;
		sendMessage(msg);
	}
	
	private void deleteFileVoice(Message msg) {
		try {
			mVoiceJson = new JSONObject((String)msg.obj);
			String filename = mVoiceJson.optString("filename");
			VoiceManager vm = VoiceManager.getInstance();
			vm.deleteSingleFile(filename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps playback status to voicePlayFinish or voicePlayFail with the last request JSON, or an
	 * empty string if none was parsed yet; other statuses are ignored.
	 */
	private VoicePlayCompletionListener mVoicePlayCompletionListener = new VoicePlayCompletionListener() {

		@Override
		public void playCompletion(int status, String errorData) {
			String data = "";
			if(mVoiceJson != null) {
				data = mVoiceJson.toString();
			}
			switch (status) {
			case VoicePlayCompletionListener.VOICE_PLAY_SUCCEED:
				luaCallEvent("voicePlayFinish", data);
				break;
			case VoicePlayCompletionListener.VOICE_PLAY_FAILED:
				luaCallEvent("voicePlayFail", data);
				break;
			}
		}
	};
	
	/**
	 * Success sends {"filename", "playTime"} to voiceRecordFinish and logs a send event; failure
	 * sends voiceRecordFail with an empty string. Reaching the maximum duration does nothing here.
	 */
	private RecordOnCompleteListener mRecordOnCompleteListener = new RecordOnCompleteListener() {
		
		@Override
		public void onMaxDuration() {
			
		}
		
		@Override
		public void onComplete(int status, int voiceLength, long runtime, String filename) {
			switch (status) {
			case RecordOnCompleteListener.RECORD_SUCCEED:
				try {
					JSONObject json = new JSONObject();
					json.put("filename", filename);
					json.put("playTime", runtime);
					luaCallEvent("voiceRecordFinish", json.toString());	
					umengOnEvent(GameActivity.mActivity, "voice_send");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case RecordOnCompleteListener.RECORD_FAILED:
				luaCallEvent("voiceRecordFail", "");
				break;
			}
		}
	};
	
	private void umengOnEvent(Context context, String id) {
		MobclickAgent.onEvent(context, id);
	}
	
	/***
	 * 友盟事件统计上报
	 * @param data
	 * @param uniqueKey
	 */
	public void UmengCalEvent1(String data, String uniqueKey) {
		try {
			JSONObject json = new JSONObject(data);
			String id = json.optString("id");
			String value = json.optString("value");
			String eventKey = json.optString("key");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(eventKey, value);
			MobclickAgent.onEvent(GameActivity.mActivity, id, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like UmengCalEvent1 but sends "key" as a plain label instead of an attribute map.
	 */
	public void UmengCalEvent2(String data, String uniqueKey) {
		try {
			JSONObject json = new JSONObject(data);
			String id = json.optString("id");
			String label = json.optString("key");
			MobclickAgent.onEvent(GameActivity.mActivity, id, label);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void nativeShack(String data, String uniqueKey) {
		Message msg = obtainMessage();
		msg.what = HANDLER_VIBRATOR;
		msg.obj = data;
		sendMessage(msg);
	}
	
	public void launchMarket(String data, String uniqueKey) {
		Message msg = new Message();
		msg.what = HANDLER_LAUNCH_MARKET;
		sendMessage(msg);
	}
	
	public void native_openBrowser(String data, String uniqueKey) {
		Message msg = obtainMessage();
		msg.what = HANDLER_OPEN_BROWSER;
		msg.obj = data;
		sendMessage(msg);
	}
	
	private void openBrowser(Message msg) {
		try {
			JSONObject json = new JSONObject((String)msg.obj);
			// Opens url, or a fixed fallback address when the field is absent.
			String url = json.optString("url", "http://www.company.example/");
			MarketPackageUtil.openBrowser(mActivity, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void native_openApp(String data, String uniqueKey) {
		Message msg = new Message();
		msg.what = HANDLER_OPEN_APP;
		msg.obj = data;
		sendMessage(msg);
	}
	
	/**
	 * appType defaults to 1: 1 opens com.tencent.mm and 2 opens com.tencent.mobileqq; any other
	 * value opens nothing.
	 */
	private void openApp(Message msg) {
		try {
			JSONObject json = new JSONObject((String)msg.obj);
			int appType = json.optInt("appType", 1);
			if(appType == 1) {
				MarketPackageUtil.openPackage(mActivity, "com.tencent.mm");
			}else if(appType == 2) {
				MarketPackageUtil.openPackage(mActivity, "com.tencent.mobileqq");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void native_printLog(String data, String uniqueKey) {
		LogUtil.logD(TAG, data);
	}
	
	public static ShareManager shareManager = null;
	/**
	 * type defaults to 1; an empty or missing imagePath returns before any share window is built.
	 */
	private void native_shareImage(String data, String uniqueKey) {
		try {
			JSONObject json = new JSONObject(data);
			int type = json.optInt("type", 1);
			String image = json.optString("imagePath", "");
			if(image.equals(""))
				return;
			handleShare(type, image);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Image-share variant of the style switch: unlike shareOnlyMessage, an unknown key falls back
	 * to window 4 instead of sharing nothing.
	 */
	private void handleShare(int key, String imagePath) {
		try {
			LogUtil.logD(TAG, "handleShare,key=" + key + ", imagePath=" + imagePath);
			
			BaseShare shareUtil = null;
			switch (key) {
				case 1:
					shareUtil = ShareController.getInstance().initShareWindow(GameActivity.mActivity, 1);
					break;
				case 2:
					shareUtil = ShareController.getInstance().initShareWindow(GameActivity.mActivity, 2);
					break;
				case 3:
					shareUtil = ShareController.getInstance().initShareWindow(GameActivity.mActivity, 3);
					break;
				case 4:
					shareUtil = ShareController.getInstance().initShareWindow(GameActivity.mActivity, 4);
					break;
				default:
					shareUtil = ShareController.getInstance().initShareWindow(GameActivity.mActivity, 4);
					break;
			}
			
			if(shareUtil != null) {
				shareUtil.setResultListener(mIResultListener);
				shareUtil.share(imagePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The QR file is named by the MD5 of the url, so equal urls reuse one image; it is generated
	 * and saved only when imageIsExist returns 0. Lua gets {"fileName"} under uniqueKey, except
	 * when saving fails, where only a toast is shown.
	 */
	private void native_createQr(String data, String uniqueKey) {
		try {
			JSONObject json = new JSONObject(data);
			final String url = json.optString("url");
			String fileName = MD5Utils.createMD5(url);
			if(SDTools.imageIsExist("", fileName + ".png") == 0) {
				Bitmap bitmap = createQr(url);
				boolean isok = SDTools.saveBitmap(mActivity, Sys.getString("storage_user_images"), fileName, bitmap);
				if(!isok) {
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mActivity, "加载二维码失败，请检查存储空间是否已满", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
			}
			
			JSONObject jo = new JSONObject();
			jo.put("fileName", fileName);
			GameActivity.getHandler().luaCallEvent(uniqueKey, jo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建二维码图片
	 * @param url
	 * @return
	 */
	private Bitmap createQr(String url) {
		// Scales a 280 px design size from a 1280x720 layout to the screen: at 1920x1080 both
		// scales are 1.5, giving a 420x420 code. Width and height scale separately.
		int qrImageWidth = 0;
		int qrImageHeight = 0;
		double widthScale = Config.mWidth / 1280.0f;
		double heightScale = Config.mHeight / 720.0f;
		qrImageWidth = (int) (widthScale * 280);
		qrImageHeight = (int) (heightScale * 280);
		Bitmap qrCode = null;
		try {
			qrCode = QRUtils.getInstance().createBitmap(url, qrImageWidth, qrImageHeight);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return qrCode;
	}
	
	/**
	 * Synchronous: the result is written to Dict before returning, with no "event_call".
	 */
	public void unCompressString(String data, final String uniqueKey) {
		Log.d(TAG, "解压前的字符串" + data + ", 长度 =" + data.getBytes().length);
		String uncompressedString = AppHelper.unCompressString(data);
		Log.d(TAG, "解压后的字符串" + uncompressedString + ", 长度 =" + uncompressedString.getBytes().length);
		Dict.setString(uniqueKey, uniqueKey + kResultPostfix, uncompressedString);
	}
	
	public void compressString(String data, final String uniqueKey) {
		Log.d(TAG, "压缩前的字符串" + data + ", 长度 =" + data.getBytes().length);
		String compressedString = AppHelper.compressString(data);
		Log.d(TAG, "压缩后的字符串" + compressedString + ", 长度 =" + compressedString.getBytes().length);
		Dict.setString(uniqueKey, uniqueKey + kResultPostfix, compressedString);
	}

	public void encodeStr(String data, String uniqueKey) {
		AppHelper.encodeStr(data, uniqueKey);
	}
	
	/***
	 * 版本号不一致时删除热更新文件
	 */
	public static void deleteUpdateFiles(String updateUrl, String version) {
		String filePath = GameActivity.mActivity.getFilesDir().getAbsolutePath() + File.separator + "update" + File.separator + "scripts" + File.separator + "Version.lua";
		LogUtil.logD("deleteUpdateFiles", "filePath:" + filePath);
		File file = new File(filePath);
		if (file.exists()) {
			BufferedReader bReader = null;
			try {
				bReader = new BufferedReader(new FileReader(file));
				int lineNum = 1;
				String readLine = null;
				while ((readLine = bReader.readLine()) != null) {
					if (readLine.contains("Version.lua_ver")) {
						// Stripping every non-digit also merges dotted versions: "1.2.3" becomes
						// "123", so version must be given in that merged form.
						String pattern = "[^0-9]";
						Pattern p = Pattern.compile(pattern);
						Matcher m = p.matcher(readLine);
						String versionCode = m.replaceAll("").trim();
						LogUtil.logD("deleteUpdateFiles", "提取的版本号是：" + versionCode);
						if(!versionCode.equals(version)) {
							deleteAllOldFiles(updateUrl);
						}
					}
					lineNum ++;
				}
				bReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != bReader) {
					try {
						bReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Deletes the whole update folder; returns false only when the folder exists and deletion
	 * fails, so a missing folder counts as success.
	 */
	public static boolean deleteAllOldFiles(String updateUrl) {
		String filePath = GameActivity.mActivity.getFilesDir().getAbsolutePath() + File.separator + "update";
		LogUtil.logD("deleteUpdateFiles", "文件:" + filePath);
		File file = new File(filePath);
		if (file.exists()) {
			boolean isDel = FileUtils.deleteFolder(filePath);
			if (!isDel) {
				LogUtil.logD("deleteUpdateFiles", "删除" + filePath + "失败");
				return false;
			}else{
				LogUtil.logD("deleteUpdateFiles", "删除" + filePath + "成功");
			}
		}
		return true;
	}
	
	/**
	 * Clears the rminfo folder under the hidden package directory in external storage, keeping
	 * only the file named "rminfo_" + mid.
	 */
	public static void deleteSignFile(String pkgName, String mid) {
		String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator
				+ "." + pkgName + File.separator + "rminfo";

		File file = new File(filePath);
		if (file.exists() && file.isDirectory()) {
			int size = file.list() == null ? 0 : file.list().length;
			if (size > 0) {
				for (String filename : file.list()) {
					if (!filename.equals("rminfo" + "_" + mid)) {
						File tempFile = new File(filePath + File.separator + filename);
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * 下载文件，按需解压
	 */
	public void downloadFileAndUnzip(final String data, final String uniqueKey) {
		LogUtil.logD(TAG, "native_downloadFile, param=" + data + ", key=" + uniqueKey);
		
		ThreadTask.start(GameActivity.mActivity, "", false, new OnThreadTask() {
			
			private boolean mIsUnzip = false;
			
			private String mFileName;
			
			private String mFilePath;
			
			private String mTargetDir;
			
			private int mStatus = 0;
			
			@Override
			public void onThreadRun() {
				LogUtil.logD(TAG, "downloadFileAndUnzip, onThreadRun");
				
				try {
					JSONObject jo = new JSONObject(data);
					mFileName = jo.optString("fileName");
					mTargetDir = jo.optString("targetDir");
					String url = jo.optString("url");
					mIsUnzip = jo.optBoolean("isUnzip");
					String path = Environment.getExternalStorageDirectory().getPath() + File.separator
							 + "." + mActivity.getPackageName() + File.separator + "download";
					File pathFile = new File(path);
					// Creates the download folder if it is missing; mkdirs also builds the missing
					// parent folders.
					if(!pathFile.exists() || !pathFile.isDirectory()) {
						pathFile.mkdirs();
					}
					
					File file = new File(path, mFileName);
					if(!isInsideDir(pathFile, file)) {
						return;
					}
					// Any earlier copy is deleted first so a failed download does not leave stale
					// content under the same name.
					if(file.exists() && file.isFile()) {
						file.delete();
						LogUtil.logD(TAG, "file is exists   delete");
					}
					
					mFilePath = file.getAbsolutePath();
					
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					
					HttpResponse response = httpClient.execute(get);
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						
						HttpEntity httpEntity = response.getEntity();
						InputStream is = httpEntity.getContent();
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024 * 4];
						int length = 0;
						while((length = is.read(buffer)) != -1) {
							fos.write(buffer, 0, length);
						}
						
						fos.flush();
						fos.close();
						is.close();
						
						mStatus = 1; //下载成功
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAfterUIRun() {
				//解压
				LogUtil.logD(TAG, "downloadFileAndUnzip, onAfterUIRun, mStatus=" + mStatus);
				// Extraction is started only from here, after the download step has finished, so
				// the archive is complete before it is read.
				if(mIsUnzip) {
					unzipDownloadFile(mFileName, mFilePath, mTargetDir, uniqueKey, mStatus);
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("status", mStatus);
					map.put("fileName", mFileName);
					
					final String ret = new JsonUtil(map).toString();
					GameActivity.mActivity.runOnLuaThread(new Runnable() {
						
						@Override
						public void run() {
							Dict.setString(kLuaCallEvent, kLuaCallEvent, uniqueKey);
							Dict.setInt(uniqueKey, kCallResult, 0);
							Dict.setString(uniqueKey, uniqueKey + kResultPostfix, ret);
							Sys.callLua(kCallLuaEvent);
						}
					});
				}
			}
			
			@Override
			public void onUIBackPressed() {
				
			}
		});
	}
	
	/**
	 * Second stage with its own status: it extracts only when the download status is 1 and both
	 * paths are set, giving 2, and an exception gives 3. Otherwise the incoming status passes
	 * through, so a failed download still reports 0.
	 */
	private void unzipDownloadFile(final String fileName, final String filePath, final String targetDir, final String uniqueKey, final int status) {
		ThreadTask.start(GameActivity.mActivity, "", false, new OnThreadTask() {
			
			private int mStatus = status;
			
			@Override
			public void onThreadRun() {
				LogUtil.logD(TAG, "fileName=" + fileName + ", filePath=" + filePath + ", targetDir=" + targetDir);
				try {
					if((mStatus == 1) //只有下载成功才继续解压
							&& !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(targetDir)) {
						File pathFile = new File(targetDir);
						if(!pathFile.exists() || !pathFile.isDirectory()) {
							pathFile.mkdirs();
						}
						
						GZUtil.upZipFileToDir(new File(filePath), targetDir);
						mStatus = 2;
					} 
				} catch (Exception e) {
					e.printStackTrace();
					mStatus = 3;
				}
			}
			
			@Override
			public void onAfterUIRun() {
				LogUtil.logD(TAG, "unzipDownloadFile, mStatus=" + mStatus);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("fileName", fileName);
				map.put("status", mStatus);
				final String ret = new JsonUtil(map).toString();
				GameActivity.mActivity.runOnLuaThread(new Runnable() {
					
					@Override
					public void run() {
						Dict.setString(kLuaCallEvent, kLuaCallEvent, uniqueKey);
						Dict.setInt(uniqueKey, kCallResult, 0);
						Dict.setString(uniqueKey, uniqueKey + kResultPostfix, ret);
						Sys.callLua(kCallLuaEvent);
					}
				});
			}
			
			@Override
			public void onUIBackPressed() {
				
			}
		});
	}
	
	/**
	 * Writes the pay configuration synchronously as {"id": {"sid": "7"}, "payInfo": [...]}, one
	 * entry per supported pmode; entries for pmodes "109" and "437" also carry device and app
	 * details.
	 */
	private void native_getSupportPayConfig(String data, String uniqueKey) {
		Set<String> support = GodSDKIAP.getInstance().getSupportingPmodes();
		Set<String> appSupport = getCurSupportPayPmode(support);
		JSONObject payConfig = new JSONObject();
		JSONObject idJson = new JSONObject();
		JSONArray payInfoArray = new JSONArray();
		try {
			idJson.put("sid", "7");
			payConfig.put("id", idJson);
			
			// appSupport is a HashSet, so the order of payInfo entries is not fixed.
			for(String pmode : appSupport) {
				JSONObject pmodeInfo = new JSONObject();
				pmodeInfo.put("pluginTag", Config.platformTag);
				pmodeInfo.put("pmode", pmode);
				
				if(pmode.equals("109") || pmode.equals("437")) {
					pmodeInfo.put("mac", Config.mac);
					pmodeInfo.put("imei", Config.imei);
					pmodeInfo.put("appversion", Config.versionName);
					pmodeInfo.put("appname", CommonUtils.getAppName(mActivity));
				}
				
				payInfoArray.put(pmodeInfo);
			}
			
			payConfig.put("payInfo", payInfoArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, "json pay :" + payConfig.toString());
		Dict.setString(uniqueKey, uniqueKey
				+ AppHandler.kResultPostfix, payConfig.toString());
	}
	
	/***
	 * 获取支持的方式（和卡类型匹配）
	 * @param set
	 * @return
	 */
	private Set<String> getCurSupportPayPmode(Set<String> set) {
		
		Set<String> appSupport = new HashSet<String>();
		Map<String, Integer> pmodeSidMap = new HashMap<String, Integer>();
		pmodeSidMap.put("218", 1);
		pmodeSidMap.put("109", 2);
		pmodeSidMap.put("217", 1);
		pmodeSidMap.put("34", 3);
		pmodeSidMap.put("282", 3);
		
		int simType = CommonUtils.getSimType(mActivity.getApplicationContext());
		Integer id;
		for(String pmode : set) {
			id = pmodeSidMap.get(pmode);
			if(id != null) {
				if(id == simType) {
					appSupport.add(pmode);
				}
			} else {
				appSupport.add(pmode);
			}
		}
		
		return appSupport;
	}

	private void performGameInfo(final String mid, final String nick, final String sex, final String level)
	{
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The appended
	 * separator keeps "/a/images2/x" from matching base "/a/images", and the base itself also
	 * counts as inside. IOException gives false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Forwards the member id to the plugin with id 4 when that plugin is loaded; otherwise nothing
	 * happens.
	 */
	private void reportMidToBugly(String mid) {
		BasePlugin buglyPlugin = PluginManager.getInstance().getPluginById(4);
		if (buglyPlugin != null) {
			buglyPlugin.reportMid(mid);
		}
	}
	
}
