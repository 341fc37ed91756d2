/*
 * At process start, records the SIM card type with the plugin manager singleton, sets its debug
 * flag from a test constant, then initializes it with a platform tag taken from the SDK channel
 * symbol.
 */
package com.lanveria.kwxmj;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.lanveria.application.ConstantValue;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.plugin.PluginManager;

public class LanveriaApp extends Application {

	@Override
	// 配置改变时会调用
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("AndroidLog", "LanveriaApp onConfigurationChanged");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 设置当前SIM卡类型
		PluginManager.getInstance().setCurSimType(APNUtil.getSimCardType(this));

		// 按渠道标识初始化插件管理器
		String platformTag = getPlatformTag();
		PluginManager.getInstance().isDebug(ConstantValue.isTest);
		PluginManager.getInstance().onApplicationCreate(this, platformTag);

	}
	
	private String getPlatformTag() {
		String platformTag = "main"; 
		// Any exception here, such as a null channel symbol, leaves the default "main".
		try {
			String channelSymbol = GodSDK.getChannelSymbol(this); 	
    		// A symbol such as "abc-01" yields "abc"; one without a hyphen is used whole, and a
    		// leading hyphen keeps "main".
    		String[] arr = channelSymbol.split("-");
    		if(arr[0] != null && arr[0].length()>0) {
    			platformTag = arr[0];	
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		Log.d("LanveriaApp", "platformTag=" + platformTag);
		return platformTag;
	}
}
