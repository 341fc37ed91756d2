/*
 * Turns on the GodSDK push service when the activity is created and relays each push client id to
 * the manager as a "MutiGetuiCid" call. The constructor stores the instance in a static field so
 * GeTuiBroadcastReceiver can reach it. The receiver calls sendCid2Lua, which saves the id locally
 * and reports it at most once per push type. onDestroy unregisters the push listener; login,
 * logout and pay do nothing.
 */
package com.lanveria.muti.plugins;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanveria.godsdk.core.GodSDKPush;
import com.lanveria.muti.impl.BaseManager;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.listener.PushSysListener;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GodGetuiPlugin extends BasePlugin{
	
	public static final String TAG = GodGetuiPlugin.class.getName();
	
	/**
	 * Set by each constructor call, so the most recently built plugin receives every registration
	 * id.
	 */
	public static GodGetuiPlugin godGetuiPlugin;
	
	/**
	 * Per-instance flags for the once-only report of each push type; a new instance starts with
	 * both false.
	 */
	private boolean isGetuiSended = false;

    private boolean isLanveriaSended = false;
	
	/**
	 * SharedPreference
	 */
    private final static String SHAREDPREFERENCE_NAME = "gtconfig";
    
    private static final String PREFS_DEFAULT_KEY_CLIENTID = "clientId";
    
    public static final int GETUI_PUSH_TYPE = 1;
    public static final int LANVERIA_PUSH_TYPE = 2;
    
    
	private PushSysListener mPushListener;
    
	public GodGetuiPlugin(BaseManager manager, int pluginId, int loginId,
			int payId) {
		super(manager, pluginId, loginId, payId);
		godGetuiPlugin = this;
	}

	private void initListener() {
        // The listener is reused across repeated onCreate calls until onDestroy drops it, and stays
        // bound to the activity it was made with.
        if(mPushListener == null) {
        	mPushListener = new PushSysListener(mActivity, this);
        }
        GodSDKPush.getInstance().setPushListener(mPushListener);
	}
	
	@Override
	public boolean init(Context context, Properties pluginProps,
			boolean isDebug) {
		return true;
	}

	@Override
	public void onApplicationCreate(Application app, String tag) {
		super.onApplicationCreate(app, tag);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initListener();
        // initListener runs first, so the SDK already holds the listener when push is turned on.
        GodSDKPush.getInstance().turnOnPush(mActivity);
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
		GodSDKPush.getInstance().setPushListener(null);
		mPushListener = null;
	}

	// 将屏蔽掉原来的方法
	public boolean isNeedWechatShare() {
		return false;
	}
	@Override
	public void login(JSONObject paramsObj, IResultListener listener)
			throws JSONException {
	}
	@Override
	public void logout(JSONObject paramsObj, IResultListener listener)
			throws JSONException {
	}
	@Override
	public void pay(JSONObject paramsObj, IResultListener listener)
			throws JSONException {
	}
	@Override
	public boolean ownPay() {
		return false;
	}
	
    public void sendCid2Lua(String clientId, int servertype) {
        // Saving needs both a client id and an activity; when either is missing, the id is not
        // stored, but the report below still runs.
        if (clientId != null && mActivity != null) {
            //保存cid，此后其他模块使用，只需要从本地获取
            try {
                SharedPreferences sp = mActivity.getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Both push types write the same key, so the id saved last wins.
                editor.putString(PREFS_DEFAULT_KEY_CLIENTID, clientId);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       	// 每种推送服务的cid只上报一次
       	if (servertype == GETUI_PUSH_TYPE) {
            if (isGetuiSended) {
                return;
            }
            isGetuiSended = true;
        } else if (servertype == LANVERIA_PUSH_TYPE) {
            if (isLanveriaSended) {
                return;
            }
            isLanveriaSended = true;
        }
       	JSONObject json = new JSONObject();
        try {
            // A null client id puts nothing under this key, since org.json drops a null value, and
            // the send still uses up the once-only flag.
            json.put("getui_cid", clientId);
            json.put("service_type", servertype);
            manager.sendSdkCall("MutiGetuiCid", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
