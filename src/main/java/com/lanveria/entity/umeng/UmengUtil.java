/*
 * Bridges the Umeng update agent to the game's Lua layer: umengUpdateInit registers dialog,
 * download and update-result listeners, and update then starts a check whose result arrives in
 * onUpdateReturned. Each listener fills a TreeMap, wraps it in JsonUtil and sends it through
 * GameActivity's handler as an UpdateVersion, UpdateSuccess or UmengUpdate event. The static
 * apkSize, isCheckSize and curProgress fields are shared by these callbacks: apkSize comes from
 * the update response and is then used in every progress report, and isCheckSize, set by update,
 * decides whether a found update is downloaded or installed automatically. umengUpdateInit has to
 * run before update so the listeners are in place.
 */
package com.lanveria.entity.umeng;

import android.util.Log;

import com.lanveria.application.ConstantValue;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.kwxmj.GameActivity;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.TreeMap;

public class UmengUtil {
	/**
	 * 友盟CallBack类型
	 */
	public static final int CALLBACK_TYPE_OPER = 1;
	public static final int DOWNLOADSTATUS_TYPE = 2;
	/**
	 * 下载完成
	 */
	public static final int DOWNLOAD_STEP_END = 3;
	/**
	 * 正在下载 
	 */
	public static final int DOWNLOAD_STEP_ING = 2;
	/**
	 * 开始下载
	 */
	public static final int DOWNLOAD_STEP_START = 1;
	public static final int STATUS_UPDATE = 5;
	
	/**
	 * Size string taken from the update response; it is empty until an update is found, and
	 * OnDownloadUpdate parses it as a long, so it must hold a decimal number before progress is
	 * reported.
	 */
	private static String apkSize = "";
	private static boolean isCheckSize = false;// 校验apk大小
	/**
	 * Compared with 0 before a download is started and reset to 0 before installing; nothing in
	 * this class sets any other value.
	 */
	private static int curProgress = 0;
	
	public static void umengUpdateInit() {
		com.umeng.common.Log.LOG = true;
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

			@Override
			public void onClick(int status) {

			}

		});

		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

			@Override
			public void OnDownloadStart() {
				Log.e("", "OnDownloadStart");
				TreeMap<String, Object> jsonMap = new TreeMap<String, Object>();
				jsonMap.put("downloadSize", 0);
				jsonMap.put("totalSize", apkSize);
				JsonUtil json = new JsonUtil(jsonMap);
				GameActivity.getHandler().luaCallEvent("UpdateVersion",
						json.toString());
			}

			@Override
			public void OnDownloadUpdate(int progress) {
				Log.e("", "OnDownloadUpdate" + progress);
				TreeMap<String, Object> jsonMap = new TreeMap<String, Object>();
				// The multiplication is done in long before dividing, so large sizes don't
				// overflow int partway. For example, apkSize "20000000" at progress 45 gives
				// 20000000*45/100 = 9000000.
				int downloadSize = (int) (Long.parseLong(apkSize) * progress / 100);
				jsonMap.put("downloadSize", downloadSize);
				jsonMap.put("totalSize", apkSize);
				JsonUtil json = new JsonUtil(jsonMap);
				GameActivity.getHandler().luaCallEvent("UpdateVersion",
						json.toString());
			}

			@Override
			public void OnDownloadEnd(int status, String file) {
				Log.e("", "OnDownloadEnd" + status);
				Log.e("", "OnDownloadEnd" + file);
				TreeMap<String, Object> jsonMap = new TreeMap<String, Object>();
				// Status 0 is a failed download: Lua gets a message instead of UpdateSuccess.
				if (status == 0) {
					jsonMap.put("msg", "下载更新失败，请稍候再试！");
					GameActivity.getHandler().luaCallEvent("UmengUpdate", new JsonUtil(jsonMap).toString());
					return;
				}
				// Reports the full size as downloaded.
				jsonMap.put("downloadSize", apkSize);
				jsonMap.put("totalSize", apkSize);
				JsonUtil json = new JsonUtil(jsonMap);
				GameActivity.getHandler().luaCallEvent("UpdateSuccess",
						json.toString());
				// The update installs straight away only outside a game; inside one, Lua gets only
				// UpdateSuccess.
				if (!ConstantValue.isInGame) {
					if (status != 0) {
						UmengUpdateAgent.startInstall(GameActivity.mActivity,
								new File(file));
					}
				}
			}

		});
		// With the automatic popup off, results reach Lua only through the listener registered
		// next.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		        Log.e("", "onUpdateReturned" + updateStatus);
		        TreeMap<String, Object> jsonMap = null;
		        switch (updateStatus) {
		        case 0:// 有更新
		        	// The size field is preferred and target_size is the fallback; if both are
		        	// null, apkSize keeps its earlier value.
		        	if (updateInfo.size!=null) {
						apkSize = updateInfo.size;
					} else if (updateInfo.target_size!=null) {
						apkSize = updateInfo.target_size;
					}
		        	Log.e("", "UpdateStatus.Yes apkSize = "+apkSize);
		        	File apkFile = UmengUpdateAgent.downloadedFile(GameActivity.mActivity, updateInfo);
					if (apkFile!=null) {//本地已经下载好
						jsonMap = new TreeMap<String, Object>();
						jsonMap.put("downloadSize", apkSize);
						jsonMap.put("totalSize", apkSize);
						JsonUtil json = new JsonUtil(jsonMap);
						GameActivity.getHandler().luaCallEvent("UpdateVersion", json.toString());
						// The cached file is installed only when update was called with isCheck
						// false.
						if (isCheckSize) {
							curProgress = 0;
							UmengUpdateAgent.startInstall(GameActivity.mActivity, apkFile);
						}
					} else {//本地未下载，开始下载Apk。
						// With no local file, a download starts only when automatic handling is on
						// and curProgress is still 0.
						if (isCheckSize && curProgress==0) {
							UmengUpdateAgent.startDownload(GameActivity.mActivity, updateInfo);
						}
					}
					break;
		        case 1:// 没有更新
		        	jsonMap = new TreeMap<String, Object>();
					jsonMap.put("msg", "当前已是最新版本！");
					JsonUtil umengJson = new JsonUtil(jsonMap);
					GameActivity.getHandler().luaCallEvent("UmengUpdate", umengJson.toString());
					break;
		        case 2:
		        	jsonMap = new TreeMap<String, Object>();
					jsonMap.put("msg", "无WIFI连接，请稍候再试！");
					JsonUtil none_json = new JsonUtil(jsonMap);
					GameActivity.getHandler().luaCallEvent("UmengUpdate", none_json.toString());
					break;
		        case 3:
		        	jsonMap = new TreeMap<String, Object>();
					jsonMap.put("msg", "下载更新超时，请稍候再试！");
					JsonUtil time_json = new JsonUtil(jsonMap);
					GameActivity.getHandler().luaCallEvent("UmengUpdate", time_json.toString());
					break;
		        case 4:
		        	jsonMap = new TreeMap<String, Object>();
					jsonMap.put("msg", "正在更新中");
					JsonUtil update_json = new JsonUtil(jsonMap);
					GameActivity.getHandler().luaCallEvent("UmengUpdate", update_json.toString());
					break;
				}
		    }
		});
	}

	public static void update(int downloadType, int updateType, int isForceUpdate, boolean isCheck) {
		// Any other downloadType leaves the agent's delta setting unchanged.
		if (1 == downloadType) {//全量覆盖
			Log.d("update", "进行全量更新");
			UmengUpdateAgent.setDeltaUpdate(false);
		}
		if (1 == updateType) {//强制更新
			Log.e("","initiativeUpdata");
			UmengUpdateAgent.forceUpdate(GameActivity.mActivity);
		} else {
			UmengUpdateAgent.update(GameActivity.mActivity);
		}
		// This is stored after the check has been started; onUpdateReturned reads it to decide on
		// automatic install or download.
		isCheckSize = !isCheck;
	}
}
