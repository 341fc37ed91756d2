/*
 * Drives the image jobs through Lua calls and checks what lands in the game's image folder, what
 * reaches a local HTTP server, and which activities are started for a result. Before each test,
 * setUp registers a media content provider under MediaStore.AUTHORITY, starts the game and closes
 * the start screen. It also keeps the activity's Robolectric shadow, so camera, gallery and crop
 * results can be fed back by request code. The photo flows are checked as chains: the camera
 * (1002) or gallery (1004) request must be answered before a crop request (1003) appears. In the
 * head and avatar flows the PNG is written and Lua told only after the crop result returns.
 */
package com.lanveria.kwxmj;

import static com.lanveria.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lanveria.GameTestBase;
import com.lanveria.LocalServer;
import com.lanveria.utils.MD5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 26, 27, 30, 31 and 34: images downloaded, renamed, uploaded, taken, picked and made. */
public class ImageJobsTest extends GameTestBase {
	/** The device's media provider, as far as a camera intent with a file to write needs it. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Answers any method with a bundle whose EXTRA_STREAM is one fixed media URI, whatever
		 * method, arg or extras come in; the other overrides return null or zero, so queries,
		 * inserts, deletes and updates do nothing.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded, so setupContentProvider can register
			// it.
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * One local server per test, opened in setUp and closed in tearDown.
	 */
	private LocalServer server;
	/**
	 * Names are appended to this path with no separator added, e.g. images + "head/42.jpg", so it
	 * is expected to end with one.
	 */
	private String images;
	/**
	 * Shadow of the game activity, used to pop activities started for a result and to deliver
	 * their results.
	 */
	private ShadowActivity shadow;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		// Registered before startGame and the Lua calls, so any media-provider call the game makes
		// goes to MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		startGame();
		// Lua events flow only after the start screen is closed, so every test here closes it
		// first.
		lua("CloseStartScreen", "");
		images = game.getImagePath();
		shadow = shadowOf(game);
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * A 40 by 40 bitmap of one colour, so any pixel read back after a lossless save, such as the
	 * centre, has that colour.
	 */
	private static Bitmap square(int color) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/**
	 * Reads the pixel at (width/2, height/2), e.g. (20, 20) for a 40-pixel square; decodeFile
	 * returns null for a missing or unreadable file, so this then throws instead of failing an
	 * assertion.
	 */
	private static int centre(File png) {
		Bitmap b = BitmapFactory.decodeFile(png.getPath());
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void downloadImageSavesIntoTheImageFolder() throws Exception {
		// The served bytes need not be an image; the test checks they are saved unchanged.
		server.serve("/h/42.jpg", "jpeg".getBytes());
		// The name carries a subfolder, so saving must create head/ under the image folder.
		lua("downloadImage", "{\"url\":\"" + server.url("/h/42.jpg") + "\",\"name\":\"head/42.jpg\"}");
		JSONObject got = new JSONObject(awaitEvent("downloadImage"));
		assertEquals(1, got.getInt("status"));
		assertEquals("head/42.jpg", got.getString("name"));
		assertEquals("jpeg", new String(Files.readAllBytes(new File(images + "head/42.jpg").toPath())));
	}

	@Test
	public void renameImageMovesOnlyInsideTheImageFolder() throws Exception {
		Files.write(new File(images + "tmp.png").toPath(), "img".getBytes());
		// The new name contains a folder, so the file is moved into head_images/ under the image
		// folder.
		lua("renameImage", "{\"oldName\":\"tmp.png\",\"newName\":\"head_images/7.png\",\"url\":\"u\"}");
		JSONObject got = new JSONObject(awaitEvent("renameImage"));
		assertEquals(1, got.getInt("status"));
		assertEquals("head_images/7.png", got.getString("newName"));
		assertEquals("img", new String(Files.readAllBytes(new File(images + "head_images/7.png").toPath())));

		// Clears the captured log before the repeat call, so the first rename's event is not read
		// back as this one's answer.
		ShadowLog.clear();
		// "../7.png" would leave the image folder; status 0, the source still present and nothing
		// written above the folder show the move is refused.
		lua("renameImage", "{\"oldName\":\"head_images/7.png\",\"newName\":\"../7.png\",\"url\":\"u\"}");
		assertEquals(0, new JSONObject(awaitEvent("renameImage")).getInt("status"));
		assertTrue(new File(images + "head_images/7.png").exists());
		assertFalse(new File(images + "../7.png").exists());
	}

	@Test
	public void uploadImagePostsTheFileWithApiAndTypeAndHandsLuaTheReply() throws Exception {
		Files.write(new File(images + "up.png").toPath(), "PNGDATA".getBytes());
		server.serve("/upload", "{\"ok\":1}".getBytes());
		// The type goes in as a JSON number and is expected as the form field text "2".
		lua("uploadImage", "{\"url\":\"" + server.url("/upload") + "\",\"api\":\"a1\",\"uploadImageName\":\"up.png\",\"type\":2}");
		JSONObject got = new JSONObject(awaitEvent("uploadImage"));
		assertEquals(1, got.getInt("status"));
		assertEquals("{\"ok\":1}", got.getString("data"));
		// The raw request body for the path; each multipart field is found as its name header, a
		// blank line (CRLF CRLF), then its value.
		String body = new String(server.received.get("/upload"), "UTF-8");
		assertTrue(body, body.contains("name=\"api\"\r\n\r\na1\r\n"));
		assertTrue(body, body.contains("name=\"type\"\r\n\r\n2\r\n"));
		assertTrue(body, body.contains("filename=\"up.png\"") && body.contains("PNGDATA"));
	}

	/**
	 * Pops the next activity started for a result and fails unless its request code matches, so
	 * each call consumes one request in order.
	 */
	private Intent started(int requestCode) {
		ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		return next.intent;
	}

	/**
	 * Delivers an OK crop result with the bitmap in the "data" extra.
	 */
	private void crop(Intent cropIntent, Bitmap bitmap) {
		shadow.receiveResult(cropIntent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	@Test
	public void takePhotoGoesCameraCropSaveAndTellsLua() throws Exception {
		lua("takePhoto", "{\"name\":\"head\"}");
		Intent camera = started(1002);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result has no data intent, so the crop must take its input from a file under
		// the image folder, as the next checks assert.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = started(1003);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath().startsWith(images));
		crop(crop, square(Color.RED));
		// The event hands Lua back exactly the JSON the call was given.
		assertEquals("{\"name\":\"head\"}", awaitEvent("takePhoto"));
		// A red centre shows the bitmap returned by the crop is what was saved as head.png.
		assertEquals(Color.RED, centre(new File(images + "head.png")));
	}

	@Test
	public void pickPhotoGoesGalleryCropSaveAndACancelEndsTheFlow() throws Exception {
		lua("pickPhoto", "{\"name\":\"avatar\"}");
		Intent gallery = started(1004);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/5");
		// The picked content URI is passed straight on as the crop request's data.
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = started(1003);
		assertEquals(picked, crop.getData());
		crop(crop, square(Color.BLUE));
		assertEquals("{\"name\":\"avatar\"}", awaitEvent("pickPhoto"));
		assertEquals(Color.BLUE, centre(new File(images + "avatar.png")));

		ShadowLog.clear();
		lua("takePhoto", "{\"name\":\"gone\"}");
		// Cancelling the camera ends the flow: no crop request is started.
		shadow.receiveResult(started(1002), Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivityForResult());
		// A crop result with code 1003 delivered when no crop was asked for must be ignored:
		// nothing is saved as gone.png and Lua gets no event.
		game.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("data", square(Color.RED)));
		idle();
		assertFalse(new File(images + "gone.png").exists());
		assertNull(event("takePhoto"));
	}

	@Test
	public void feedbackPickSavesWithoutCropAndEndsItsFlow() throws Exception {
		// The PNG bytes are registered as the content of the picked URI, so the game can read the
		// image itself; for the name "feedback" no crop request follows and the picked image is
		// saved as it is.
		Uri picked = Uri.parse("content://media/external/images/media/9");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		square(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		lua("pickPhoto", "{\"name\":\"feedback\"}");
		shadow.receiveResult(started(1004), Activity.RESULT_OK, new Intent().setData(picked));
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals("{\"name\":\"feedback\"}", awaitEvent("pickPhoto"));
		assertEquals(Color.GREEN, centre(new File(images + "feedback.png")));

		// The next photo flow is its own.
		lua("takePhoto", "{\"name\":\"head\"}");
		// After the feedback flow, a camera flow still goes through the crop, so skipping it does
		// not carry over.
		shadow.receiveResult(started(1002), Activity.RESULT_OK, null);
		crop(started(1003), square(Color.RED));
		assertEquals("{\"name\":\"head\"}", awaitEvent("takePhoto"));
	}

	@Test
	public void createQrSavesTheUrlsCodeOnceAndNamesItToLua() throws Exception {
		String url = server.url("/invite?fid=77");
		lua("native_createQr", "{\"url\":\"" + url + "\"}");
		// The file name is the MD5 of the URL text, so the same URL always maps to the same PNG.
		String name = MD5Utils.createMD5(url);
		assertEquals("{\"fileName\":\"" + name + "\"}", awaitEvent("native_createQr"));
		File png = new File(images + name + ".png");
		Bitmap qr = BitmapFactory.decodeFile(png.getPath());
		int w = qr.getWidth(), h = qr.getHeight();
		int[] px = new int[w * h];
		qr.getPixels(px, 0, w, 0, 0, w, h);
		// Reads the saved PNG back with ZXing; PURE_BARCODE tells the reader the image holds only
		// the code, with nothing around it to search.
		BinaryBitmap bin = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
		assertEquals(url, new MultiFormatReader().decode(bin, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());

		// Back-dating the file to 1000 ms lets the repeat call prove the PNG was reused: an
		// unchanged lastModified means it was not written again.
		png.setLastModified(1000);
		ShadowLog.clear();
		lua("native_createQr", "{\"url\":\"" + url + "\"}");
		assertEquals("{\"fileName\":\"" + name + "\"}", awaitEvent("native_createQr"));
		assertEquals(1000, png.lastModified());

		// Empty text gives no code: the user is told, and Lua gets nothing.
		ShadowLog.clear();
		lua("native_createQr", "{\"url\":\"\"}");
		// The toast is compared as exact text, so changing that message means changing this check.
		assertEquals("加载二维码失败，请检查存储空间是否已满", ShadowToast.getTextOfLatestToast());
		assertNull(event("native_createQr"));
	}
}
