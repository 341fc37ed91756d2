/*
 * Downloads a full update APK through the system DownloadManager. updateVersion refuses when
 * storage is not writable or when the download id kept in preferences is still pending, running or
 * paused. Otherwise it enqueues the URL to a file named by the URL's MD5, stores the new id and
 * sets the update fields in ConstantValue. checkDownloaded lets callers skip the download when
 * that file already has the expected size.
 */
package com.lanveria.entity.sysInfo;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lanveria.application.ConstantValue;
import com.lanveria.kwxmj.GameActivity;
import com.lanveria.utils.MD5Utils;
import com.lanveria.utils.SDTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 整包更新：用系统DownloadManager下载新的APK
 */
public class SystemInfo {
	private static final String TAG = "SystemInfo";
	/** SharedPreferences file and key holding the running download's id (0: none) */
	private static final String DOWNLOAD_INFO = "downloadInfo";
	/**
	 * Taken from the request's "size" field, and 0 when that field is missing.
	 */
	public static long m_totalSize;

	/** .../.package/apk/md5(url).apk */
	private static File getApkFile(String url) {
		// Hashing the URL gives the same URL the same path every time, which checkDownloaded
		// relies on.
		return new File(Environment.getExternalStorageDirectory(), "." + GameActivity.mActivity.getPackageName()
				+ File.separator + "apk" + File.separator + MD5Utils.createMD5(url) + ".apk");
	}

	/** True while the stored download is pending, running or paused. */
	private static boolean isDownloading(DownloadManager dm) {
		long id = GameActivity.mActivity.getSharedPreferences(DOWNLOAD_INFO, Context.MODE_PRIVATE).getLong(DOWNLOAD_INFO, 0);
		// 0 is the default when no id was ever stored.
		if (id == 0) {
			return false;
		}
		Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
		try {
			// A download the manager no longer knows returns no row, which counts as not
			// downloading.
			if (cursor != null && cursor.moveToFirst()) {
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
						|| status == DownloadManager.STATUS_PAUSED;
			}
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 1: no external storage, 2: download started, 3: error, 4: a download is already running */
	public int updateVersion(String json) {
		if (!SDTools.isExternalStorageWriteable()) {
			return 1;
		}
		try {
			JSONObject jo = new JSONObject(json);
			String url = jo.getString("url");
			DownloadManager dm = (DownloadManager) GameActivity.mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
			if (isDownloading(dm)) {
				return 4;
			}
			File file = getApkFile(url);
			file.getParentFile().mkdirs();
			// DownloadManager would pick another name next to an old file
			file.delete();
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDestinationUri(Uri.fromFile(file));
			request.setMimeType("application/vnd.android.package-archive");
			long id = dm.enqueue(request);
			SharedPreferences.Editor editor = GameActivity.mActivity.getSharedPreferences(DOWNLOAD_INFO, Context.MODE_PRIVATE).edit();
			// apply stores the id so the next isDownloading call can find it.
			editor.putLong(DOWNLOAD_INFO, id).apply();
			ConstantValue.downloadManager = dm;
			ConstantValue.isUpdating = true;
			// optInt and optLong give 0 for a missing field, so update_control is 1 (forced) only
			// when "force" is 1.
			ConstantValue.update_control = jo.optInt("force");
			m_totalSize = jo.optLong("size");
			return 2;
		} catch (Exception e) {
			// Any exception, including bad JSON or a missing "url", maps to 3.
			Log.e(TAG, "updateVersion: " + e.toString());
			return 3;
		}
	}

	/** True when the APK of this url is already downloaded whole. */
	public boolean checkDownloaded(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			long size = jo.optLong("size");
			// m_totalSize is set only when the file size matches.
			if (SDTools.isFileSizeRight(getApkFile(jo.getString("url")).getPath(), size)) {
				m_totalSize = size;
				return true;
			}
		} catch (JSONException e) {
			Log.e(TAG, "checkDownloaded: " + e.toString());
		}
		return false;
	}
}
