/*
 * Downloads a list of update packages described by a server JSON string, checks each file against
 * the MD5 in its name, then moves the checked files into the update directory in ascending version
 * order. updatePackage stores the listener and parses the JSON on the calling thread. It then does
 * downloading, clearing, checking and moving on a new thread. Outcomes go to the listener through
 * a handler bound to the main looper, so listener callbacks run on the main thread whichever
 * thread sends them.
 */
package com.lanveria.kwxmj.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanveria.engine.made.Sys;
import com.lanveria.kwxmj.GameActivity;
import com.lanveria.utils.HttpUtils;
import com.lanveria.utils.LogUtil;
import com.lanveria.utils.MD5Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdate
{
	private static final String TAG=HotUpdate.class.getName();
	
	/**
	 * Message codes for the handler: the SINGLE_ codes describe one file, with msg.obj expected to
	 * be an Integer for UPDATING and SUCCEED, and the UPDATE_ codes describe the whole batch.
	 */
	public static final int SINGLE_UPDATING= 1;
	public static final int SINGLE_SUCCEED = 2;
	public static final int SINGLE_FAILED= 3;
	public static final int UPDATE_SUCCEED = 4;
	public static final int UPDATE_FAILED= 5;
	
	/**
	 * Event id reported to the analytics agent after a batch has been checked and moved.
	 */
	public static final String UMENG_DOWNLOAD_UPDATE_SUCCESS = "down_load_updates_success";
	
	/**
	 * Replaced on each updatePackage call; while it is null, every message the handler receives is
	 * dropped.
	 */
	private HotUpdateListener mUpdateListener=null;
	
	/**
	 * Created with the main looper so messages sent from the download thread are handled on the
	 * main thread.
	 */
	private HotUpdateHandler mHandler = new HotUpdateHandler(Looper.getMainLooper(),this);
	
	/**
	 * Static, and holds HotUpdate only weakly, so queued messages do not keep the updater alive;
	 * once it has been collected, incoming messages are ignored.
	 */
	public static class HotUpdateHandler extends Handler{
		
		private WeakReference<HotUpdate> mHotUpdate;
		
		public HotUpdateHandler(Looper looper, HotUpdate update){
			super(looper);
			mHotUpdate=new WeakReference<HotUpdate>(update);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			HotUpdate update=mHotUpdate.get();
			if(update == null)
				return;
			
			// Codes other than the five constants fall through the switch and are ignored; the
			// Integer in msg.obj is unboxed and widened to the listener's long parameter.
			switch (msg.what)
			{
			case SINGLE_UPDATING:
				if(update.mUpdateListener != null)
					update.mUpdateListener.singleHotUpdating((Integer)(msg.obj));
				break;
			case SINGLE_SUCCEED:
				if(update.mUpdateListener != null)
					update.mUpdateListener.singleHotUpdateSuccess((Integer)(msg.obj));
				break;
				
			case SINGLE_FAILED:
				if(update.mUpdateListener != null)
					update.mUpdateListener.singleHotUpdateFailure();
				break;

			case UPDATE_SUCCEED:
				if(update.mUpdateListener != null)
					update.mUpdateListener.HotUpdateSuccess();
				break;
				
			case UPDATE_FAILED:
				if(update.mUpdateListener != null)
					update.mUpdateListener.HotUpdateFailure();
				break;
			}
		}
	}
	
	/**
	 * 升级起始函数
	 * @param jsonRes 服务器返回的json串，格式如：{"data":[{"version":1,"url":"..."}], "code":0, "sid":0}
	 */
	public void updatePackage(final String jsonRes, HotUpdateListener listener)
	{
		Log.d(TAG,"flag 1");
		
		// Set before any message can be sent, so even a failure during parsing reaches the new
		// listener.
		mUpdateListener=listener;
		
		try
		{
			// Both directories come from the engine's string settings; an exception here skips
			// parsing and goes straight to UPDATE_FAILED.
			final String tmpPath = Sys.getString("storage_tmp");
			final String updatePath = Sys.getString("storage_update_zip");
			
			LogUtil.logD(TAG,"tmpPath="+tmpPath+", updatePath="+updatePath);
			LogUtil.logD(TAG,"jsonRes="+jsonRes);
			
			// Null means the JSON could not be parsed; an empty list means the data array had no
			// entries.
			final List<PackageConfig> packages = parsePackageConfig(jsonRes);
			// Three outcomes: a non-empty list starts the worker, null sends UPDATE_FAILED, and an
			// empty list sends nothing, so the listener gets no callback at all.
			if(packages!=null && packages.size()>0)
			{
				new Thread(new Runnable(){
					
					public void run()
					{
						Log.d(TAG,"flag 2");
						
						List<LocalPackageConfig> localConfigs = downloadPackage(tmpPath, packages);
						// Runs before the check whatever its result, so previously staged packages
						// are removed even when this batch fails.
						deleteFiles(updatePath);//删除package文件夹里面已存的升级包
						// The batch succeeds only if every expected file now exists and matches
						// the MD5 in its name.
						if(!isDownloadFinish(localConfigs))
						{
							System.out.println("download failed");
							mHandler.sendEmptyMessage(UPDATE_FAILED);
						}
						else
						{
							System.out.println("download success");
							// Moving happens only after every file has been checked.
							movePackages(updatePath, localConfigs);
							mHandler.sendEmptyMessage(UPDATE_SUCCEED);
							MobclickAgent.onEvent(GameActivity.mActivity, UMENG_DOWNLOAD_UPDATE_SUCCESS);
						}
					}
					
				}).start();
			}
			else if(packages == null)
			{
				mHandler.sendEmptyMessage(UPDATE_FAILED);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			mHandler.sendEmptyMessage(UPDATE_FAILED);
		}
	}
	
	/**
	 * 下载所有升级包
	 * @param dstPath 下载暂存路径
	 * @param packages 要下载的升级包列表
	 * @return 对应下载文件在本地的路径
	 */
	private List<LocalPackageConfig> downloadPackage(String dstPath, List<PackageConfig> packages) 
	{
		// One entry is added per package in input order, whether or not its download succeeds, so
		// isDownloadFinish checks every expected file.
		List<LocalPackageConfig> localConfigs = new ArrayList<LocalPackageConfig>();
        for (PackageConfig config : packages) {
            String filepath = dstPath + "/" + (config.getUrl().substring(config.getUrl().lastIndexOf("/")));
            localConfigs.add(new LocalPackageConfig(config.getVersion(), filepath));

            // A file left from an earlier run is reused only when its content still matches the
            // MD5 in its name; otherwise it is downloaded again.
            if (new File(filepath).exists()){
                if (!checkUpdatePackageMd5(filepath)) {
                    HttpUtils.downloadFile(filepath, config.getUrl(), mHandler);
                }
            } else {
                HttpUtils.downloadFile(filepath, config.getUrl(), mHandler);
            }
            System.out.println("downloading => "+filepath);
        }
        
        return localConfigs;
    }
	
	 /**
     * 判断所有文件是否已经下载完成
     */
    private boolean isDownloadFinish(List<LocalPackageConfig> localConfigs) 
    {
        // Stops at the first file that fails the check; an empty list counts as finished.
        boolean isFinish = true;
        for (LocalPackageConfig config : localConfigs) {
            if (!checkUpdatePackageMd5(config.getPath())) {
                isFinish = false;
                break;
            }
        }
        return isFinish;
    }
	
	/**
	 * 删除path目录下的所有文件
	 */
	private void deleteFiles(String path)
	{
		File dir = new File(path);
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted; only direct children are handled, and a failed delete is not reported.
        File[] tmpFiles = dir.listFiles();
        if(tmpFiles != null) 
        {
            for (File file : tmpFiles) 
            {
                System.out.println("delete => "+file.getPath());
                file.delete();
            }
        }
	}
	
	/**
     * 解析package配置信息
     * @param json
     * @return 解析好的升级包资源列表，解析失败时为null
     */
    private List<PackageConfig> parsePackageConfig(String json) 
    {
        List<PackageConfig> list = null;
        try {
            // The list is created inside the try, so any JSONException, including a missing "data"
            // array, makes the method return null rather than a partial list.
            list = new ArrayList<PackageConfig>();

            JSONObject jsonObj = new JSONObject(json);
            JSONArray array = jsonObj.getJSONArray("data");
            
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                // optInt and optString return 0 and "" for missing keys, so an entry without a
                // version sorts first and one without a url still gets a config.
                PackageConfig conf = new PackageConfig(obj.optInt("version"), obj.optString("url"));
                System.out.println("add package "+obj.optInt("version"));
                list.add(conf);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
    
    /**
     * 检查本地升级文件的MD5值是否和文件名中的MD5值一致
     * @param path 本地文件路径，以md5值作为文件名称 ，命名格式如md5_5a1b2c3d1234.zip
     * @return 检查结果
     */
    private boolean checkUpdatePackageMd5(String path) 
    {
        // The expected hash is the text between the last "_" and the last ".", so a name without
        // those characters in that order cannot be parsed.
        String nameMd5 = path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf("."));
        System.out.println("filename md5:"+nameMd5);
        
        String md5 = null;
        // Any failure to hash, such as a missing file, counts as a mismatch, which is how absent
        // downloads are detected.
        try {
            md5 = MD5Utils.generateFileMD5(path);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
        	e.printStackTrace();
			return false;
		}
        System.out.println("check md5:"+md5);
        // The comparison is case-sensitive, so the file name must use the same letter case as the
        // generated hash.
        if (md5 == null || !md5.equals(nameMd5)) {
            return false;
        }
        return true;
    }
    
    /**
     * Copies the file in 1444-byte chunks and overwrites any existing target; the finally block
     * closes both streams whether or not the copy succeeded, and any exception makes the method
     * return false.
     */
    public static boolean copyFile(String oldPath, String newPath) { 
        InputStream inStream = null;
		FileOutputStream fs = null;
		try { 
            int byteread = 0; 
            File oldfile = new File(oldPath); 
            if (oldfile.exists()) { //文件存在时 
                inStream = new FileInputStream(oldPath); //读入原文件
                fs = new FileOutputStream(newPath); 
                byte[] buffer = new byte[1444]; 
                while ( (byteread = inStream.read(buffer)) != -1) { 
                    fs.write(buffer, 0, byteread); 
                } 
            } 
            return true;
        } catch (Exception e) { 
            e.printStackTrace(); 
            return false;
        }finally{
        	try{
        		if(inStream != null)
        			inStream.close();
        		if(fs != null)
        			fs.close();
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        }
    }
    
    /**
     * 移动升级包
     * @param dstPath 存放升级包的目录
     * @param localConfigs 所有下载完成的升级包
     */
    private void movePackages(String dstPath, List<LocalPackageConfig> localConfigs)
    {
        // 按版本号从低到高排序
    	bubbleSort(localConfigs);
        // Each file keeps its name in dstPath; the source is deleted only after a successful copy,
        // and a failed copy is logged while the loop moves on to the next file.
        for (LocalPackageConfig config : localConfigs) {
        	if(copyFile(config.getPath(), dstPath + "/" + (new File(config.getPath()).getName())))
        	{
        		new File(config.getPath()).delete();
                System.out.println("copy and delete");
        	}else
        	{
        		System.out.print("copy failed, copy path:"+dstPath + "/" + (new File(config.getPath()).getName()));
        	}
        }
    }
    
    /**
     * 冒泡排序
     */
    private void bubbleSort(List<LocalPackageConfig> localConfigs)
    {
    	// Compares position i with every later position and swaps whenever i holds the higher
    	// version, so after pass i that slot has the lowest remaining version. For versions
    	// [3,1,2], pass 0 gives [1,3,2] and pass 1 gives [1,2,3]; equal versions are never
    	// swapped.
    	for(int i=0;i<localConfigs.size()-1;i++)
    		for(int j=i+1;j<localConfigs.size();j++)
    		if(localConfigs.get(i).getVersion()>localConfigs.get(j).getVersion())
    		{
    			LocalPackageConfig tmp=localConfigs.get(i);
    			localConfigs.set(i, localConfigs.get(j));
    			localConfigs.set(j, tmp);
    		}
    }
	
	/**
	 * A package as described by the server: its version and its download URL.
	 */
	public static class PackageConfig {
        public PackageConfig() {
        }

        public PackageConfig(int version, String url) {
            this.version = version;
            this.url = url;
        }

        /**
         * 文件版本号
         */
        private int version;
        /**
         * 文件下载地址
         */
        private String url;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    
    /**
     * A package after download: its version and the local path where it was saved.
     */
    public static class LocalPackageConfig {
        public LocalPackageConfig() {
        }

        public LocalPackageConfig(int version, String localPath) {
            this.version = version;
            this.path = localPath;
        }

        /**
         * 版本号
         */
        private int version;
        /**
         * 本地存储路径
         */
        private String path;

        public String getPath() {
            return path;
        }

        public int getVersion() {
            return version;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
