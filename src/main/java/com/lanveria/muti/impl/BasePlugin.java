/*
 * Base class for plugins that BaseManager builds by reflection. It holds the plugin, login and pay
 * ids fixed at construction and a back reference to the manager. It supplies empty or log-only
 * defaults for every lifecycle and game callback, so a subclass overrides only what it uses.
 * Subclasses must implement init and ownPay and keep the public four-argument constructor that
 * BaseManager.loadPlugin looks up. The default onExitGame returns control to the game layer
 * through manager.sendSdkCall.
 */
package com.lanveria.muti.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.lanveria.muti.inteface.IPlugin;
import com.lanveria.muti.inteface.IResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 插件基类，每个插件需要继承此类
 *
 */

public abstract class BasePlugin implements IPlugin {
    /**
     * Same tag string as BaseManager.TAG, so both classes' logs share a tag.
     */
    public static final String TAG = BasePlugin.class.getName();
    /**
     * pcode映射
     */
    protected HashMap<String, String> pcodeMap = null;
    /**
     * feeid映射
     */
    protected HashMap<String, String> feeIdMap = null;
    /**
     * 商店名列表
     */
    protected ArrayList<String> marketNameList = new ArrayList<String>();

    /**
     * 是否使用微信分享
     */
    protected boolean needWechatShare = false;

    /**
     * Null until BaseManager.setActivity forwards an activity; plugins loaded after that call keep
     * null.
     */
    public Activity mActivity = null;

    /**
     * Never changed by this class itself; isInit reports only what subclasses pass to setInit.
     */
    private boolean init = false;
    private int pluginId;
    private int loginId;
    private int payId;
    /**
     * Zero means "no SIM requirement", so BaseManager.loadPlugin adds the plugin whatever the
     * current SIM type is.
     */
    private int simType = 0;

    private boolean isDebug = false;

    /**
     * Back reference used by the defaults to reach the game layer, as onExitGame does through
     * sendSdkCall.
     */
    public BaseManager manager = null;

    /**
     * loadPlugin looks up this exact parameter list by reflection; changing it in a subclass makes
     * loading fail with a RuntimeException.
     */
    public BasePlugin(BaseManager manager, int pluginId, int loginId, int payId) {
        this.pluginId = pluginId;
        this.loginId = loginId;
        this.payId = payId;
        this.manager = manager;
    }

    @Override
    public void attachBaseContext(Context baseContext) {
        Log.d(TAG, "plugin" + this.pluginId + " - attachBaseContext");
    }

    /**
     * 上报渠道自定义统计事件
     */
    public void UmengOnEvent1(String eventId, HashMap<String, String> param) {

    }

    /**
     * 上报渠道自定义统计事件
     */
    public void UmengOnEvent2(String eventId, String param) {

    }

    public void UmengOnEvent3(String eventId) {

    }

    public void UmengReportErrorMsg(String errorMsg) {

    }

    /**
     * 上报渠道自定义统计事件
     */
    public void UmengStatistics(String eventid) {

    }

    /**
     * 增加好友 参数：好友ID
     */
    public void addFriend(String friendId) {

    }

    public HashMap<String, String> getFeeIdMap() {
        return feeIdMap;
    }

    public int getLoginId() {
        return loginId;
    }

    public ArrayList<String> getMarketNameList() {
        return marketNameList;
    }

    /**
     * 获取当前支付ID
     *
     * @return
     */
    public int getPayId() {
        return payId;
    }

    public HashMap<String, String> getPcodeMap() {
        return pcodeMap;
    }

    /**
     * Returns the plugin id, not a separate platform id, so BaseManager.getPlatformPlugin and
     * getPluginById select the same plugin.
     */
    public int getPlatformId() {
        return this.pluginId;
    }

    public int getPluginId() {
        return pluginId;
    }

    /**
     * 获取当前插件的卡类型，0表示不判断卡类型
     */
    public int getSimType() {
        return this.simType;
    }

    @Override
    public void handleIntent(Intent intent, Object activity) {
    }

    @Override
    public void hideSprite() {
        Log.d(TAG, "plugin" + this.pluginId + " - hideSprite");
    }

    /**
     * Called by BaseManager.loadPlugin only after the SIM check passes, with properties from the
     * raw resource named after the lowercased config name. The returned value is ignored there.
     */
    public abstract boolean init(Context context, Properties prop, boolean isDebug);

    public boolean isInit() {
        return init;
    }

    /**
     * The default false lets BaseManager.isWxInstalled keep asking the remaining plugins.
     */
    @Override
    public boolean isWxInstalled() {
        return false;
    }

    /**
     * 是否自带支付功能
     */
    public abstract boolean ownPay();

    /**
     * 上报错误日志
     */
    public void reportErrorMsg(String errorMsg) {

    }

    public void reportErrorMsg(String errorMsg, int sceneIndexTag) {

    }

    /**
     * 上报错误日志
     */
    public void reportErrorMsg(String errorMsg, int sceneIndexTag, String tagStr) {
    }

    /**
     * 上报登陆用户的mid
     */
    public void reportMid(String mid) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "plugin" + this.pluginId + " - onActivityResult："
                + "requestCode = " + requestCode + "，resultCode = "
                + resultCode);
    }

    @Override
    public void onApplicationCreate(Application app, String channelName) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "plugin" + this.pluginId + " - onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "plugin" + this.pluginId + " - onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "plugin" + this.pluginId + " - onDestroy");
    }

    @Override
    public void onExitGame() {
        // A null params reaches the game as an empty string. BaseManager.onExitGame calls every
        // plugin, so each plugin that keeps this default sends "MutiExit" once.
        this.manager.sendSdkCall("MutiExit", null);
    }

    @Override
    public void onHandMessage(String type, String data, IResultListener l) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false lets BaseManager offer the key to the next plugin.
        return false;
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "plugin" + this.pluginId + " - onNewIntent");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "plugin" + this.pluginId + " - onPause");
    }

    @Override
    public void onRestart() {
        Log.d(TAG, "plugin" + this.pluginId + " - onRestart");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "plugin" + this.pluginId + " - onResume");
    }

    @Override
    public void onStart() {
        Log.d(TAG, "plugin" + this.pluginId + " - onStart");
    }

    @Override
    public void onStop() {
        Log.d(TAG, "plugin" + this.pluginId + " - onStop");
    }

    @Override
    public void onWechatResp(Object response) {

    }

    @Override
    public void onYiXinResp(Object baseResp) {

    }

    @Override
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    /**
     * 设置当前插件卡类型
     */
    public void setSimType(int type) {
        // Only affects loading when set inside the subclass constructor, because loadPlugin checks
        // it right after construction and before init.
        this.simType = type;
    }

    @Override
    public void showSprite() {
        Log.d(TAG, "plugin" + this.pluginId + " - showSprite");
    }

    /**
     * @param data XJ传入的除渠道商标识外的其他数据
     */
    public void startShare(int type, Object data) {

    }

    public void startShare(JSONObject data, String engine, IResultListener l) {

    }

    public void viewMore() {
        Log.d(TAG, "plugin" + this.pluginId + " - viewMore");
    }

}
