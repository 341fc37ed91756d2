/*
 * Receives account events from the GodSDK account system and forwards each one to the platform
 * object that PlatformFactory's singleton returns for the event's loginTag, so the per-tag result
 * building lives in the BasePlatform subclasses. Login results and a plain account switch go to
 * the platform's loginCallback, logout results to logoutCallback, and SDK-side switch results to
 * switchAccountCallback. When the SDK itself asks for a logout or an account switch, the request
 * is passed back to GodSDKAccount with the stored activity. A successful logout is followed by a
 * fresh login request for every tag except ali_uc.
 */
package com.lanveria.muti.plugins.listener;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.plugins.GodSDKPlugin;
import com.lanveria.muti.plugins.platform.BasePlatform;
import com.lanveria.muti.plugins.platform.PlatformFactory;

/**
 * 用于android sdk的账户系统回调处理
 * 
 */
public class AccountSysListener implements AccountListener {

    private final static String TAG = AccountSysListener.class.getName();
    private Activity mActivity;
    private GodSDKPlugin mGodSdkPlugin;

    public AccountSysListener(Activity activity, GodSDKPlugin godSdkPlugin) {
        this.mGodSdkPlugin = godSdkPlugin;
        this.mActivity = activity;
    }

    /**
     * 登录失败回调
     */
    @Override
    public void onLoginFailed(CallbackStatus status, String loginTag) {
        Log.d(TAG, "onLoginFailed status=" + status.toString());
        Log.d(TAG, "登录失败");
        // When getPlatform returns null for the tag, the event is only logged and then dropped.
        BasePlatform platform = PlatformFactory.getInstance().getPlatform(
                loginTag);
        if (platform != null) {
            platform.loginCallback(status);
        }
    }

    /**
     * 登录成功回调
     */
    @Override
    public void onLoginSuccess(CallbackStatus status, String loginTag) {
        Log.d(TAG, "onLoginSuccess, status=" + status.toString());
        Log.d(TAG, "登录成功");
        BasePlatform platform = PlatformFactory.getInstance().getPlatform(
                loginTag);
        if (platform != null) {
            platform.loginCallback(status);
        }
    }

    /**
     * 退出失败回调
     */
    @Override
    public void onLogoutFailed(CallbackStatus status, String loginTag) {
        Log.d(TAG, "onLogoutFailed status=" + status.toString());
        BasePlatform platform = PlatformFactory.getInstance().getPlatform(
                loginTag);
        if (platform != null) {
            platform.logoutCallback(status);
        }
    }

    /**
     * 退出成功后重新登录，ali_uc 除外
     */
    @Override
    public void onLogoutSuccess(CallbackStatus status, String loginTag) {
    	Log.d(TAG, "onLogoutSuccess status=" + status.toString());
    	BasePlatform platform = PlatformFactory.getInstance().getPlatform(loginTag);
    	if (platform != null) {
			// The platform handles the logout result before the re-login below is requested.
			platform.logoutCallback(status);
		}
    	final String TAG_ALI_UC = "ali_uc";
		// Example: loginTag "ali_uc" stops here after the platform callback; any other tag,
		// including null, goes on to requestLogin with the same tag.
		if(TAG_ALI_UC.equals(loginTag)){
			return;
		}else {
			GodSDKAccount.getInstance().requestLogin(mActivity, loginTag);
		}
    }

    /**
     * SDK系统退出回调
     */
    @Override
    public void onSDKLogout(CallbackStatus status, String loginTag) {
        Log.d(TAG, "onSDKLogout");
        // The status and tag are not used; the logout request goes back through GodSDKAccount with
        // only the stored activity.
        GodSDKAccount.getInstance().requestLogout(mActivity);
    }

    /**
     * 账户系统退出失败
     */
    @Override
    public void onSDKLogoutFailed(CallbackStatus status, String loginTag) {
        Log.d(TAG, "onSDKLogoutFailed status=" + status.toString() + ";loginTag"
                + loginTag);
    }

    /**
     * 账户系统退出成功
     */
    @Override
    public void onSDKLogoutSuccess(CallbackStatus status, String loginTag) {
        Log.d(TAG, "onSDKLogoutSuccess status=" + status.toString()
                + ";loginTag" + loginTag);
    }

    @Override
    public void onSDKSwitchAccount(CallbackStatus status, String loginTag) {
        Log.d(TAG, "onSDKSwitchAccount");
        // Status and tag are ignored; the switch is requested through GodSDKAccount with only the
        // stored activity.
        GodSDKAccount.getInstance().requestSwitchAccount(mActivity);
    }

    @Override
    public void onSDKSwitchAccountFailed(CallbackStatus status, String loginTag) {
        Log.d(TAG, "onSDKSwitchAccountFailed, status=" + status
                + ",loginTag=" + loginTag);
        BasePlatform platform = PlatformFactory.getInstance().getPlatform(
                loginTag);
        if (platform != null) {
            // Both outcomes of an SDK switch go to the same platform method, which has to read the
            // status to tell success from failure.
            platform.switchAccountCallback(status);
        }
    }

    @Override
    public void onSDKSwitchAccountSuccess(CallbackStatus status,
            String loginTag) {
        Log.d(TAG, "onSDKSwitchAccountSuccess, status=" + status
                + ",loginTag=" + loginTag);
        BasePlatform platform = PlatformFactory.getInstance().getPlatform(
                loginTag);
        if (platform != null) {
            platform.switchAccountCallback(status);
        }
    }

    @Override
    public void onSwitchAccountFailed(CallbackStatus status, String loginTag) {
        Log.d(TAG, "onSwitchAccountFailed");
        BasePlatform platform = PlatformFactory.getInstance().getPlatform(
                loginTag);
        if (platform != null) {
            platform.switchAccountCallback(status);
        }
    }

    @Override
    public void onSwitchAccountSuccess(CallbackStatus status, String loginTag) {
        Log.d(TAG, "onSDKSwitchAccountSuccess");
        Log.d(TAG, "切换帐号成功");
        BasePlatform platform = PlatformFactory.getInstance().getPlatform(
                loginTag);
        if (platform != null) {
            // Unlike the SDK switch callbacks, a completed switch is passed to the platform's
            // login handling, so the platform builds a login result rather than a switch result.
            platform.loginCallback(status);
        }
    }

}
