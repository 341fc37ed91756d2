/*
 * GameActivity is the base activity on top of the AppActivity engine class. onCreate makes the
 * window fullscreen, fills Config from the channel symbol and package info, reads a last known
 * location and captures the WebView user agent. CreateApp, which the subclass calls, stores the
 * static mActivity, creates the MainHandler kept in static mHandler and shows the start dialog, or
 * returns false while the screen is locked. The engine hooks OnSetEnv, OnBeforeLuaLoad and
 * OnLuaCall publish app and device info into the APP_INFO dict, prune stale update files, create
 * the image and audio folders and forward to the handler. Pause and resume arm and cancel
 * background timers on mHandler and toggle location updates. onPause, onResume, onKeyDown and
 * onActivityResult use mHandler without a null check, so they rely on CreateApp having set it.
 */
package com.lanveria.kwxmj;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanveria.application.ConstantValue;
import com.lanveria.constant.Config;
import com.lanveria.core.KeyDispose;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.AppGLSurfaceView;
import com.lanveria.engine.made.AppMusic;
import com.lanveria.engine.made.AppSound;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;
import com.lanveria.engine.made.Sys;
import com.lanveria.entity.common.SimplePreferences;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.kwxmj.handler.MainHandler;
import com.lanveria.utils.CommonUtils;
import com.lanveria.utils.LogUtil;
import com.lanveria.utils.NetworkUtils;
import com.lanveria.utils.SDTools;
import com.lanveria.utils.UploadDumpFileUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * application入口类
 * 
 */
public class GameActivity extends AppActivity {

	/**
	 * Handler Exception
	 * 
	 */
	public static class IllegalThreadException extends Exception {

		private static final long serialVersionUID = 5014653039158031528L;

		private String error;

		public IllegalThreadException() {
			// The no-arg constructor calls no message-taking super constructor, so getMessage
			// returns null while getError returns this text.
			error = "can't call this function by current thread";
		}

		public IllegalThreadException(String error) {
			super(error);
			this.error = error;
		}

		public String getError() {
			return error;
		}
	}

	/**
	 * 弹出对话框消息体
	 * 
	 */
	public static class DialogMessage {
		/**
		 * Carried as msg.obj of a HANDLER_SHOW_DIALOG message posted by showMessageBox.
		 */
		public String message;
		public String title;

		public DialogMessage(String title, String message) {
			this.message = message;
			this.title = title;
		}
	}

	/**
	 * 10 * 60 * 1000 = 600000 ms, the delay before HANDLER_BACKGROUND_REMAIN fires after a pause.
	 */
	private static final int BACKGROUND_MAX_MS = 10 * 60 * 1000;// 后台时间最大时间
	/**
	 * 20 * 1000 = 20000 ms, the delay before HANDLER_BACKGROUND_RECONNECT fires after a pause.
	 */
	private static final int BACKGROUND_RECONNECT_MS = 20 * 1000;// 后台时间重连时间
	public static final String TAG = GameActivity.class.getName();
	/**
	 * When non-null, it is paused and resumed together with the activity.
	 */
	public static AppGLSurfaceView mGLView = null;
	/**
	 * Empty until setUaInfo runs at the end of onCreate.
	 */
	private String ua = "";
	public int mHeight;
	private String mRootPath = "";
	private String mImagePath = "";
	private String mAudioPath = "";
	/** 本次运行生成的UUID **/
	public static String mUUID = UUID.randomUUID().toString();

	public static final String APP_INFO = "android_app_info";

	public int mWidth;

	/**
	 * Set in CreateApp. The location listener and OnSetEnv reach the activity through this static
	 * field rather than through an instance.
	 */
	public static GameActivity mActivity = null;
	private static AppMusic mBackgroundMusicPlayer = null;
	private static AppSound mSoundPlayer = null;
	private static boolean mAccelerometerEnabled = false;

	/**
	 * Null until CreateApp succeeds; getHandler returns it as is.
	 */
	private static AppHandler mHandler = null;

	private Location location;
	private LocationManager locationManager;
	private String locationProvider;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanveria.engine.made.AppActivity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and flags are set before super.onCreate, since requestWindowFeature
		// must come before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Config is filled here, before the subclass calls CreateApp, which reads
		// Config.platformTag.
		setInitThings(this);
		Log.d("mahjong", "onCreate");
		this.doLocation();
		setUaInfo();
	}

	public static void OnSdkCall(String key, String data) {
		Log.d("mahjong", "OnSdkCall, key:" + key + ", data:" + data);
		// The "MutiExit" key goes to KeyDispose.exit; every other key is forwarded to Lua through
		// the handler.
		if (key.equals("MutiExit"))
			new KeyDispose().exit(key, data);
		else
			GameActivity.getHandler().luaCallEvent(key, data);
	}

	/** 删除无用的更新包 **/
	private void deleteUpdateFiles() {

		String version = getVersion();
		// Dots are removed, e.g. "1.2.3" becomes "123", to match the version field inside update
		// file names.
		String realVersion = version.replace(".", "");
		String folderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "." + getPackageName() + File.separator + "update";
		File folder = new File(folderPath);
		LogUtil.logD("deleteUpdateFiles", "删除的文件夹目录：" + folderPath + ", realVersion:" + realVersion + ", isDir:" + folder.isDirectory());
		if (folder.exists() && folder.isDirectory()) {
			String[] fileNames = folder.list();
			if (fileNames != null && fileNames.length > 0) {
				LogUtil.logD("deleteUpdateFiles", "开始删除？文件个数:" + fileNames.length);
				try {
					for (String fileName : fileNames) {
						String[] strings = fileName.split("_");
						// A name is split on '_' and needs at least three parts. For version
						// "123", "pkg_122_a.zip" is deleted, "pkg_123_a.zip" is kept, and names
						// with fewer parts are never touched.
						if (strings.length > 2) {
							if (!strings[1].equals(realVersion)) {
								File file = new File(folderPath + File.separator + fileName);
								if (file.exists()) {
									file.delete();
									LogUtil.logD("deleteUpdateFiles", "删除的文件名为：" + file);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// After the local pruning, the handler also removes sign and update files for this package
		// and version.
		getHandler().deleteSignFile(getPackageName(), realVersion);
		getHandler().deleteUpdateFiles(getPackageName(), realVersion);
	}

	private void doLocation() {
		locationManager = (LocationManager) getSystemService(
				Context.LOCATION_SERVICE);
		// 获取所有可用的位置提供器
		List<String> providers = locationManager.getProviders(true);
		// GPS is preferred. The network provider is tried only when GPS is off or has no last
		// known fix. If neither is enabled, locationProvider stays null and onResume registers no
		// updates.
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			locationProvider = LocationManager.GPS_PROVIDER;
			location = locationManager.getLastKnownLocation(locationProvider);
		}
		if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
			location = locationManager.getLastKnownLocation(locationProvider);
		}
		Log.i("location", "location:" + location
				+ ", locationProvider:" + locationProvider);
	}

	LocationListener locationListener = new LocationListener() {
		// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		// Provider被enable时触发此函数，比如GPS被打开
		@Override
		public void onProviderEnabled(String provider) {

		}

		// Provider被disable时触发此函数，比如GPS被关闭
		@Override
		public void onProviderDisabled(String provider) {
		}

		// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
		@Override
		public void onLocationChanged(Location location) {
			// Only this callback acts. It writes through the static mActivity, not through the
			// instance that owns this listener.
			LogUtil.logD("location", "onLocationChanged");
			mActivity.setLocation(location);
		}
	};

	/**
	 * 获取Handler
	 * 
	 * @return
	 */
	public static AppHandler getHandler() {
		return mHandler;
	}

	/**
	 * 设置初始化信息
	 * 
	 * @param context
	 */
	private void setInitThings(Context context) {
		Log.d(TAG, "setInitThings");
		Config.packageName = context.getPackageName();
		try {
			String channelSymbol = GodSDK.getChannelSymbol(context);
			Log.d("channelSymbol", "channelSymbol=" + channelSymbol);
			// Exactly four '-' separated parts are expected: "main-1001-abc-1f" gives platformTag
			// "main", appid "1001", appkey "abc" and api "1f". Any other count leaves those Config
			// fields unchanged.
			String[] symbolParts = channelSymbol.split("-");
			if (symbolParts.length == 4) {
				if (symbolParts[0] == null)
					Config.platformTag = "main";
				else
					Config.platformTag = symbolParts[0];

				if (symbolParts[1] == null)
					Config.appid = "";
				else
					Config.appid = symbolParts[1];

				if (symbolParts[2] == null)
					Config.appkey = "";
				else
					Config.appkey = symbolParts[2];

				if (symbolParts[3] == null)
					Config.api = "";
				else
					Config.api = symbolParts[3];
				
			}

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Config.packageName, 0);
			Config.versionName = packageInfo.versionName;
			Config.versionCode = packageInfo.versionCode;
			Config.imei = CommonUtils.getMachineId(context);
			Config.mac = NetworkUtils.getMac(this);
			Config.imsi = CommonUtils.getImsi(context);
			Config.isCreateShortcut = SimplePreferences.getInt(context, "isCreateShortcut", 0);
			String appid = SimplePreferences.getString(context, "appid", "");
			String appkey = SimplePreferences.getString(context, "appkey", "");
			// The stored pair is written only while either stored value is empty. The old_* fields
			// therefore hold the first non-empty pair ever saved, and stay empty on the run that
			// saves it.
			if (!"".equals(appid) && !"".equals(appkey)) {
				Config.old_appid = appid;
				Config.old_appkey = appkey;
			} else {
				SimplePreferences.putString(context, "appid", Config.appid);
				SimplePreferences.putString(context, "appkey", Config.appkey);
				Config.old_appid = "";
				Config.old_appkey = "";
			}
		} catch (Exception e) {
			// An exception skips the rest of the try block, but isSdCard below is still set.
			e.printStackTrace();
		}
		Config.isSdCard = SDTools.isExternalStorageWriteable() ? 1 : 0;
	}

	private void setLocation(Location location) {
		this.location = location;
	}
	
	/**
	 * 设置ua
	 */
	private void setUaInfo(){
		// This throwaway WebView is used only to read the default user agent, then destroyed.
		WebView webview = new WebView(this);  
		// This WebView is never shown. It is laid out at zero size only so its default user agent
		// string can be read.
		webview.layout(0, 0, 0, 0);  
        WebSettings webSet = webview.getSettings();  
        ua  = webSet.getUserAgentString();
        webview.destroy();
	}
	/**
	 * 显示错误信息对话框
	 * 
	 * @param in_title
	 * @param in_text
	 */
	public static void showMessageBox(String in_title, String in_text) {
		// Only the title "FATAL" posts HANDLER_SHOW_DIALOG. Other titles are dropped.
		if (in_title.compareTo("FATAL") == 0) {
			Message msg = new Message();
			msg.what = AppHandler.HANDLER_SHOW_DIALOG;
			msg.obj = new DialogMessage(in_title, in_text);
			GameActivity.mHandler.sendMessage(msg);
		}
	}

	/**强制结束本application**/
	public static void terminateProcess() {
		// Finishes the current activity if any, ends sound playback, then kills the process.
		if (GameActivity.mActivity != null)
			GameActivity.mActivity.finish();
		AppSound.end();
		Process.killProcess(Process.myPid());
	}

	/**
	 * 第一次执行onCreate的初始化
	 * 
	 * @param savedInstanceState
	 * @return
	 */
	public boolean CreateApp(Bundle savedInstanceState) {
		Log.d(TAG, "CreateApp");
		// mActivity is set first, so it points at this instance even when the keyguard check below
		// fails.
		mActivity = this;
		//设置横竖屏
		getGLView().queueEvent(new Runnable() {
			public void run() {
				GhostLib.setOrientation(2);
			}
		});
		// The upload is labelled with the platform tag only for "oppo"; every other channel uses
		// the fixed label "24".
		if ("oppo".equals(Config.platformTag)) {
			UploadDumpFileUtil.getInstance().execute(this, Config.platformTag);
		} else {
			UploadDumpFileUtil.getInstance().execute(this, "24");
		}
		// 判断是否处于锁屏状态,如果是就关闭本application
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// While the keyguard is locked this returns false before mHandler is created, and the
		// subclass finishes the activity.
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			return false;
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			mWidth = dm.widthPixels;
			mHeight = dm.heightPixels;
			AppHelper.init(this);
			// The start dialog appears only on a fresh start. When the activity is restored from a
			// saved state, it is dismissed instead.
			if (savedInstanceState == null)
				AppHelper.showStartDialog();
			else
				AppHelper.dismissStartDialog();
			mHandler = new MainHandler(this);
			return true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanveria.engine.made.AppActivity#OnBeforeLuaLoad()
	 * 加载lua之前执行的逻辑
	 */
	@Override
	public void OnBeforeLuaLoad() {
		
		// Stale update files are pruned before the engine's own pre-load step runs.
		this.deleteUpdateFiles();
		
		super.OnBeforeLuaLoad();
		
		mImagePath = Sys.getString("storage_user_images");
		if (mImagePath != null && mImagePath.length() > 0) {

			mImagePath += File.separator;
			File image = new File(mImagePath);
			if (!image.exists())
				image.mkdirs();
			LogUtil.logD(TAG, "图片文件路径" + mImagePath);
			// Every "images" in the path is replaced, e.g. ".../user/images/" gives
			// ".../user/dic/". mkdir creates only the last level, so it succeeds only if the
			// parent exists.
			String dicPath = mImagePath.replace("images", "dic");
			File dic = new File(dicPath);
			if (!dic.exists())
				dic.mkdir();
		}
		mAudioPath = Sys.getString("storage_user_audio");
		if (mAudioPath != null && mAudioPath.length() > 0) {

			mAudioPath += File.separator;
			File audio = new File(mAudioPath);
			// mkdir here, unlike the mkdirs for images, does not create missing parent folders.
			if (!audio.exists())
				audio.mkdir();
			// Resource status is initialised only when an audio path is configured.
			ConstantValue.initResStatus();
			LogUtil.logD(TAG, "音效文件路径" + mAudioPath);
		}
		// The handler's hook runs after the folders exist, so it can rely on them.
		mHandler.OnBeforeLuaLoad();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanveria.engine.made.AppActivity#OnLuaCall()
	 */
	@Override
	public void OnLuaCall() {
		super.OnLuaCall();
		mHandler.OnLuaCall();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanveria.engine.made.AppActivity#OnSetEnv()
	 */
	@Override
	public void OnSetEnv() {
		super.OnSetEnv();
		Log.d(TAG, "OnSetEnv");

		String rootPath= "";

		String packageName = getPackageName();

		PackageManager pm = this.getApplication().getPackageManager();
		try {

			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
			String apkPath = appInfo.sourceDir;

			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			int version_code = pi.versionCode;
			String version_name = pi.versionName;

			String infoPackageName = pi.packageName;

			String lib_path = getApplicationInfo().dataDir + "/lib";
			String filesPath = this.getApplication().getFilesDir().toString();
			String sd_path = Environment.getExternalStorageDirectory().getAbsolutePath();

			String lang = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			String device_id = APNUtil.getMachineId(this);
			String imsi = APNUtil.getTelephonyManager().getSubscriberId();
			String iccid = APNUtil.getSimSerialNumber(this);
			String appname = this.getResources().getString(R.string.app_name);
			String model_name = APNUtil.getMachineName();
			String phone_number = APNUtil.getTelephone(this);
			String net = APNUtil.checkNetWork(this);
			String mac = APNUtil.getLocalMacAddress(this);
			String device_os = APNUtil.getMachineOS();
			String rat = ConstantValue.rat;
			int simType = APNUtil.getSimCardType(this);

			File cacheDir = this.getCacheDir();
			int isSdCard = SDTools.isExternalStorageWriteable() ? 1 : 0;
			String cache = cacheDir.getAbsolutePath();
			// Gives <external storage>/.<package>, the same base that deleteUpdateFiles uses for
			// its update folder.
			rootPath= Environment.getExternalStorageDirectory().getPath()+ "/." + getPackageName();
			String android_id = android.provider.Settings.Secure.getString(
					GameActivity.mActivity.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			String phoneModel = android.os.Build.MODEL;

			Dict.setInt(APP_INFO, "version_code", version_code);
			Dict.setString(APP_INFO, "version_name", version_name);
			Dict.setString(APP_INFO, "packages", packageName);
			Dict.setString(APP_INFO, "apk_path", apkPath);
			Dict.setString(APP_INFO, "lib_path", lib_path);
			Dict.setString(APP_INFO, "files_path", filesPath);
			Dict.setString(APP_INFO, "sd_path", sd_path);
			Dict.setString(APP_INFO, "lang", lang);
			Dict.setString(APP_INFO, "country", country);
			Dict.setString(APP_INFO, "uuid", mUUID);
			Dict.setString(APP_INFO, "device_id", device_id);
			Dict.setString(APP_INFO, "cache", cache);
			Dict.setString(APP_INFO, "rootPath", rootPath);
			
			Dict.setString(APP_INFO, "imsi", imsi);// 手机信息
			Dict.setString(APP_INFO, "imei", device_id);// 手机信息
			Dict.setString(APP_INFO, "iccid", iccid);// 手机信息
			Dict.setString(APP_INFO, "phoneNumber", phone_number);// 手机信息
			Dict.setString(APP_INFO, "androidId", android_id);// android_id
			Dict.setString(APP_INFO, "phoneModel", phoneModel);

			Dict.setString(APP_INFO, "appname", appname);
			Dict.setString(APP_INFO, "packageName", infoPackageName);
			Dict.setString(APP_INFO, "modelName", model_name);

			Dict.setString(APP_INFO, "net", net);
			Dict.setString(APP_INFO, "mac", mac);
			Dict.setString(APP_INFO, "appid", Config.appid);
			Dict.setString(APP_INFO, "appkey", Config.appkey);
			// api is parsed as hexadecimal, e.g. "1f" gives 31. An empty or non-hex value throws,
			// and the catch below then skips every later entry, including call_native_class_name.
			Dict.setInt(APP_INFO, "api", Integer.parseInt(Config.api, 16));
			Dict.setInt(APP_INFO, "isSdCard", isSdCard);
			Dict.setInt(APP_INFO, "simType", simType);
			Dict.setString(APP_INFO, "device_os", device_os);
			Dict.setString(APP_INFO, "rat", rat);
			Sys.setString("call_native_class_name", "LuaEvent");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanveria.engine.made.AppActivity#clearAllExternalStorageWhenInstall()
	 */
	@Override
	public void clearAllExternalStorageWhenInstall() {
		super.clearAllExternalStorageWhenInstall();
	}

	/**
	 * 获取图片存储路径
	 * 
	 */
	public String getImagePath() {
		return mImagePath;
	}

	/**
	 * 获取音频存储路径
	 * 
	 */
	public String getAudioPath() {
		return mAudioPath;
	}

	/**获取location信息**/
	public Location getLocation(){
		return this.location;
	}
	
	/**获取ua信息**/
	public String getUa(){
		return ua;
	}

	/**获取版本名，失败时返回空串**/
	public String getVersion() {
		String versionName;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanveria.engine.made.AppActivity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Listeners are asked in order, and the first one that returns true stops the loop.
		for (PreferenceManager.OnActivityResultListener listener : mHandler.getOnActivityResultListeners()) {
			if (listener.onActivityResult(requestCode, resultCode, data)) {
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The background timers armed in onPause are removed so they cannot fire after the
		// handler's OnDestroy.
		if (mHandler != null) {
			// The pending background timers are cancelled so they do not fire after destroy.
			mHandler.removeMessages(AppHandler.HANDLER_BACKGROUND_REMAIN);
			mHandler.removeMessages(AppHandler.HANDLER_BACKGROUND_RECONNECT);
			mHandler.OnDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed when the handler reports it handled it; otherwise the engine's
			// default runs.
			if (mHandler.back()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanveria.engine.made.AppActivity#onPause()
	 */
	@Override
	protected void onPause() {
		Log.d("AndroidLog", "AppActivity onPause");
		// The timers are armed on pause: HANDLER_BACKGROUND_REMAIN after 10 minutes in background and
		// HANDLER_BACKGROUND_RECONNECT after 20 seconds. onResume cancels both.
		mHandler.sendEmptyMessageDelayed(AppHandler.HANDLER_BACKGROUND_REMAIN, BACKGROUND_MAX_MS);
		mHandler.sendEmptyMessageDelayed(AppHandler.HANDLER_BACKGROUND_RECONNECT, BACKGROUND_RECONNECT_MS);
		if(locationManager!=null){
			// Location updates stop while paused; onResume registers them again.
			locationManager.removeUpdates(locationListener);    
		}
		if (mGLView != null) {
			mGLView.onPause();
		}
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanveria.engine.made.AppActivity#onResume()
	 */
	@Override
	protected void onResume() {
		Log.d("AndroidLog", "AppActivity onResume");
		super.onResume();
		mHandler.removeMessages(AppHandler.HANDLER_BACKGROUND_REMAIN);
		mHandler.removeMessages(AppHandler.HANDLER_BACKGROUND_RECONNECT);
		if(locationManager!=null&&locationProvider!=null){
			// Updates are requested at most every 60000 ms and for moves of at least 1 meter,
			// using the provider chosen in doLocation.
			locationManager.requestLocationUpdates(locationProvider, 60000, 1, locationListener);  
		}
		
		if (mGLView != null) {
			mGLView.onResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanveria.engine.made.AppActivity#runOnLuaThread(java.lang.Runnable)
	 */
	@Override
	public void runOnLuaThread(Runnable runnable) {
		super.runOnLuaThread(runnable);
	}

	/**
	 * 显示对话框
	 * 
	 * @param title
	 * @param message
	 */
	protected void showDialog(String title, String message) {
		// The single "Ok" button has an empty handler; clicking it only closes the dialog, as
		// AlertDialog buttons do by default.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
}
