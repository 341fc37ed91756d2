/*
 * Helpers for external storage and bitmaps: they check for mounted storage and free space, decode
 * image files at reduced sample sizes, write bitmaps as PNG files and read streams into byte
 * arrays. getBitmapFromFile reads the image bounds in a first decode pass, then gets a sample size
 * from computeSampleSize, which builds on computeInitialSampleSize. Both saveBitmap overloads end
 * in the locked three-argument version. batchSaveBmp also calls that version when the stored
 * resource version differs from Config.versionCode.
 */
package com.lanveria.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.lanveria.constant.Config;
import com.lanveria.engine.made.Sys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SDTools {

	public final static String PNG_SUFFIX = ".png";
	private final static String versionUG = "versionUG";
	private final static String versionCode = "versionCode";
	private final static String versionName = "versionName";
	
	/**
	 * Lock object for saveBitmap, so at most one PNG write through this class runs at a time.
	 */
	private static byte[] sync = new byte[0];

	/**
	 * 检测SD卡是否存在
	 * 
	 * @return true:存在 false:不存在
	 */
	public static boolean isExternalStorageWriteable() {
		// True only for the fully mounted state; a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Each limit takes -1 to mean unused. A pixel budget sets the lowest factor that fits within
	 * it. A shortest-side limit sets the highest factor that keeps both sides at or above it. With
	 * no pixel budget the lower bound is 1; with no side limit the upper bound is 128.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {

		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		
		// Example: a 4000x3000 image with minSideLength 480 and maxNumOfPixels 384000 gives
		// lowerBound = ceil(sqrt(31.25)) = 6 and upperBound = min(8, 6) = 6. The ranges overlap,
		// and a side limit was given, so 6 is returned.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// Factors up to 8 round up to a power of two (3 becomes 4, 6 becomes 8). Larger factors
		// round up to a multiple of 8 (13 becomes 16). A factor of 0 or less stays at 1.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = ((initialSize + 7) / 8) * 8;
		}
		return roundedSize;
	}
	
	/**
	 * Reads only the bounds first, then decodes again. The sample size is the larger of width/200
	 * and height/200 in integer division, and it is applied only when both exceed 1. For example,
	 * 1000x600 gives 5 and 3, so inSampleSize is 5, while 1000x300 decodes at full size.
	 */
	public static Bitmap decodeBitmap(String path){    
	    BitmapFactory.Options op = new BitmapFactory.Options();      
	    op.inJustDecodeBounds = true;    
	    BitmapFactory.decodeFile(path, op);
	    //给原图限定一下大小
	    int beSampleWith = (int) Math.ceil(op.outWidth/200);
	    int beSampleHeight = (int) Math.ceil(op.outHeight/200);
	    if (beSampleWith > 1 && beSampleHeight > 1)   
	    { 
	       if (beSampleWith > beSampleHeight) 
	       {
    	      op.inSampleSize = beSampleWith;
	       }
	       else
	       {
	    	   op.inSampleSize = beSampleHeight;
	       }
	    }        

	    op.inJustDecodeBounds = false;       
	    Bitmap btm = BitmapFactory.decodeFile(path,op); 
	      
	    return btm;    
	}
	
	/**
	 * Returns false when nothing exists at path or when path is a directory; otherwise returns the
	 * result of File.delete.
	 */
	public static boolean deleteFile(String path)
	{
		File f = new File(path);
		if (f.exists() && f.isFile())
		{
			return f.delete();
		}
		return false;
	}
	
	/**
	 * 通过文件路径加载图片
	 * @param file
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) 
	{				
		// A null or missing file gives null. Without positive bounds, options stays null and the
		// file decodes at full size.
		if (file != null && file.exists())
		{
			BitmapFactory.Options options = null;
			if (maxWidth > 0 && maxHeight > 0) {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), options);
				int minSideLength = Math.min(maxWidth, maxHeight);
				// The shorter bound is the side limit and the product is the pixel budget, so
				// 800x480 passes 480 and 384000.
				options.inSampleSize = computeSampleSize(options, minSideLength, maxWidth * maxHeight);
				options.inJustDecodeBounds = false;
				options.inInputShareable = true;
				options.inPurgeable = true;
			}
			
			try {
				return BitmapFactory.decodeFile(file.getPath(), options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 比较文件大小
	 * 
	 * @param path文件路径
	 *            ，fileSize:文件大小 （byte）
	 * @return true:相等 false:不相等
	 */
	public static boolean isFileSizeRight(String path, long fileSize) {
		File file = new File(path);
		// Equal only when a regular file exists with exactly fileSize bytes.
		if (file.exists() && file.isFile() && file.length() == fileSize) {
			return true;
		}
		return false;
	}
	
	/**
	 * Free bytes are the block size times the available blocks on the external storage root; the
	 * result is 0 when storage is not mounted. The long getters are used from API 18 onward and
	 * the int getters before that.
	 */
	public static long getSDAvailableSize(Context context) {
		long blockSize = 0;
		long availableBlocks = 0;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			StatFs fs = new StatFs(path.getPath());
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				blockSize = fs.getBlockSizeLong();
				availableBlocks = fs.getAvailableBlocksLong();
			}else{
				blockSize = fs.getBlockSize();
				availableBlocks = fs.getAvailableBlocks();
			}			
			return blockSize * availableBlocks;
		}
		return blockSize * availableBlocks;

	}

	/**
	 * 将图片保存至sd卡
	 * 
	 * @param dirPath
	 *            文件夹路径："/..../"
	 * @param fileName
	 *            文件名
	 * @param bitmap
	 *            图片
	 * @return 成功或失败
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("resource")
	public static boolean saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
		// Refuses empty names and null or recycled bitmaps before touching the disk; in those
		// cases the bitmap is not recycled.
		synchronized (sync) {
			if (dirPath == null ||
				dirPath.length() == 0 ||
				fileName == null ||
				fileName.length() == 0 ||
				bitmap == null ||
				bitmap.isRecycled()) {
				return false;
			}
			boolean success = false;
			// No separator is added, so dirPath must end with one: "/a/" and "pic" give
			// "/a/pic.png".
			String filePath = dirPath + fileName + PNG_SUFFIX;
			// Any old file at the target is removed first, so the PNG is written to a freshly
			// created file.
			deleteFile(filePath);
			File file = new File(filePath);
	
			//定义在try外面，以便在finally中关闭
			FileOutputStream fos = null;
	
			try {
				file.createNewFile();
				fos = new FileOutputStream(file);
				success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			}
			catch (FileNotFoundException e) {
				Log.e("SDTools", e.toString());
			}
			catch (IOException e) {
				Log.e("SDTools", e.toString());
			}
			finally {
				try {
					if (fos != null) {
						fos.close();
					}
					// The bitmap is recycled whether or not the write worked, so callers must not
					// use it after this call.
					bitmap.recycle();
				}
				catch (Exception e) {
					e.printStackTrace();
					// A failure while closing or recycling turns the result into false even if
					// compress succeeded.
					return false;
				}
			}
	
			return success;
		}
	}
	
	@SuppressWarnings("unused")
	@SuppressLint("UseSparseArrays") 
	public static void batchSaveBmp(Context context, String dirPath){
		// 检测res版本是否更新，如果更新了则重新保存图片
		SharedPreferences shp = context.getSharedPreferences(
				versionUG, Context.MODE_PRIVATE);
		// A missing stored code reads as -2, so a first run rebuilds unless Config.versionCode
		// itself is -2.
		if (Config.versionCode != shp.getInt(versionCode, -2)) {

			// res有更新
			Map<Integer, String> drawableIdMap = new HashMap<Integer, String>();			
			Set<Integer> keys = drawableIdMap.keySet();			
			// Each entry maps a drawable resource id to a file name. The image is scaled to
			// 800x480 and saved, and saving also recycles the scaled copy.
			for(Integer key: keys){
				Bitmap bm = BitmapFactory.decodeResource(context.getResources(), key);
                Bitmap zoomBm= Bitmap.createScaledBitmap(bm, 800, 480, true);
				SDTools.saveBitmap(dirPath, drawableIdMap.get(key), zoomBm);					
			}

			// 保存最新的资源文件版本信息
			SharedPreferences.Editor editor = context
					.getSharedPreferences(versionUG,
							Context.MODE_PRIVATE).edit();
			// The new version is stored only after the loop, and apply writes it to disk
			// asynchronously.
			editor.putInt(versionCode, Config.versionCode);
			editor.putString(versionName, Config.versionName);
			editor.apply();
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. The input stream is not closed
	 * here, so the caller still owns it.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		baos.close();
		return baos.toByteArray();
	}

	/** 1：storage_user_images/dir/name 存在，否则0 */
	public static int imageIsExist(String dir, String name) {
		// Checks storage_user_images/dir/name, with the root taken from Sys.getString, and returns
		// the int 1 or 0 rather than a boolean.
		return new File(Sys.getString("storage_user_images") + File.separator + dir + File.separator + name).exists() ? 1 : 0;
	}

	/** 保存为 dir/name.png，目录不存在时创建 */
	public static boolean saveBitmap(Context context, String dir, String name, Bitmap bitmap) {
		// Adds a trailing separator if needed and creates missing directories, so the
		// three-argument saveBitmap gets a path it can append the name to. If mkdirs fails,
		// createNewFile throws and the save returns false.
		String dirPath = dir.endsWith(File.separator) ? dir : dir + File.separator;
		new File(dirPath).mkdirs();
		return saveBitmap(dirPath, name, bitmap);
	}
}
