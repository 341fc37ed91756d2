/*
 * Handles login and account-switch results for its tag. On main status 10000 or 10001 it fetches
 * login extra infos through the special method getLoginExtraInfos, parses loginInfo as JSON, and
 * sends a MutiLogin success with the player and signing fields when isAuth is 1. Any other main
 * status sends the prefilled failure. Switch results become MutiLogout results that succeed only
 * on main status 11000.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPlatform extends BasePlatform {
	public static final String TAG = HuaweiPlatform.class.getName();
	
	public HuaweiPlatform(Activity activity, GodSDKPlugin godSdkPlugin, String loginTag) {
		super(activity, godSdkPlugin, loginTag);
	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);
        Log.d(TAG, "loginCallback, status=" + status.toString());
        IResultListener.Result paramResult = new IResultListener.Result("MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
        paramResult.setTipable(false);
        paramResult.getResultMap().put("loginTag", mTag);
		switch (status.getMainStatus()) {
		case 10000:
		case 10001:
			// The call is made with null parameters and a null listener, so its return value is
			// the only result used; it is then treated as a string-keyed map.
			Object specialMethodMap = GodSDKAccount.getInstance().callSpecialMethod(mTag, "getLoginExtraInfos", null, null);
			if (specialMethodMap != null) {
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>)specialMethodMap;
				String loginInfo = (String) resultMap.get("loginInfo");
				try {
					JSONObject info = new JSONObject(loginInfo);
					String isAuth = info.optString("isAuth");
					// optString gives an empty string for a missing isAuth, so equals cannot throw
					// here; in this branch the plugin is called only inside this if, so a null
					// return, a parse error or any other isAuth value sends nothing.
					if (isAuth.equals("1")) {
						paramResult.setSuccess(true);
                        paramResult.setMessage("登录成功");
                        paramResult.getResultMap().put("playerId",info.optString("playerId"));
                        paramResult.getResultMap().put("displayName",info.optString("displayName"));
                        paramResult.getResultMap().put("isAuth",isAuth);
                        paramResult.getResultMap().put("ts",info.optString("ts"));
                        paramResult.getResultMap().put("gameAuthSign",info.optString("gameAuthSign"));
                        paramResult.getResultMap().put("isChange",info.optString("isChange"));
                        mGodSdkPlugin.loginCallback(paramResult);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
            mGodSdkPlugin.loginCallback(paramResult);
			break;
		}
	}

    @Override
    public void payCallback(CallbackStatus status) {
        super.payCallback(status);
    }

    @Override
    public void switchAccountCallback(CallbackStatus status) {
        super.switchAccountCallback(status);
        // The switch result reuses the login id under the MutiLogout type and is always sent, as a
        // failure unless the status is 11000.
        IResultListener.Result paramResult = new IResultListener.Result("MutiLogout", mGodSdkPlugin.getLoginId(), false, "切换帐号失败");
        paramResult.setTipable(false);
        paramResult.getResultMap().put("loginTag", mTag);
        switch (status.getMainStatus()) {
            case 11000:
                paramResult.setSuccess(true);
                paramResult.setMessage("切换帐号成功");
                break;
            default:
                break;
        }
        mGodSdkPlugin.switchAccountCallback(paramResult);
    }
}
