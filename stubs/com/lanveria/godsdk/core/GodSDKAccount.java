// Stand-in for the SDK hub's GodSDKAccount: not signed in unless a test arms signInNextForTest.
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class GodSDKAccount {
	private static final String TAG = "GodSDKAccount";
	private static final int LOGIN_FAILED = 10100;
	private static final int LOGOUT_SUCCESS = 10200;
	private static final int LOGOUT_FAILED = 10201;
	private static final int SWITCH_FAILED = 11100;
	private static final int METHOD_SUCCESS = 60000;
	private static final int METHOD_FAILED = 60100;
	private static final GodSDKAccount sInstance = new GodSDKAccount();

	private final Map<String, Map<String, Object>> mLogins = new HashMap<String, Map<String, Object>>();
	private AccountListener mListener;
	private String mLastTag;
	private CallbackStatus mNextStatus;
	private Map<String, Object> mNextExtras;
	private boolean mFloatShown;

	public static GodSDKAccount getInstance() {
		return sInstance;
	}

	public void setAccountListener(AccountListener listener) {
		mListener = listener;
	}

	public void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	/** The next requestLogin or requestSwitchAccount succeeds with status; extras become the login data. */
	public void signInNextForTest(CallbackStatus status, Map<String, Object> extras) {
		mNextStatus = status;
		mNextExtras = extras == null ? new HashMap<String, Object>() : extras;
	}

	/** Signs tag in with the armed outcome; null when no test armed one. */
	private CallbackStatus signIn(String tag) {
		CallbackStatus status = mNextStatus;
		if (status != null) {
			mLogins.put(tag, mNextExtras);
			mLastTag = tag;
			mNextStatus = null;
			mNextExtras = null;
		}
		return status;
	}

	public void requestLogin(Activity activity, final String tag) {
		Log.d(TAG, "requestLogin tag=" + tag);
		final AccountListener l = mListener;
		final CallbackStatus status = signIn(tag);
		if (status != null) {
			GodSDK.post(() -> l.onLoginSuccess(status, tag));
		} else {
			GodSDK.post(() -> l.onLoginFailed(new CallbackStatus(LOGIN_FAILED, null), tag));
		}
	}

	public void requestLogout(Activity activity, final String tag) {
		Log.d(TAG, "requestLogout tag=" + tag);
		final AccountListener l = mListener;
		if (mLogins.remove(tag) != null) {
			GodSDK.post(() -> l.onLogoutSuccess(new CallbackStatus(LOGOUT_SUCCESS, null), tag));
		} else {
			GodSDK.post(() -> l.onLogoutFailed(new CallbackStatus(LOGOUT_FAILED, null), tag));
		}
	}

	public void requestLogout(Activity activity) {
		Log.d(TAG, "requestLogout all " + mLogins.keySet());
		mLogins.clear();
		final AccountListener l = mListener;
		final String tag = mLastTag;
		GodSDK.post(() -> l.onSDKLogoutSuccess(new CallbackStatus(LOGOUT_SUCCESS, null), tag));
	}

	public void requestSwitchAccount(Activity activity, final String tag) {
		Log.d(TAG, "requestSwitchAccount tag=" + tag);
		final AccountListener l = mListener;
		final CallbackStatus status = signIn(tag);
		if (status != null) {
			GodSDK.post(() -> l.onSwitchAccountSuccess(status, tag));
		} else {
			GodSDK.post(() -> l.onSwitchAccountFailed(new CallbackStatus(SWITCH_FAILED, null), tag));
		}
	}

	public void requestSwitchAccount(Activity activity) {
		final String tag = mLastTag;
		Log.d(TAG, "requestSwitchAccount last tag=" + tag);
		final AccountListener l = mListener;
		final CallbackStatus status = signIn(tag);
		if (status != null) {
			GodSDK.post(() -> l.onSDKSwitchAccountSuccess(status, tag));
		} else {
			GodSDK.post(() -> l.onSDKSwitchAccountFailed(new CallbackStatus(SWITCH_FAILED, null), tag));
		}
	}

	public boolean isLogined(Activity activity, String tag) {
		return mLogins.containsKey(tag);
	}

	public boolean isSupportLogout(String tag) {
		return true;
	}

	public boolean isSupportMethod(String tag, String method) {
		return mLogins.containsKey(tag);
	}

	public boolean isFloatViewRequired(String tag) {
		return mLogins.containsKey(tag);
	}

	public void showFloatView(Activity activity, String tag) {
		Log.d(TAG, "showFloatView tag=" + tag);
		mFloatShown = true;
	}

	public void hideFloatView(Activity activity, String tag) {
		Log.d(TAG, "hideFloatView tag=" + tag);
		mFloatShown = false;
	}

	public boolean isFloatViewShown() {
		return mFloatShown;
	}

	public Map<String, Object> getLoginExtraInfos(Activity activity, String tag) {
		return mLogins.get(tag);
	}

	public String getUserId(Activity activity, String tag) {
		return extra(tag, "userId");
	}

	public String getAccessToken(Activity activity, String tag) {
		return extra(tag, "accessToken");
	}

	private String extra(String tag, String key) {
		Map<String, Object> extras = mLogins.get(tag);
		Object v = extras == null ? null : extras.get(key);
		return v == null ? null : v.toString();
	}

	/** A signed-in account answers with its login data; otherwise null and onCallFailed. */
	public Object callSpecialMethod(String tag, String method, Map params, final SpecialMethodListener l) {
		Log.d(TAG, "callSpecialMethod tag=" + tag + " method=" + method + " params=" + params);
		final Map<String, Object> answer = mLogins.get(tag);
		if (l != null) {
			if (answer != null) {
				GodSDK.post(() -> l.onCallSuccess(new CallbackStatus(METHOD_SUCCESS, null), answer));
			} else {
				GodSDK.post(() -> l.onCallFailed(new CallbackStatus(METHOD_FAILED, null), new HashMap<String, Object>()));
			}
		}
		return answer;
	}

	public Object callSpecialMethod(String method, Map params, SpecialMethodListener l) {
		return callSpecialMethod(mLastTag, method, params, l);
	}
}
