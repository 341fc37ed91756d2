/*
 * Loads the plugin classes listed in the raw "config" properties resource, then passes host
 * lifecycle events and game-layer calls on to each loaded plugin. onApplicationCreate parses the
 * "allplugins" entries into three SparseArrays keyed by plugin id: config name, login id and pay
 * id. For each id in "plugins" it calls loadPlugin, which builds the class by reflection, filters
 * it by SIM type, initializes it and stores it in pluginList. Every later callback walks
 * pluginList by index. Set setCurSimType and isDebug before onApplicationCreate, or they won't
 * affect loading.
 */
package com.lanveria.muti.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.lanveria.muti.constant.PluginUtil;
import com.lanveria.muti.inteface.IManager;
import com.lanveria.muti.inteface.IResultListener;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK中心类，负责加载插件及将游戏层回调分发给每个插件
 * 插件配置文件：res/raw/config.properties
 *
 */

public abstract class BaseManager implements IManager {
    /**
     * Built from BasePlugin's class name, so this tag is the same string BasePlugin logs with.
     */
    public static final String TAG = BasePlugin.class.getName();
    private static final int YDJD_PLUGIN_ID = 0x03;//移动基地
    /**
     * Every id parsed in onApplicationCreate goes through this radix, so ids in the config files
     * are decimal.
     */
    private static int PLUGIN_RADIX = 10;
    private Activity mActivity = null;
    private Context appContext = null;
    private boolean isDebug;
    //动态加载插件的类加载器
    private ClassLoader pluginLoader = null;
    //渠道ID
    private int platformId = 0X01;
    //插件id数组
    private String[] pluginIds;

    //SDK调用Lua的类路径与方法名
    private String sdkCallEntrance = "com.lanveria.made.LuaEvent";
    /**
     * Looked up together with sdkCallEntrance on each sendSdkCall, so a change made through
     * setSdkCallEntrance applies to the next call.
     */
    private String sdkCallMethod = "OnSdkCall";

    /**
     * Filled in onApplicationCreate from the "allplugins" entries; this one maps plugin id to
     * config name, which loadPlugin uses for the plugin's own properties resource.
     */
    private SparseArray<String> pluginConfigMap = new SparseArray<String>();
    /**
     * Plugin id to login id and (next line) plugin id to pay id; loadPlugin passes both into the
     * plugin constructor.
     */
    private SparseArray<Integer> pluginLoginMap = new SparseArray<Integer>();
    private SparseArray<Integer> pluginPayMap = new SparseArray<Integer>();

    //已加载的插件，键为插件ID
    private SparseArray<BasePlugin> pluginList = new SparseArray<BasePlugin>();

    //当前卡类型  0--不判断卡类型
    private int curSimType = 0;

    public BaseManager() {
    }

    @Override
    public void attachBaseContext(Context baseContext) {
        // Reaches only plugins already in pluginList; before onApplicationCreate has loaded them,
        // the list is empty and this does nothing.
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).attachBaseContext(baseContext);
        }
    }

    public int getCurSimType() {
        return curSimType;
    }

    /**
     * 根据登陆渠道ID获取插件类
     *
     * @param id
     * @return
     */
    public BasePlugin getLoginPlugin(int id) {
        // Linear scan in index order. The first plugin with a matching login id wins, and null is
        // returned when none matches.
        for (int i = 0; i < pluginList.size(); i++) {
            if (getPluginByIndex(i).getLoginId() == id) {
                return getPluginByIndex(i);
            }
        }
        return null;
    }

    /**
     * 根据支付ID获取插件类
     *
     * @param id
     * @return
     */
    public BasePlugin getPayPlugin(int id) {
        for (int i = 0; i < pluginList.size(); i++) {
            if (getPluginByIndex(i).getPayId() == id) {
                return getPluginByIndex(i);
            }
        }
        return null;
    }

    /**
     * 返回当前平台类型
     *
     * @return 整型，当前平台ID
     */
    public int getPlatformId() {
        // Starts at 1 and is replaced by the "currPlatform" value when onApplicationCreate runs.
        return platformId;
    }

    /**
     * 根据渠道ID获取插件类
     *
     * @param id
     * @return
     */
    public BasePlugin getPlatformPlugin(int id) {
        // BasePlugin.getPlatformId returns the plugin id, so this finds the same plugin as
        // getPluginById.
        for (int i = 0; i < pluginList.size(); i++) {
            if (getPluginByIndex(i).getPlatformId() == id) {
                return getPluginByIndex(i);
            }
        }
        return null;
    }

    /**
     * 根据插件ID获取插件类
     *
     * @param id
     * @return
     */
    public BasePlugin getPluginById(int id) {
        for (int i = 0; i < pluginList.size(); i++) {
            if (getPluginByIndex(i).getPluginId() == id) {
                return getPluginByIndex(i);
            }
        }
        return null;
    }

    /**
     * 根据索引获取插件
     *
     * @param index
     * @return
     */
    public BasePlugin getPluginByIndex(int index) {
        // Valid indexes are 0 to size()-1. SparseArray keeps its keys sorted, so index order is
        // ascending plugin id.
        return pluginList.valueAt(index);
    }

    /**
     * Returns the live map, so changes made by callers are seen by later loadPlugin calls.
     */
    public SparseArray<String> getPluginConfigMap() {
        return pluginConfigMap;
    }

    public SparseArray<BasePlugin> getPluginList() {
        return pluginList;
    }

    public SparseArray<Integer> getPluginLoginMap() {
        return pluginLoginMap;
    }

    public SparseArray<Integer> getPluginPayMap() {
        return pluginPayMap;
    }

    @Override
    public void handleIntent(Intent intent, Object activity) {
        // Like the other forwarding loops below, this calls plugins in ascending id order and does
        // nothing while pluginList is empty.
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).handleIntent(intent, activity);
        }
    }

    @Override
    public void hideSprite() {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).hideSprite();
        }
    }

    public boolean init(Context context) {
        return true;//默认返回true
    }


    public void isDebug(boolean mIsdebug) {
        this.isDebug = mIsdebug;

    }

    @Override
    public boolean isWxInstalled() {
        // Short-circuits on the first plugin that reports true.
        for (int i = 0; i < pluginList.size(); i++) {
            if (getPluginByIndex(i).isWxInstalled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载插件
     *
     * @param pluginId        插件的ID
     * @param classPathString 插件的类路径字符串，需使用全路径，包含包名
     * @return
     */
    public BasePlugin loadPlugin(int pluginId, String classPathString) {
        BasePlugin plugin = null;
        Log.e(TAG, "开始添加插件" + pluginId + "-" + classPathString);
        if (classPathString != null) {
            // A case-insensitive match on the class path loads the native library. The load sits
            // outside the try block, so a failure surfaces as an Error rather than the
            // RuntimeException wrapping used below.
            if (classPathString.toLowerCase().contains("ydjd")) {
                System.out.println("装载移动基地so库");
                System.loadLibrary("megjb");
            }
            try {
                System.out.println("plugin id = " + pluginId);
                // An id missing from "allplugins" makes get return null, and unboxing it throws a
                // NullPointerException. That is caught below and rethrown.
                int loginId = pluginLoginMap.get(pluginId);
                int payId = pluginPayMap.get(pluginId);
                Class<?> clazz = pluginLoader.loadClass(classPathString);
                // Plugin classes must declare a public constructor with exactly these four
                // parameter types, because getConstructor finds only public constructors.
                Constructor<?> constructor = clazz
                        .getConstructor(BaseManager.class, int.class,
                                int.class, int.class);
                plugin = (BasePlugin) constructor.newInstance(this, pluginId,
                        loginId, payId);
                if (plugin != null) {
                    // A zero on either side disables the SIM check. For example, plugin type 2
                    // with current type 0 is added, while type 2 with current type 1 is skipped,
                    // and the unadded instance is still returned.
                    if (plugin.getSimType() == 0 || this.getCurSimType() == 0
                            || plugin.getSimType() == this.getCurSimType()) {
                        Log.d(TAG, "添加插件成功，卡类型为" + plugin.getSimType() + "， " +
                                "当前手机卡类型为" + this.getCurSimType());
                        // Each plugin reads a raw properties resource named after its lowercased
                        // config name: "MyPlugin" reads "myplugin".
                        Properties prop = PluginUtil.getRawPropByName(this.appContext,
                                this.pluginConfigMap.get(pluginId).toLowerCase());

                        // init's boolean result is not checked; the plugin is stored whatever it
                        // returns.
                        plugin.init(this.appContext, prop, isDebug);
                        // put replaces any plugin already stored under the same id.
                        this.pluginList.put(pluginId, plugin);
                    } else {
                        Log.d(TAG, "插件未添加，卡类型为" + plugin.getSimType() + "， " +
                                "当前手机卡类型为" + this.getCurSimType());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "添加插件" + pluginId + "失败");
                // Any failure in lookup, construction or init aborts the caller, and during
                // onApplicationCreate that means application startup.
                throw new RuntimeException(e);
            }

        } else {
            // Only an explicit null path reaches here; nothing is added and null is returned.
            Log.e(TAG, "未配置该插件，请在res/raw/config.properties文件中配置");
        }
        Log.e(TAG, "添加插件 id = " + pluginId + ", name = " + plugin);
        return plugin;
    }

    /**
     * 登陆
     *
     * @param data XJ传入的除渠道商标识外的其他数据
     * @param l    回调接口，携带XJ传入的渠道商标识和数据
     * @throws JSONException
     */
    public void login(JSONObject data, final IResultListener l)
            throws JSONException {

    }

    /**
     * 注销
     *
     * @param data XJ传入的除渠道商标识外的其他数据
     * @param l    回调接口，携带XJ传入的渠道商标识和数据
     * @throws JSONException
     */
    public void logout(JSONObject data, IResultListener l)
            throws JSONException {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onApplicationCreate(Application app, String channelName) {

        // Plugin classes are resolved through the application's own class loader, so they must be
        // packaged in the app.
        pluginLoader = app.getClassLoader();
        appContext = app.getApplicationContext();

        try {
            Properties prop = PluginUtil.getRawPropByName(appContext, "config");

            // A missing "currPlatform" falls back to "1". A missing "allplugins", "plugins" or
            // "package" key leads to a NullPointerException, which the catch blocks here do not
            // handle.
            this.platformId = Integer.parseInt(prop.getProperty("currPlatform",
                    "1"), PLUGIN_RADIX);
            String packageString = prop.getProperty("package");
            String[] allpluginStrings = prop.getProperty("allplugins").split(",");
            this.pluginIds = prop.getProperty("plugins").split(",");

            // 每项格式：配置名-插件id-登录id-支付id
            for (int i = 0; i < allpluginStrings.length; i++) {
                // Example: "MyPlugin-2-5-7" gives config name "MyPlugin", plugin 2, login 5 and
                // pay 7. Fewer than four dash-separated parts throws
                // ArrayIndexOutOfBoundsException.
                String[] plugSplitStrings = allpluginStrings[i].trim().split("-");
                String configName = plugSplitStrings[0].trim();
                int pluginid = Integer.parseInt(plugSplitStrings[1].trim(), PLUGIN_RADIX);
                int loginid = Integer.parseInt(plugSplitStrings[2].trim(), PLUGIN_RADIX);
                int payid = Integer.parseInt(plugSplitStrings[3].trim(), PLUGIN_RADIX);

                Log.e(TAG, "支持的插件:" + pluginid + "-" + configName + "登录id:" + loginid + "支付id:" + payid);
                // append is cheapest when ids rise in order. An id that repeats or goes down is
                // inserted by put, so a repeated id keeps the last entry.
                pluginConfigMap.append(pluginid, configName);
                pluginLoginMap.append(pluginid, loginid);
                pluginPayMap.append(pluginid, payid);
            }

            for (int i = 0; i < this.pluginIds.length; i++) {
                // "plugins" selects which entries from "allplugins" are actually loaded.
                int plugId = Integer.parseInt(this.pluginIds[i].trim(), PLUGIN_RADIX);
                // The class name is the package prefix plus the config name:
                // "com.example.plugins." + "MyPlugin". The prefix must therefore end with a dot.
                loadPlugin(plugId, packageString.trim() + this.pluginConfigMap.get(plugId));
            }

            Log.d(TAG, "总共的插件数为" + this.pluginList.size());
            System.out.println("基础平台为" + platformId);

        } catch (Resources.NotFoundException notFoundException) {
            Log.e(TAG, "config.properties配置文件不存在!!，请检查!!");
            throw new RuntimeException(notFoundException);
        } catch (IOException e) {
            Log.e(TAG, "加载插件异常，请检查！！");
            throw new RuntimeException(e);
        }

        // Runs only after every listed plugin has loaded, so each plugin's onApplicationCreate
        // sees the full set.
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onApplicationCreate(app, channelName);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onDestroy();
        }
    }

    @Override
    public void onExitGame() {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onExitGame();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first plugin that returns true consumes the key, and the plugins after it are not
        // called.
        for (int i = 0; i < pluginList.size(); i++) {
            if (getPluginByIndex(i).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onPause();
        }
    }

    @Override
    public void onRestart() {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onRestart();
        }
    }

    @Override
    public void onResume() {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onResume();
        }
    }

    @Override
    public void onStart() {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onStart();
        }
    }

    @Override
    public void onStop() {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onStop();
        }
    }

    @Override
    public void onWechatResp(Object resp) {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onWechatResp(resp);
        }
    }

    @Override
    public void onYiXinResp(Object baseResp) {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).onYiXinResp(baseResp);
        }
    }

    /**
     * 支付
     *
     * @param data 预留数据
     * @param l    支付结果回调接口
     * @throws JSONException
     */
    public void pay(JSONObject data, IResultListener l)
            throws JSONException {

    }

    /**
     * SDK插件调用Lua
     *
     * @param method
     * @param params
     */
    public void sendSdkCall(String method, JSONObject params) {

        try {
            // Calls a static method (null receiver) taking two Strings. A null params becomes "",
            // otherwise the JSON text. Every reflective failure is printed and swallowed, so the
            // caller never learns the call failed.
            Class.forName(this.sdkCallEntrance).getMethod(this.sdkCallMethod, String.class, String.class).
                    invoke(null, method, params == null ? "" : params.toString());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards only to plugins already loaded; loadPlugin does not pass the activity to plugins
     * added later.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).setActivity(activity);
        }
    }

    public void setCurSimType(int curSimType) {
        this.curSimType = curSimType;
    }

    /**
     * SDK调用Lua的回调方法与类路径
     *
     * @param className
     * @param methodName
     */
    public void setSdkCallEntrance(String className, String methodName) {
        this.sdkCallEntrance = className;
        this.sdkCallMethod = methodName;
    }

    @Override
    public void showSprite() {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).showSprite();
        }
    }

    /**
     * 根据插件ID将游戏层数据分发至相应的插件
     *
     * @param pluginId 插件ID
     * @param type     分享的类型
     * @param data     XJ传入除渠道商标识外的其他数据
     */
    public void startShare(int pluginId, int type, Object data) {
        // An unknown plugin id is silently ignored.
        BasePlugin plugin = getPluginById(pluginId);
        if (null != plugin)
            plugin.startShare(type, data);
    }

    /**
     * 分享接口
     *
     * @param data XJ传入的除渠道商标识外的其他分享数据
     */
    public void startShare(int type, Object data) {
        // Sent to every plugin.
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).startShare(type, data);
        }
    }

    public void viewMore() {
        for (int i = 0; i < pluginList.size(); i++) {
            getPluginByIndex(i).viewMore();
        }
    }

}
