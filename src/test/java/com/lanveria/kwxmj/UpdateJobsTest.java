/*
 * Exercises the update jobs: hot-update packages fetched from a local server and moved into
 * storage_update_zip, and APK updates through DownloadManager and through the update agent. It
 * also covers HttpGetUpdate's single answer per request and the start-up removal of files from
 * other versions. Most tests call begin to start the game and close the start screen; the clean-up
 * tests write their stale files first and start after. Lua events are read back as key, CallResult
 * and payload triples, filtered by key with the local events helper, and tearDown closes the
 * server and resets the update agent's test result.
 */
package com.lanveria.kwxmj;

import static com.lanveria.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;

import com.lanveria.GameTestBase;
import com.lanveria.LocalServer;
import com.lanveria.application.ConstantValue;
import com.lanveria.engine.made.Sys;
import com.lanveria.kwxmj.update.UpdateManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20-24: hot update, APK update (DownloadManager, update agent), HttpGetUpdate, start-up clean-up. */
public class UpdateJobsTest extends GameTestBase {
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
	}

	@After
	public void tearDown() {
		server.close();
		// Resets the agent's canned result, so no test inherits the one a previous test set.
		UmengUpdateAgent.setUpdateResultForTest(3, null);
	}

	/**
	 * Start and start-screen close shared by most tests; the clean-up tests call it only after
	 * writing their files.
	 */
	private void begin() {
		startGame();
		lua("CloseStartScreen", "");
	}

	/**
	 * Keeps the order the events were sent in, so get(0) is the first with that key.
	 */
	private List<String[]> events(String key) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] e : events()) {
			if (e[0].equals(key)) {
				list.add(e);
			}
		}
		return list;
	}

	/**
	 * Returns "" when nothing is logged under "Lua", so a contains check on it is false.
	 */
	private static String lastLuaLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Lua");
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	private static String md5(byte[] data) throws Exception {
		// BigInteger with sign 1 keeps the digest positive, and %032x pads with leading zeros to
		// 32 hex digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	/**
	 * Parent folders are created first, so nested paths such as update/scripts/Version.lua work on
	 * a fresh directory.
	 */
	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Arguments come as version, path pairs; e.g. ("3", "/p/a.zip") gives
	 * {"data":[{"version":3,"url":"<server>/p/a.zip"}]}, with the version unquoted as a JSON
	 * number.
	 */
	private void hotUpdate(String... versionAndPath) {
		StringBuilder sb = new StringBuilder("{\"data\":[");
		for (int i = 0; i < versionAndPath.length; i += 2) {
			sb.append(i > 0 ? "," : "").append("{\"version\":").append(versionAndPath[i]).append(",\"url\":\"")
					.append(server.url(versionAndPath[i + 1])).append("\"}");
		}
		lua("hotUpdate", sb.append("]}").toString());
	}

	@Test
	public void hotUpdateDownloadsChecksAndMovesThePackagesThenTellsLua() throws Exception {
		begin();
		// 1 << 24 is 16,777,216 bytes, large enough that moving it takes a while.
		byte[] big = new byte[1 << 24], small = "local v = 3".getBytes("UTF-8");
		big[7] = 1;
		// Package names are "md5_", the content's MD5 in hex, then ".zip", which is what the
		// downloaded bytes are checked against.
		String bigName = "md5_" + md5(big) + ".zip", smallName = "md5_" + md5(small) + ".zip";
		String tmp = Sys.getString("storage_tmp"), dst = Sys.getString("storage_update_zip");
		server.serve("/p/" + smallName, small);
		// A package already in storage_tmp whose MD5 is right is not fetched again.
		Files.write(new File(tmp, bigName).toPath(), big);
		// A file in storage_update_zip that is not part of this update; it is expected to be gone
		// afterwards.
		File stale = write(new File(dst, "md5_0.zip"), "old");

		hotUpdate("3", "/p/" + smallName, "2", "/p/" + bigName);
		// Lua reads the packages as soon as it hears of success (the big one takes a while to move).
		for (long end = System.currentTimeMillis() + 5000; !lastLuaLog().contains("HotUpdateSuccess") && System.currentTimeMillis() < end;) {
			idle();
		}
		// No request for the big package reached the server, so the copy already in storage_tmp
		// was used.
		assertNull(server.received.get("/p/" + bigName));
		List<String> keys = new ArrayList<String>();
		for (String[] e : events()) {
			keys.add(e[0]);
		}
		assertEquals(Arrays.asList("HotUpdateVersion", "HotUpdateVersionSucess", "HotUpdateSuccess"), keys);
		// downloadSize 11 is the small package alone ("local v = 3" is 11 bytes); the big one,
		// already present, is not counted.
		assertEquals("{\"downloadSize\":11}", event("HotUpdateVersion"));
		assertEquals("{\"downloadSize\":11}", event("HotUpdateVersionSucess"));
		assertArrayEquals(small, Files.readAllBytes(new File(dst, smallName).toPath()));
		assertArrayEquals(big, Files.readAllBytes(new File(dst, bigName).toPath()));
		assertFalse(stale.exists());
		// storage_tmp ends empty: both packages, fetched or found, were moved out.
		assertEquals(0, new File(tmp).list().length);
	}

	@Test
	public void hotUpdateWithAPackageWhoseMd5DoesNotMatchEndsInHotUpdateError() throws Exception {
		begin();
		// The server serves "bad" under the MD5 name of "good", so the checksum fails.
		server.serve("/p/md5_" + md5("good".getBytes()) + ".zip", "bad".getBytes());
		hotUpdate("1", "/p/md5_" + md5("good".getBytes()) + ".zip");
		assertEquals("", awaitEvent("HotUpdateError"));
		assertEquals(0, events("HotUpdateSuccess").size());
		assertEquals(0, new File(Sys.getString("storage_update_zip")).list().length);

		ShadowLog.clear();
		// Input that is not JSON also ends in HotUpdateError with an empty payload.
		lua("hotUpdate", "not json");
		assertEquals("", awaitEvent("HotUpdateError"));
	}

	@Test
	public void localUpdateDownloadsTheApkThroughDownloadManagerAndTellsLuaOnCompletion() throws Exception {
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		// Makes the package com.android.providers.downloads appear installed before the game
		// starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
		begin();
		String url = server.url("/kwxmj-2.6.0.apk");
		String json = "{\"url\":\"" + url + "\",\"size\":5,\"force\":1}";
		DownloadManager system = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
		// Android's download ids start at 1, the shadow's at 0: id 0 goes to another app.
		system.enqueue(new DownloadManager.Request(Uri.parse(server.url("/other"))));
		lua("updatePackByLocal", json);
		ShadowDownloadManager dm = shadowOf(system);
		// Two requests: the other app's (id 0) and the game's (id 1).
		assertEquals(2, dm.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(1));
		assertEquals(url, request.getUri().toString());
		// The system runs it; a second request meanwhile starts none.
		request.setStatus(DownloadManager.STATUS_RUNNING);
		lua("updatePackByLocal", json);
		assertEquals(2, dm.getRequestCount());
		// While the download runs, checkPackByLocal reports no success.
		lua("checkPackByLocal", json);
		assertNull(event("UpdateSuccess"));

		// Writes the 5 bytes the json's size promises at the request's destination, then marks the
		// download successful.
		write(new File(request.getDestination().getPath()), "12345");
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The broadcast names id 1, the game's request, so this completion is the game's.
		game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		idle();
		assertEquals("{\"downloadSize\":5,\"totalSize\":5}", event("UpdateSuccess"));
		// The updating flag is false again once the download completes.
		assertFalse(ConstantValue.isUpdating);
		// Not in a round: the APK is offered for install, and a forced update ends the game.
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(request.getDestination().getPath(), install.getData().getPath());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// Downloaded whole: the check reports at once.
		ShadowLog.clear();
		// Without force, the check finds the whole 5-byte file and reports at once.
		lua("checkPackByLocal", "{\"url\":\"" + url + "\",\"size\":5}");
		assertEquals("{\"downloadSize\":5,\"totalSize\":5}", event("UpdateSuccess"));

		// With external storage removed, the update is refused before any request is made: a
		// toast, an Updating event with updateCode 2, and still two requests.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		lua("updatePackByLocal", json);
		assertEquals("没有SD卡，更新失败", ShadowToast.getTextOfLatestToast());
		assertEquals("{\"msg\":\"没有SD卡，更新失败\",\"updateCode\":2}", event("Updating"));
		assertEquals(2, dm.getRequestCount());
	}

	@Test
	public void updateAgentAnswersReachLua() throws Exception {
		begin();
		String check = "{\"isActUpdata\":0,\"isDeltaUpdate\":1,\"isForceUpdate\":0,\"isCheckForProcess\":1}";
		// Each agent result gives its own UmengUpdate message, compared as exact text.
		lua("updatePackByUmeng", check);
		assertEquals("{\"msg\":\"下载更新超时，请稍候再试！\"}", event("UmengUpdate"));
		UmengUpdateAgent.setUpdateResultForTest(1, null);
		ShadowLog.clear();
		lua("updatePackByUmeng", check);
		assertEquals("{\"msg\":\"当前已是最新版本！\"}", event("UmengUpdate"));

		UpdateResponse update = new UpdateResponse();
		// The reported size is the string "30000000", far more than the 300 bytes actually served.
		update.size = "30000000";
		// An unserved path: the download fails, Lua gets the failure message and no UpdateSuccess.
		update.path = server.url("/missing.apk");
		UmengUpdateAgent.setUpdateResultForTest(0, update);
		ShadowLog.clear();
		lua("updatePackByUmeng", check);
		assertEquals("{\"msg\":\"下载更新失败，请稍候再试！\"}", awaitEvent("UmengUpdate"));
		assertNull(event("UpdateSuccess"));

		// A 30 MB package: the size reported mid-download stays within the total.
		server.serve("/new.apk", new byte[300]);
		update.path = server.url("/new.apk");
		ShadowLog.clear();
		lua("updatePackByUmeng", check);
		// UpdateSuccess passes on the reported size as strings for both fields.
		assertEquals("{\"downloadSize\":\"30000000\",\"totalSize\":\"30000000\"}", awaitEvent("UpdateSuccess"));
		List<String[]> progress = events("UpdateVersion");
		// The first progress event has 0 and the last the full 30000000 though only 300 bytes
		// came; downloadSize is a number while totalSize stays a string.
		assertEquals("{\"downloadSize\":0,\"totalSize\":\"30000000\"}", progress.get(0)[2]);
		assertEquals("{\"downloadSize\":30000000,\"totalSize\":\"30000000\"}", progress.get(progress.size() - 1)[2]);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file offered for install holds the 300 served bytes.
		assertEquals(300, new File(install.getData().getPath()).length());

		// Already downloaded: Lua hears it at once and the install starts again.
		ShadowLog.clear();
		lua("updatePackByUmeng", check);
		assertEquals("{\"downloadSize\":\"30000000\",\"totalSize\":\"30000000\"}", event("UpdateVersion"));
		assertEquals(install.getData(), shadowOf(game).getNextStartedActivity().getData());
	}

	@Test
	public void apkDownloaderTellsLuaWhenTheDownloadFails() throws Exception {
		begin();
		LocalServer gone = new LocalServer();
		gone.close();
		// A closed server makes the connection fail; downloadFile is called directly with an empty
		// first argument and a null last one.
		new UpdateManager.UpdateDownloader(game).downloadFile("", game.getCacheDir() + "/", gone.url("/a.apk"), null);
		assertEquals("{\"msg\":\"下载失败，更新失败\"}", awaitEvent("Updating"));
	}

	@Test
	public void httpGetUpdateHandsLuaTheBodyOrOneFailure() throws Exception {
		begin();
		server.serve("/v", "{\"ver\":251}".getBytes("UTF-8"));
		lua("HttpGetUpdate", "{\"url\":\"" + server.url("/v") + "\",\"timeout\":5000}");
		assertEquals("{\"ver\":251}", awaitEvent("HttpGetUpdate"));
		// CallResult "0" marks the body as a success.
		assertEquals("0", events("HttpGetUpdate").get(0)[1]);

		LocalServer gone = new LocalServer();
		// A server opened then closed gives a URL nothing listens on.
		String unreachable = gone.url("/v");
		gone.close();
		// /slow answers after 1000 ms; /gone returns 404 at once.
		server.serve("/slow", 200, "late".getBytes(), 1000);
		server.serve("/gone", 404, new byte[0], 0);
		// Refused, an HTTP error (no timeout due), or slower than its timeout: one failure each.
		for (String request : new String[] {"\"" + unreachable + "\",\"timeout\":5000",
				"\"" + server.url("/gone") + "\",\"timeout\":5000", "\"" + server.url("/slow") + "\",\"timeout\":300"}) {
			ShadowLog.clear();
			lua("HttpGetUpdate", "{\"url\":" + request + "}");
			// Advances the main looper by 300 ms, the slow request's timeout, so a pending timer
			// can fire.
			shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(300));
			awaitEvent("HttpGetUpdate");
			// Waits past the slow reply's 1000 ms delay, so a late answer would arrive and be
			// counted.
			Thread.sleep(1200);
			idle();
			// Still exactly one event, with CallResult "1": neither a late reply nor a second
			// failure path adds another.
			assertEquals(1, events("HttpGetUpdate").size());
			assertEquals("1", events("HttpGetUpdate").get(0)[1]);
		}
	}

	/**
	 * Writes a Version.lua naming scriptsVersion and a main.lua under files/update/scripts, starts
	 * the game, and returns whether main.lua survived start-up.
	 */
	private boolean startWithStaleFiles(String scriptsVersion) throws Exception {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		write(new File(files, "update/scripts/Version.lua"), "Version.lua_ver = \"" + scriptsVersion + "\"\n");
		File script = write(new File(files, "update/scripts/main.lua"), "print(1)");
		begin();
		return script.exists();
	}

	@Test
	public void startUpCleanUpRemovesFilesOfAnotherVersionAndKeepsTheRest() throws Exception {
		File root = new File(Environment.getExternalStorageDirectory(), ".com.lanveria.kwxmj");
		// The _240 files belong to another version and must go; the _250 files and the md5_
		// package must stay.
		File oldPack = write(new File(root, "update/kwxmj_240_full.zip"), "x");
		File pack = write(new File(root, "update/kwxmj_250_full.zip"), "x");
		File hotPack = write(new File(root, "update/md5_0.zip"), "x");
		File oldSign = write(new File(root, "rminfo/rminfo_240"), "x");
		File sign = write(new File(root, "rminfo/rminfo_250"), "x");
		// A script version of 2.4.0 makes start-up remove the whole files/update folder.
		assertFalse(startWithStaleFiles("2.4.0"));
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "update").exists());
		assertFalse(oldPack.exists());
		assertFalse(oldSign.exists());
		assertTrue(pack.exists() && hotPack.exists() && sign.exists());
	}

	@Test
	public void startUpCleanUpKeepsHotUpdateScriptsOfThisVersion() throws Exception {
		// Scripts whose version matches the app's 2.5.0 are kept.
		assertTrue(startWithStaleFiles("2.5.0"));
	}
}
