/*
 * Handles the system download-complete broadcast for downloads made through the shared
 * ConstantValue.downloadManager, and ignores the broadcast while that manager is unset. It looks
 * up the finished download by its id. On success it clears the saved download record, stores the
 * file URI in ConstantValue, replaces the version when no game is running and tells Lua through an
 * UpdateSuccess event.
 */
package com.lanveria.entity.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.lanveria.application.ConstantValue;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.entity.sysInfo.SystemInfo;
import com.lanveria.kwxmj.GameActivity;
import com.lanveria.kwxmj.update.UpdateManager;

import java.util.TreeMap;

public class UpdateReceiver extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(final Context context, Intent intent) {
		// 这里可以取得下载的id，这样就可以知道哪个文件下载完成了。适用与多个下载任务的监听  
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			if (ConstantValue.downloadManager != null) {
				DownloadManager downloadManager = ConstantValue.downloadManager;
				// The flag is cleared as soon as any completion arrives, before the status is
				// read, so a failed download also ends the updating state.
				ConstantValue.isUpdating = false;
				// If the intent carries no id extra, the id defaults to 0.
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);  
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(id);
				Cursor cursor = null;
				try {
					cursor = downloadManager.query(query);  
					if (cursor != null && cursor.moveToFirst()) {
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						// Only a successful download sends an event.
						if (DownloadManager.STATUS_SUCCESSFUL == status) {//下载成功   
							String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							//下载成功回调
							SharedPreferences downloadInfo = GameActivity.mActivity.getSharedPreferences("downloadInfo", Context.MODE_PRIVATE);
							// Once the file is complete, the saved value is overwritten with 0.
							downloadInfo.edit().putLong("downloadInfo", 0).apply();
							ConstantValue.uriString = uriString;
							TreeMap<String, Object> jsonMap = new TreeMap<String, Object>();
							// The version replacement runs only outside a game. The success event
							// is sent either way.
							if (!ConstantValue.isInGame) {
								UpdateManager.updateReplaceVersion(context, uriString);
							}
					        // Both sizes are set to SystemInfo.m_totalSize, so Lua sees the
					        // download as finished.
					        jsonMap.put("downloadSize", SystemInfo.m_totalSize);
					        jsonMap.put("totalSize", SystemInfo.m_totalSize);
					        String result = new JsonUtil(jsonMap).toString();
					        GameActivity.getHandler().luaCallEvent("UpdateSuccess", result);
						}
					}
				} finally {
					// The finally block closes the cursor even when reading a column throws.
					if (cursor!=null) {
						cursor.close();
					}
				}
			}
		}
	}

}
