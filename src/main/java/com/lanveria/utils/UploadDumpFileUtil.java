/*
 * Finds .dmp files under an external storage root and, on Wi-Fi with a device ID given, sends the
 * chosen file's text through plugin 4 on a background thread, then deletes it. execute fills
 * mFiles and mFilePath through getDumpPath on the calling thread and only then starts run, which
 * reads those fields. clearFiles empties mFiles after a successful read. All calls share one
 * singleton, so its list, path and context carry over between runs.
 */
package com.lanveria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanveria.engine.made.Sys;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.plugin.PluginManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UploadDumpFileUtil implements Runnable
{
    public static final String TAG = UploadDumpFileUtil.class.getName();

    private List<String> mFiles = new ArrayList<String>();
    private Context mContext;
    private String mFilePath;

    /**
     * Lazy singleton without synchronization; the same instance is the Runnable for every thread
     * started.
     */
    private static UploadDumpFileUtil mUploadDumpFileUtil;
    
    public static UploadDumpFileUtil getInstance()
    {
        if (mUploadDumpFileUtil == null)
        {
            mUploadDumpFileUtil = new UploadDumpFileUtil();
        }
        return mUploadDumpFileUtil;
    }

    @SuppressWarnings("deprecation")
    private boolean isWifi()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active connection of type Wi-Fi counts; no active network gives false.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }
        return false;
    }

    /**
     * Stores the application context, which isWifi and the later run use. Returns early for a null
     * or empty device ID or a non-Wi-Fi connection; the device ID is not used beyond this check.
     */
    public void execute(Context context, String deviceID)
    {
        mContext = context.getApplicationContext();
        LogUtil.logD(TAG, "execute");
        if (deviceID == null || deviceID.equals("") || !isWifi())
        {
            return;
        }

        // Null means no root path or an empty or unlistable directory; "" means no .dmp file was
        // ever collected. Either stops here without starting a thread.
        mFilePath = getDumpPath(Sys.getString("storage_outer_root"));
        if (mFilePath == null || mFilePath.equals(""))
        {
            //没有dmp文件
            return;
        }
        else{
            new Thread(this).start();
        }
    }

    private synchronized String getDumpPath(String path)
    {
        String dumpPath = null;

        if (TextUtils.isEmpty(path))
        {
            // path为空，就不用继续下面的工作了
            return dumpPath;
        }
        File file = new File(path);
        // listFiles gives no defined order, so the chosen file is the last one listed, not
        // necessarily the newest.
        File files[] = file.listFiles();

        if (files != null && files.length > 0)
        {
            for (int i = 0; i < files.length; i++)
            {
                File f = files[i];
                if (f.isFile() && f.getPath().endsWith(".dmp"))
                {
                    // Entries are added to mFiles, which only clearFiles empties, so entries from
                    // an earlier failed run may still be present.
                    mFiles.add(f.getAbsolutePath());
                    LogUtil.logD(TAG, "getDumpPath, file.getAbsolutePath()=" + f.getAbsolutePath());
                }
            }
            if (mFiles.size() > 0)
            {
                dumpPath = mFiles.get(mFiles.size() - 1);
            }
            else
            {
                dumpPath = "";
            }
        }
        return dumpPath;
    }

    private synchronized void clearFiles()
    {
        for (String s : mFiles)
        {
            // Only the file that was sent goes; the others stay for a later run.
            if (s.equals(mFilePath))
            {
                deleteFile(s);
            }
        }
        mFiles.clear();
    }

    private void deleteFile(String path)
    {
        File f = new File(path);
        if (f.exists() && f.isFile())
        {
            f.delete();
            LogUtil.logD(TAG, "delete file success");
        }
    }

    @Override
    public void run()
    {
        LogUtil.logD(TAG, "run, mFilePath" + mFilePath);
        // The message has the package name, a start marker, every line of the file and an end
        // marker, each separated by newlines.
        StringBuffer sb = new StringBuffer();
        sb.append(mContext.getPackageName());
        sb.append("\n");
        sb.append("dmp start");
        sb.append("\n");

        String temp = "";
        if (!TextUtils.isEmpty(mFilePath))
        {
            File f = new File(mFilePath);
            // The file may have gone between the scan and this thread; in that case nothing is
            // sent or deleted.
            if (!f.exists() || !f.isFile())
            {
                return;
            }
            try
            {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(mFilePath), "UTF-8"));
                while ((temp = reader.readLine()) != null)
                {
                    sb.append(temp);
                    sb.append("\n");
                }
                reader.close();
                sb.append("dmp end");
                LogUtil.logD(TAG, "sb=" + sb.toString());
                BasePlugin base = PluginManager.getInstance().getPluginById(4);
                // Without the plugin nothing is sent, but the file is still deleted below.
                if (base != null)
                {
                    // Sent with the fixed number and the tag "dmp" shown here.
                    base.reportErrorMsg(sb.toString(), 40612, "dmp");
                    LogUtil.logD(TAG, "upload dmp success");
                }

                // 上传完后，删除文件
                clearFiles();
            }
            catch (Exception e)
            {
                // An exception while reading or sending skips clearFiles, so the file and the
                // mFiles entries stay for the next execute.
                e.printStackTrace();
            }
        }
    }
}
