/*
 * Reports login and logout for its tag to GodSDKPlugin. A login with main status 10000 or 10001
 * takes the sid from the status extras and returns it as jy_token; any other status or missing
 * extras leaves the failure result. Logout is reported as a success whatever the status is.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

public class JiuyouPlatform extends BasePlatform {
	public static final String TAG = JiuyouPlatform.class.getName();
	public JiuyouPlatform(Activity activity, GodSDKPlugin godSdkPlugin, String loginTag) {
		super(activity, godSdkPlugin, loginTag);
	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);
		Log.d(TAG, "loginCallback status=" + status.toString());
        IResultListener.Result paramResult = new IResultListener.Result("MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
        paramResult.setTipable(false);
        paramResult.getResultMap().put("loginTag", mTag);
		switch (status.getMainStatus()) {
		case 10000:
		case 10001:
			if (status != null) {
				// Unlike the other platforms, the token comes from the callback status itself
				// rather than from GodSDKAccount; a null sid still yields a success.
				Map map = status.getExtras();
				Log.d(TAG, "++++++++++++++++");
				if (map != null) {
					Log.d(TAG, "map=" + map.toString());
					String accessToken = (String) map.get("sid");
					Log.d(TAG, "sid=" + accessToken);
					paramResult.setSuccess(true);
                    paramResult.setBackToLua(true);
                    paramResult.setMessage("登录成功");
                    paramResult.getResultMap().put("jy_token", accessToken);
				} else {
					Log.d(TAG, "map==null");
				}
			}
			break;
		default:
			break;
		}
        mGodSdkPlugin.loginCallback(paramResult);
	}

	@Override
	public void logoutCallback(CallbackStatus status) {
		super.logoutCallback(status);
        // Example: a failed logout status still produces a MutiLogout result with success true,
        // setBackToLua applied and loginTag in its map.
        IResultListener.Result paramResult = new IResultListener.Result("MutiLogout", mGodSdkPlugin.getLoginId(), true, "登出成功");
        paramResult.setSuccess(true);
        paramResult.setTipable(false);
        paramResult.setBackToLua(true);
        paramResult.getResultMap().put("loginTag", mTag);
        mGodSdkPlugin.logoutCallback(paramResult);
	}

    @Override
    public void payCallback(CallbackStatus status) {
        super.payCallback(status);
    }
}
