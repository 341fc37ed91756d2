/*
 * Downloads an update APK and starts its installation, reporting progress and results to the Lua
 * side as JSON through GameActivity's handler. downloadFile starts a low-priority thread running
 * startTask. startTask names the file after the MD5 of its URL and reuses a file of matching
 * length instead of downloading it again. Otherwise it streams the file to disk while updating
 * progress fields shared with a handler. The handler forwards each progress message to Lua and, on
 * the final message marked complete, calls updateSuccess, which either installs the APK or tells
 * Lua the player is in a game.
 */
package com.lanveria.kwxmj.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanveria.application.ConstantValue;
import com.lanveria.core.KeyDispose;
import com.lanveria.engine.made.Sys;
import com.lanveria.kwxmj.AppHandler;
import com.lanveria.kwxmj.GameActivity;
import com.lanveria.kwxmj.R;
import com.lanveria.utils.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	public static void installApp(Context context, String file) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Unlike installApp, file is parsed as a URI as given, so the caller must pass a full URI.
	 * This method posts notification id 2, which opens the installer when tapped, and also opens
	 * the installer at once.
	 */
	public static void updateReplaceVersion(Context context, String file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String title = "下载完成";
		Notification n = new Notification(R.drawable.icon, title,
				System.currentTimeMillis());
		// FLAG_INSISTENT makes the notification sound repeat until the notification is cancelled
		// or its window is opened.
		n.flags = Notification.FLAG_INSISTENT;
		// The notification text is the URL-decoded last path segment, e.g. ".../my%20game.apk"
		// becomes "my game.apk".
		n.setLatestEventInfo(context, title, URLDecoder.decode(file.substring(file.lastIndexOf("/")+1)),
				PendingIntent.getActivity(context, 0, intent, 0));
	
		// The notification is skipped while the shared manager is null, but the installer still
		// starts below.
		if (ConstantValue.notifyManager != null) {
			ConstantValue.notifyManager.notify(2, n);
		}
		context.startActivity(intent);
		//是否选择强制
		if (ConstantValue.update_control == 1) {
			KeyDispose keyDispose = new KeyDispose();
			System.out.println("updateReplaceVersion");
			keyDispose.exit("Exit", "");
		}
	}

    public static class UpdateDownloader
    {
        /**
         * Called on the download thread after every buffer read, not just when the handler is
         * messaged.
         */
        public interface OnProgressListener
        {
                void onProgress(long percent, long downloadedSize, long totalSize);
        }
        /**
         * Set by startTask before any bytes are read and read by updateSuccess to choose which
         * file to install.
         */
        private String downloadPath;
        /**
         * These three fields are written by the download thread and read when the handler runs, so
         * a message reports whatever values they hold at that moment, which may be later than when
         * it was sent.
         */
        private long progressStatus;
        private long download_size;
        private long total_size;
        private static final int UPDATE_VERSION_RUNNING = 10002;
        /**
         * The no-argument Handler binds to the looper of the thread that builds this object, so
         * UpdateDownloader must be created on a thread that has one, such as the main thread.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler()
        {

                public void handleMessage(Message msg)
                {
                        switch (msg.what)
                        {

                        case UPDATE_VERSION_RUNNING:
                        	try {
                        		// The Lua payload carries the percentage as "current" plus the
                        		// byte counts read so far and expected.
                        		JSONObject jsonObject = new JSONObject();
                        		jsonObject.put("current", progressStatus);
                            	jsonObject.put("total_size", total_size);
                            	jsonObject.put("download_size",download_size);
                    			GameActivity.getHandler().luaCallEvent("updateVersion", jsonObject.toString());
    						} catch (JSONException e) {
    							e.printStackTrace();
    						}
                        	
                        	// Only the message sent once the file is whole has arg1 set, so a queued
                        	// progress message that reads 100 does not install a second time.
                        	if (msg.arg1 == 1) {
                        		updateSuccess();
							}
                                break;
                        }
                        super.handleMessage(msg);
                }
        };
        private long currentSize = 0;
        private Context context;
        public UpdateDownloader(Context context) {
                this.context = context;
        }

        /**
         * Creates an "apk" directory beside the storage_tmp directory, e.g. "/sd/game/tmp" gives
         * "/sd/game/apk".
         */
        private void createApkPath()
        {
                String path = Sys.getString("storage_tmp");
                String apkPath = (new File(path)).getParent() + "/apk";
                if (!new File(apkPath).exists())
                {
                        new File(apkPath).mkdirs();
                }
        }

        /**
         * Holds the response stream and its declared length; if reading the entity fails, the
         * stream stays null and the length 0, and an unknown length is negative.
         */
        private class HttpResp
        {
                private InputStream content;
                private long length;

                public HttpResp(HttpEntity entity)
                {
                        try
                        {
                                content = entity.getContent();
                                length = entity.getContentLength();
                        } catch (IllegalStateException e)
                        {
                                e.printStackTrace();
                        } catch (IOException e)
                        {
                                e.printStackTrace();
                        }
                }

                public InputStream getContent()
                {
                        return content;
                }

                public long getLength()
                {
                        return length;
                }
        }

        public long getCurrentSize()
        {
                return currentSize;
        }

        public void setCurrentSize(long currentSize)
        {
                this.currentSize = currentSize;
        }

        /**
         * Decides by size alone: an existing file whose length equals the server's declared length
         * is treated as complete, without checking its content.
         */
        public boolean hasDownloaded(String filename, long contentLength)
        {
                File file = new File(filename);
                if (file.exists() && file.length() == contentLength)
                {
                        return true;
                } else
                {
                        return false;
                }
        }

        /**
         * Uses a new client for each call and returns null on any failure; startTask then throws
         * on its first use of the response and reports the download as failed.
         */
        public HttpResp httpGetForInputStream(String url)
        {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                try
                {
                        HttpEntity httpEntity = client.execute(get).getEntity();
                        return new HttpResp(httpEntity);
                } catch (ClientProtocolException e)
                {
                        e.printStackTrace();
                } catch (IOException e)
                {
                        e.printStackTrace();
                } catch (Exception e)
                {
                        e.printStackTrace();
                }
                return null;
        }

        /**
         * Checks only that the storage_tmp setting is non-null and non-empty; storage is not
         * examined.
         */
        public boolean isSDCardExist()
        {
                String path = Sys.getString("storage_tmp");
                if (path == null || path.equals(""))
                {
                        return false;
                } else
                {
                	return true;
                }
        }

        /**
         * Runs on the download thread and does all network and file I/O.
         */
        private void startTask(String dirPath, String url,
                        OnProgressListener monitor)
        {
                createApkPath();
                HttpResp resp = httpGetForInputStream(url);
                try
                {
                        // dirPath is joined directly to the hash, so it must end with a separator,
                        // e.g. "/sd/apk/" gives "/sd/apk/<md5 of url>.apk"; the same URL always
                        // maps to the same file.
                        String urlMd5 = MD5Utils.createMD5(url);
                        String file = dirPath + urlMd5+ ".apk";
                        downloadPath = file;
                        // A negative length can never equal an existing file's length, so an
                        // unknown-length response is never treated as already downloaded.
                        if (hasDownloaded(file, resp.getLength()))
                        {
                                resp.getContent().close();
                                downloadFinish(resp.getLength());
                                return;
                        } else
                        {
                                // Progress is a percentage of this length, so the file is written
                                // only when the length is known.
                                if (resp.getLength() >= 0)
                                {
                                        FileOutputStream os = new FileOutputStream(
                                                        new File(file));
                                        byte[] buff = new byte[4096];
                                        long currentLen = 0;
                                        long contentLen = resp.getLength();
                                        long count = 0;
                                        // Sent before the first read so Lua sees the download
                                        // start.
                                        handler.sendEmptyMessage(UPDATE_VERSION_RUNNING);
                                        while (true)
                                        {
                                                int len = resp.getContent().read(buff);
                                                if (len == -1)
                                                        break;
                                                currentLen += len;
                                                // Integer percentage, e.g. 1,500,000 of 3,000,000
                                                // bytes gives 50; it reaches 100 only when the bytes
                                                // read equal the declared length.
                                                progressStatus = currentLen * 100
                                                                / contentLen;
                                                download_size =  currentLen;
                                                total_size = contentLen;
                                                // 每读取200次通知一次进度
                                                if (count == 200) {
                                                	handler.sendEmptyMessage(UPDATE_VERSION_RUNNING);
                                                	count = 0;
												}
                                                count ++;
                                                if (monitor != null)
                                                {
                                                        monitor.onProgress(progressStatus,download_size,total_size);
                                                }
                                                os.write(buff, 0, len);
                                        }
                                        // arg1 is 1 only when the whole declared length was read,
                                        // and only that message makes the handler call
                                        // updateSuccess.
                                        handler.obtainMessage(UPDATE_VERSION_RUNNING, progressStatus == 100 ? 1 : 0, 0).sendToTarget();
                                        os.flush();
                                        os.close();
                                        resp.getContent().close();
                                }
                        }
                } catch (IOException e)
                {
                        // Any failure while fetching or writing, including a null response, is
                        // reported to Lua as a failed update.
                        e.printStackTrace();
                        downloadFailed("下载失败，更新失败");
                } catch (Exception e)
                {
                        e.printStackTrace();
                        downloadFailed("下载失败，更新失败");
                }
        }

        /**
         * Sends the message to Lua as a kUpdating event and adds updateCode 2 only when
         * update_control is 1.
         */
        private void downloadFailed(String msg)
        {
                try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msg", msg);
                        if (ConstantValue.update_control == 1) {
                                jsonObject.put("updateCode", 2);
                        }
                        GameActivity.getHandler().luaCallEvent(AppHandler.kUpdating, jsonObject.toString());
                } catch (JSONException e) {
                        e.printStackTrace();
                }
        }

        /**
         * Returns at once; path and url go to startTask on a new minimum-priority thread.
         */
        public void downloadFile(final String filename, final String path,
                        final String url, final OnProgressListener monitor)
        {
                if (isSDCardExist())
                {
                        Thread t = new Thread(new Runnable()
                        {

                                public void run()
                                {
                                        startTask(path, url, monitor);
                                }
                        });
                        t.setPriority(Thread.MIN_PRIORITY);
                        t.start();
                } else
                {
                		// The toast is posted to the UI thread because it may not be made on the
                		// caller's thread, while the failure event is sent directly.
                		GameActivity.mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(GameActivity.mActivity, "没有SD卡，更新失败", Toast.LENGTH_SHORT).show();
							}
						});
                        downloadFailed("没有SD卡，更新失败");
                }
        }
        
        /**
         * Used when the file is already on disk: it marks progress complete with the file's size,
         * e.g. 3,000,000 bytes gives current 100 and both sizes 3,000,000, and sends arg1 1 so the
         * handler goes on to install.
         */
        private void downloadFinish(long download_size){
        	progressStatus =100;
        	this.download_size =download_size;
        	total_size=download_size;
        	handler.obtainMessage(UPDATE_VERSION_RUNNING, 1, 0).sendToTarget();
        }
        
        
        /**
         * Runs on the handler's thread. During a game it does not install and reports isInGame 1;
         * otherwise it installs from downloadPath and reports 0. kUpdateSuccess is sent in both
         * cases, even if building the JSON fails.
         */
        private void updateSuccess() {
        	JSONObject jsonObject = new JSONObject();
        	try {
        		if (ConstantValue.isInGame) {
        			jsonObject.put("isInGame", 1);
				}else {
					installApp(context, downloadPath);
					jsonObject.put("isInGame", 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	GameActivity.getHandler().luaCallEvent(AppHandler.kUpdateSuccess, jsonObject.toString());
        	
		}

    }
}
