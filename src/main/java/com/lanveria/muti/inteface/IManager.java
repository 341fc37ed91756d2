/*
 * Declares the lifecycle hooks and game-layer callbacks that the plugin manager and the plugins
 * both implement. They cover Application and Activity lifecycle events, activity results, key
 * presses, incoming intents, showing and hiding the sprite, game exit, and SDK responses, which
 * are passed as plain Object values.
 */
package com.lanveria.muti.inteface;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 插件管理器与插件共有的生命周期及游戏层回调
 */
public interface IManager {
	void attachBaseContext(Context baseContext);

	void handleIntent(Intent intent, Object activity);

	void hideSprite();

	boolean isWxInstalled();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onApplicationCreate(Application app, String channelName);

	void onConfigurationChanged(Configuration newConfig);

	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	void onExitGame();

	boolean onKeyDown(int keyCode, KeyEvent event);

	void onPause();

	void onRestart();

	void onResume();

	void onStart();

	void onStop();

	void onWechatResp(Object resp);

	void onYiXinResp(Object baseResp);

	void showSprite();
}
