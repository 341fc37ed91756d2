/*
 * Bridges the host plugin framework (BasePlugin and BaseManager) to the GodSDK module singletons.
 * Activity lifecycle calls are forwarded to ActivityAgent, and login, pay and share requests go to
 * the matching GodSDK module along with the current login tag. onCreate must run before the other
 * calls, since it builds the listeners, registers them and starts the SDK. Results are handed back
 * through the callback methods below to the one resultListener stored by the latest login, pay or
 * share request, so each new request replaces the target of any earlier result still pending.
 */
package com.lanveria.muti.plugins;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.lanveria.godsdk.callback.ActivityCenterListener;
import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.ActivityAgent;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.godsdk.core.GodSDKActivityCenter;
import com.lanveria.godsdk.core.GodSDKAds;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.godsdk.core.GodSDKPush;
import com.lanveria.godsdk.core.GodSDKShare;
import com.lanveria.muti.impl.BaseManager;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.listener.AccountSysListener;
import com.lanveria.muti.plugins.listener.PaySysListener;
import com.lanveria.muti.plugins.listener.ShareSysListener;
import com.lanveria.muti.plugins.platform.PlatformFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK插件统一入口，
 * 其他各个渠道处理的逻辑在各个单独类中
 *
 */
public class GodSDKPlugin extends BasePlugin {
	public static final String TAG = GodSDKPlugin.class.getName();

	/**
	 * Static and shared by all instances; init overwrites it with the "appId" property, which is
	 * null when that property is absent.
	 */
	public static String weChatAppId = "";
	/**
	 * Overwritten by login, pay and startShare; the callback methods deliver to whichever request
	 * set it last.
	 */
	private IResultListener resultListener;
	/**
	 * Null until the first login; while it is null, showSprite and hideSprite do nothing.
	 */
	private String mLoginTag;
	private boolean isDebug;
	/**
	 * A successful quit tells the manager "MutiExit"; a cancelled quit or a successful init does
	 * nothing here.
	 */
	private SDKListener mSDKListner = new SDKListener() {

		@Override
		public void onQuitSuccess(CallbackStatus status) {
			manager.sendSdkCall("MutiExit", null);
		}

		@Override
		public void onQuitCancel(CallbackStatus status) {

		}

		@Override
		public void onInitSuccess(CallbackStatus status) {
		}

		@Override
		public void onInitFailed(CallbackStatus status) {
			Log.i(TAG, "初始化失败："+status);
		}
	};

	// 账号系统回调
	private AccountSysListener mAccountSysListener;
	private PaySysListener mPaySysListener;
	private ShareSysListener mShareSysListener;
	public AdsListener mAdsListener = new AdsListener() {
		@Override
		public void onCallBack(CallbackStatus status, String message) {
			GodSDK.getInstance().getDebugger().i("status:" + status);
			// A main status of 50900 releases the SDK and kills the process; any other status is
			// only shown as a short toast.
			if (status.getMainStatus() == 50900) {
				GodSDK.getInstance().release(mActivity);
				Process.killProcess(Process.myPid());
			}else{
				Toast.makeText(mActivity, status + "", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public GodSDKPlugin(BaseManager manager, int pluginId, int loginId, int payId) {
		super(manager, pluginId, loginId, payId);
	}

	// 初始化，非SDK接口
	private void initListener() {
		if (mAccountSysListener == null) {
			mAccountSysListener = new AccountSysListener(this.mActivity, this);
		}
		if (mPaySysListener == null) {
			mPaySysListener = new PaySysListener(this.mActivity, this);
		}
		if (mShareSysListener == null) {
			mShareSysListener = new ShareSysListener(this.mActivity, this);
		}
	}

	// 初始SDK，非SDK接口
	private void initSDK() {
		GodSDK.getInstance().setSDKListener(mSDKListner);

		GodSDKAccount.getInstance().setAccountListener(mAccountSysListener);
		GodSDKIAP.getInstance().setIAPListener(mPaySysListener);
		GodSDKAds.getInstance().setAdsListener(mAdsListener);
		GodSDKShare.getInstance().setShareListener(mShareSysListener);

		GodSDKActivityCenter.getInstance().setActivityCenterListener(mActivityCenterListener);

		GodSDK.getInstance().setDebugMode(isDebug);
		GodSDKAccount.getInstance().setDebugMode(isDebug);
		GodSDKIAP.getInstance().setDebugMode(isDebug);
		GodSDKPush.getInstance().setDebugMode(isDebug);
		GodSDKAds.getInstance().setDebugMode(isDebug);
		GodSDKShare.getInstance().setDebugMode(isDebug);
		GodSDKActivityCenter.getInstance().setDebugMode(isDebug);

		// The iterator yields 100 values, 20001 through 20100, because next increments before
		// returning and hasNext stops once i reaches 20100.
		boolean initialized = GodSDK.getInstance().initSDK(mActivity, new GodSDK.IGodSDKIterator<Integer>() {

			private int i = 20000;
			private final int end = 20100;

			@Override
			public boolean hasNext() {
				return i < end;
			}

			@Override
			public Integer next() {
				i++;
				return i;
			}
		});

		// A false result is only logged; onCreate continues either way.
		Log.i(TAG, "初始化成功："+initialized);
	}

	@Override
	public void hideSprite() {
		if (mLoginTag != null && GodSDKAccount.getInstance().isFloatViewRequired(mLoginTag)) {
			GodSDKAccount.getInstance().hideFloatView(mActivity, this.mLoginTag);
			Log.d(TAG, "hideSprite");
		}
	}

	@Override
	public boolean init(Context context, Properties pros, boolean debug) {
		GodSDKPlugin.weChatAppId = pros.getProperty("appId");
		Log.d(TAG, "weChatAppId="+weChatAppId+"isDebug="+debug);
		isDebug = debug;
		return true;
	}

	@Override
	public boolean isWxInstalled() {
		boolean isWxInstalled = false;
		
		// The result stays false unless the "weixin" share channel reports that it supports this
		// method.
		if(GodSDKShare.getInstance().isSupportMethod("weixin","isSupportWeixin")){
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("Activity", mActivity);
			isWxInstalled = (Boolean)GodSDKShare.getInstance().callSpecialMethod("weixin", "isSupportWeixin", paramsMap, null);
		}

		return isWxInstalled;
	}

	@Override
	public void login(final JSONObject data, IResultListener listener) throws JSONException {
		this.resultListener = listener;
		// optString returns "" for a missing key, so after any login call mLoginTag is not null.
		mLoginTag = data.optString("loginTag");

		boolean isLogout = data.optBoolean("logout", false);
		boolean isSwitch = data.optBoolean("switch", false);

		Log.d(TAG, "loginTag:" + mLoginTag);
		Log.d(TAG, "logout:" + isLogout);
		Log.d(TAG, "switchTag:" + isSwitch);

		// Switch wins over logout. Each acts only when the user is already logged in, and logout
		// also needs channel support; otherwise a plain login is requested, so a switch or logout
		// while logged out shows the login.
		if (isSwitch
				&& GodSDKAccount.getInstance().isLogined(mActivity, mLoginTag)) {
			Log.d(TAG, "requestSwitchAccount");
			GodSDKAccount.getInstance().requestSwitchAccount(mActivity,
					mLoginTag);
		}else if (isLogout
				&& GodSDKAccount.getInstance().isSupportLogout(mLoginTag)
				&& GodSDKAccount.getInstance().isLogined(mActivity, mLoginTag)) {
			Log.d(TAG, "requestLogout");
			GodSDKAccount.getInstance().requestLogout(mActivity, mLoginTag);
		} else {
			Log.d(TAG, "requestLogin");
			GodSDKAccount.getInstance().requestLogin(mActivity, mLoginTag);
		}
	}

	@Override
	public void onApplicationCreate(Application application, String channelName) {
		super.onApplicationCreate(application, channelName);
	}

	/**
	 * Listeners and the SDK are set up before ActivityAgent sees the creation, and PlatformFactory
	 * gets the activity last.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		initListener();
		initSDK();
		ActivityAgent.onCreate(mActivity);
		PlatformFactory.getInstance().initContext(mActivity, this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityAgent.onDestroy(mActivity);
		// Released after ActivityAgent handles the destroy.
		GodSDK.getInstance().release(mActivity);
	}

	@Override
	public void onExitGame() {
		// When the SDK has its own quit screen, exiting waits for onQuitSuccess, which sends
		// "MutiExit"; otherwise the base class handles the exit.
		if (GodSDK.getInstance().isQuitRequired()) {
			Log.i(TAG, "有退出界面");
			GodSDK.getInstance().quit(mActivity);
		} else {
			Log.i(TAG, "无退出界面");
			super.onExitGame();
		}
	}

	@Override
	public void logout(JSONObject data, IResultListener listener) throws JSONException {
		Log.d(TAG, "logout");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityAgent.onActivityResult(mActivity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ActivityAgent.onNewIntent(mActivity, intent);
	}

	@Override
	public void onPause() {
		Log.i(TAG, "GodsdkPlugin onPause");
		super.onPause();
		ActivityAgent.onPause(mActivity);
		// The float view is hidden on pause and shown again in onResume.
		this.hideSprite();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ActivityAgent.onRestart(mActivity);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "GodsdkPlugin onResume");
		super.onResume();
		ActivityAgent.onResume(mActivity);
		this.showSprite();
	}

	@Override
	public void onStart() {
		super.onStart();
		ActivityAgent.onStart(mActivity);
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityAgent.onStop(mActivity);
	}

	@Override
	public boolean ownPay() {
		return true;
	}

	@Override
	public void pay(JSONObject data, IResultListener callback) throws JSONException {
		resultListener = callback;
		// Reads "PMODE", falls back to "pmode", and yields "" when neither is present; the whole
		// JSON object is passed on as a string.
		String pmode = data.optString("PMODE", data.optString("pmode"));
		Log.d(TAG, "pay, pmode:"+pmode+", data:"+ data.toString());
		GodSDKIAP.getInstance().requestPay(mActivity, data.toString(), pmode);
	}

	public void payCallback(IResultListener.Result result){
		// For these two login tags the result is marked not tipable before delivery.
		if ("ali_uc".equals(mLoginTag) || "ali_wandoujia".equals(mLoginTag)) {
			result.setTipable(false);
		}
		
		resultListener.onResult(result);
	}


	@Override
	public void showSprite() {
		if (mLoginTag != null) {
			if(GodSDKAccount.getInstance().isFloatViewRequired(mLoginTag)){
				GodSDKAccount.getInstance().showFloatView(mActivity, this.mLoginTag);
				Log.d(TAG, "showSprite");
			}else{
				Log.d(TAG, "showSprite 不支持");
			}
			

		}
	}

	@Override
	public void startShare(JSONObject data, String engine, IResultListener callback) {
		resultListener = callback;
		Log.d(TAG, "startShare, data:" + data.toString() + ", tag:" + engine);
		GodSDKShare.getInstance().share(mActivity, data.toString(), engine);
	}

	public void shareCallback(IResultListener.Result result) {
		resultListener.onResult(result);
	}

	public void loginCallback(IResultListener.Result result) {
		Log.d(TAG, "loginCallback");
		if (resultListener != null) {
			resultListener.onResult(result);
		}
	}

	/**
	 * Does nothing beyond logging when no request has stored a listener yet.
	 */
	public void logoutCallback(IResultListener.Result result) {
		Log.d(TAG, "logoutCallback");
		if (this.resultListener != null) {
			Log.d(TAG, "logoutCallback+++");
			resultListener.onResult(result);
		}
	}

	public void switchAccountCallback(IResultListener.Result result) {
		if (resultListener != null) {
			resultListener.onResult(result);
		}
	}

	/**
	 * 活动中心
	 */
	private ActivityCenterListener mActivityCenterListener = new ActivityCenterListener() {

		@Override
		public void onCallBack(CallbackStatus status, String message) {
			Toast.makeText(mActivity, "活动中心：" + message, Toast.LENGTH_SHORT).show();
		}
	};
}
