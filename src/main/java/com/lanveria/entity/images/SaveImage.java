/*
 * Drives image picking. pickImageFromCamera and pickImageFromGallery store the target name and
 * start a system activity. The host routes each result to cropImageFromCamera or
 * cropImageFromPhoto, and the crop result to saveBitmapImage. Cropping asks for a 200x200 square
 * returned inline. saveBitmapImage writes it into the image directory and sends {"name"} to Lua
 * under the key. mName is shared across these steps, so a new pick replaces the name of one still
 * in progress.
 */
package com.lanveria.entity.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.lanveria.kwxmj.GameActivity;
import com.lanveria.utils.SDTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照/相册选图，裁剪后保存到图片目录（name.png），并以key通知Lua
 */
public class SaveImage {
	private static final String TAG = "SaveImage";
	/**
	 * Results return to the host activity with these codes, and each code leads to one of the
	 * public handlers below.
	 */
	private static final int REQUEST_GALLERY = 1001;
	private static final int REQUEST_CAMERA = 1002;
	private static final int REQUEST_CROP = 1003;
	private static final int REQUEST_GALLERY_KITKAT = 1004;

	private final Activity mActivity;
	private final String mKey;
	/**
	 * When false, gallery picks skip cropping and are saved as delivered. Camera shots are cropped
	 * either way.
	 */
	private final boolean mCrop;
	private String mName;

	public SaveImage(Activity activity, String key) {
		this(activity, key, true);
	}

	public SaveImage(Activity activity, String key, boolean crop) {
		mActivity = activity;
		mKey = key;
		mCrop = crop;
	}

	/** The camera writes its picture here. */
	private File getCameraFile() {
		// The fixed name means each capture overwrites the previous one.
		return new File(GameActivity.mActivity.getImagePath(), "camera_temp.jpg");
	}

	public void pickImageFromCamera(String name) {
		mName = name;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the picture to this file instead of the result
		// intent, so cropImageFromCamera reads the file and ignores its argument.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void cropImageFromCamera(Intent intent) {
		cropImage(Uri.fromFile(getCameraFile()));
	}

	public void pickImageFromGallery(String name) {
		mName = name;
		Intent intent;
		int request;
		// From KitKat on, ACTION_OPEN_DOCUMENT is used under its own request code. Older systems
		// use ACTION_GET_CONTENT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			request = REQUEST_GALLERY_KITKAT;
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			request = REQUEST_GALLERY;
		}
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, request);
	}

	public void cropImageFromPhoto(Intent intent) {
		if (mCrop) {
			cropImage(intent.getData());
		} else {
			saveBitmapImage(intent);
		}
	}

	/**
	 * The KitKat result is handled exactly like the older gallery result.
	 */
	public void cropImageFromPhotoKitkat(Intent intent) {
		cropImageFromPhoto(intent);
	}

	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// With return-data true, the cropped bitmap comes back in the result's "data" extra, which
		// saveBitmapImage reads first.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, REQUEST_CROP);
	}

	public void saveBitmapImage(Intent intent) {
		if (intent == null) {
			return;
		}
		// The inline "data" bitmap from a crop is tried first. Otherwise the image behind the
		// result's URI is decoded, which is the case for uncropped gallery picks.
		Bitmap bitmap = intent.getParcelableExtra("data");
		if (bitmap == null && intent.getData() != null) {
			try {
				InputStream is = mActivity.getContentResolver().openInputStream(intent.getData());
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
		if (bitmap == null) {
			Log.e(TAG, "no image");
			return;
		}
		// Lua is told only after a successful save. Every earlier failure logs and returns, so the
		// key is never called for it.
		if (!SDTools.saveBitmap(mActivity, GameActivity.mActivity.getImagePath(), mName, bitmap)) {
			Log.e(TAG, "save failed: " + mName);
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("name", mName);
			GameActivity.getHandler().luaCallEvent(mKey, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
