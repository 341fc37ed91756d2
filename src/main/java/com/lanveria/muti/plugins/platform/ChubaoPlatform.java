/*
 * Builds the login result for its tag from the SDK's login extra infos: on main status 10000 or
 * 10001 the loginInfo JSON string is parsed, and one id field from it becomes the result's extra
 * entry. Every path, success or failure, ends in a single call to GodSDKPlugin.loginCallback.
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

public class ChubaoPlatform extends BasePlatform {
	private final static String TAG = ChubaoPlatform.class.getName();
	public ChubaoPlatform(Activity activity, GodSDKPlugin godSdkPlugin,
			String loginTag){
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
			// loginInfo must be a JSON string. If it is missing, or does not parse (the exception is
			// printed), the result stays a failure.
			Map<String,Object> extraInfos = GodSDKAccount.getInstance().getLoginExtraInfos(mActivity,mTag);
			// Example: extra infos without a loginInfo entry break out here, leaving the failure
			// result that is still sent below.
			if (extraInfos == null || extraInfos.get("loginInfo") == null)
				break;
			String loginInfo = (String) extraInfos.get("loginInfo");
			Log.d(TAG,"loginInfo" + loginInfo);
			try {
				JSONObject json = new JSONObject(loginInfo);
				paramResult.setSuccess(true);
				paramResult.setMessage("登陆成功");
                // optString returns an empty string when the key is absent, so a loginInfo that
                // parses but lacks this key still counts as a success with an empty id.
                paramResult.getResultMap().put("cootek_uid",json.optString("cootek_uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
        mGodSdkPlugin.loginCallback(paramResult);
	}

    @Override
    public void payCallback(CallbackStatus status) {
        super.payCallback(status);
    }
}
