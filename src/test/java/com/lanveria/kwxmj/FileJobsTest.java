/*
 * Tests the game's file jobs as Lua would call them: each test starts the game, closes the start
 * screen, sends one Lua call with a JSON argument, then checks the answer Lua gets and the files
 * on disk. A LocalServer serves the bodies for the download jobs. The two type folders, images and
 * audio, are read once in setUp. The tests cover refused names that climb out of their folder,
 * unknown types, unzip into subfolders, download then unzip, existence checks by type, and reading
 * a fetched text file.
 */
package com.lanveria.kwxmj;

import static com.lanveria.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.lanveria.GameTestBase;
import com.lanveria.LocalServer;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Jobs 25, 28, 29, 32 and 33: files the game downloads, unzips and reads. */
public class FileJobsTest extends GameTestBase {
	/**
	 * A new server for each test, closed in tearDown so the next test starts with a fresh one.
	 */
	private LocalServer server;
	private String images;
	private String audio;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		startGame();
		lua("CloseStartScreen", "");
		// Tests join file names onto these paths with +, so each path is expected to end in a
		// separator.
		images = game.getImagePath();
		audio = game.getAudioPath();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Takes entry names and texts in turns, so zip("d/one.txt", "1", "two.txt", "2") gives two
	 * entries. An odd count throws at nameText[i + 1].
	 */
	static byte[] zip(String... nameText) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (int i = 0; i < nameText.length; i += 2) {
			out.putNextEntry(new ZipEntry(nameText[i]));
			out.write(nameText[i + 1].getBytes("UTF-8"));
		}
		// close finishes the archive's central directory; without it toByteArray would return an
		// incomplete zip.
		out.close();
		return bytes.toByteArray();
	}

	/** The events Lua received under key, as JSON, once one of them has a status other than 2. */
	private List<JSONObject> untilDone(String key) throws Exception {
		// Polls up to 500 rounds with a 10 ms sleep each, rebuilding the list from the full event
		// log every round, so it also holds the progress events.
		for (int i = 0; i < 500; i++) {
			idle();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String[] e : events()) {
				if (e[0].equals(key)) {
					list.add(new JSONObject(e[2]));
				}
			}
			// Only the last event decides: while it has status 2 the loop goes on; any other
			// status is final.
			if (!list.isEmpty() && list.get(list.size() - 1).getInt("status") != 2) {
				return list;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("Lua got no final " + key);
	}

	/**
	 * Builds the JSON by concatenation with no escaping, so file and path must not contain quotes.
	 * The tag is always "t1".
	 */
	private List<JSONObject> download(String file, String type, String path) throws Exception {
		// Clears Robolectric's captured log, where the Sys stub records each call into Lua, so
		// earlier downloads don't count.
		ShadowLog.clear();
		lua("downloadFile", "{\"file\":\"" + file + "\",\"url\":\"" + server.url(path) + "\",\"type\":\"" + type
				+ "\",\"tag\":\"t1\"}");
		return untilDone("downloadFile");
	}

	/**
	 * The list is never empty here, because untilDone returns only non-empty lists.
	 */
	private int status(List<JSONObject> got) throws Exception {
		return got.get(got.size() - 1).getInt("status");
	}

	@Test
	public void downloadFileLandsInItsFolderWithProgressAndStaysInside() throws Exception {
		byte[] body = new byte[20000];
		for (int i = 0; i < body.length; i++) {
			// (byte) i wraps, so the bytes run 0..127, then -128..-1, and repeat every 256; the
			// whole body is compared byte for byte at the end.
			body[i] = (byte) i;
		}
		server.serve("/a.png", body);
		server.serve("/s.mp3", "snd".getBytes());
		List<JSONObject> got = download("a.png", "image", "/a.png");
		JSONObject end = got.get(got.size() - 1);
		assertEquals(1, end.getInt("status"));
		assertEquals("a.png", end.getString("path"));
		assertEquals("t1", end.getString("tag"));
		// More than two events come in, and the one before the final event reports progress 100.
		assertTrue(got.size() > 2);
		assertEquals(100, got.get(got.size() - 2).getInt("progress"));
		assertArrayEquals(body, Files.readAllBytes(new File(images + "a.png").toPath()));

		assertEquals(1, status(download("s.mp3", "audio", "/s.mp3")));
		assertEquals("snd", new String(Files.readAllBytes(new File(audio + "s.mp3").toPath())));

		// Empties the record of requests so the test can show that the two refused downloads never
		// reach the server.
		server.received.clear();
		assertEquals(0, status(download("../x.png", "image", "/a.png")));
		assertEquals(0, status(download("b.png", "video", "/a.png")));
		assertTrue(server.received.isEmpty());
		// images + "../x.png" points into the parent of the image folder, where nothing may be
		// written.
		assertFalse(new File(images + "../x.png").exists());
		assertFalse(new File(images + "b.png").exists());
	}

	@Test
	public void unzipExtractsInsideTheImageOrAudioFolder() throws Exception {
		// The zips are written straight into the type folders, with no server involved.
		Files.write(new File(images + "p.zip").toPath(), zip("d/one.txt", "1", "two.txt", "2"));
		Files.write(new File(audio + "s.zip").toPath(), zip("s.txt", "s"));
		lua("unzip", "{\"file\":\"p.zip\",\"path\":\"pack\",\"type\":\"image\",\"tag\":\"t\"}");
		assertEquals(1, new JSONObject(awaitEvent("unzip")).getInt("status"));
		// The entry "d/one.txt" lands under pack/d, so folders named inside entries are created.
		assertEquals("1", new String(Files.readAllBytes(new File(images + "pack/d/one.txt").toPath())));
		assertTrue(new File(images + "pack/two.txt").isFile());

		ShadowLog.clear();
		lua("unzip", "{\"file\":\"s.zip\",\"path\":\"snd\",\"type\":\"audio\",\"tag\":\"t\"}");
		JSONObject end = new JSONObject(awaitEvent("unzip"));
		assertEquals(1, end.getInt("status"));
		// The answer's path is the subfolder name as given, not a full path.
		assertEquals("snd", end.getString("path"));
		assertTrue(new File(audio + "snd/s.txt").isFile());
	}

	@Test
	public void downloadFileAndUnzipDownloadsThenUnzipsOrSaysWhy() throws Exception {
		server.serve("/p.zip", zip("a/b.txt", "b"));
		server.serve("/bad.zip", "<html>not found</html>".getBytes());
		// The download folder on external storage, where the file is kept in every run, whether or
		// not it is unzipped.
		File dl = new File(Environment.getExternalStorageDirectory(), "." + game.getPackageName() + "/download");
		String target = images + "pack";
		// Each row is url path, fileName, isUnzip and expected status. A plain download gives 1;
		// the same archive unzipped gives 2; an HTML page under a zip name gives 3 but is still
		// saved.
		String[][] runs = {{"/p.zip", "p.zip", "false", "1"}, {"/p.zip", "q.zip", "true", "2"},
				{"/bad.zip", "bad.zip", "true", "3"}};
		for (String[] r : runs) {
			ShadowLog.clear();
			lua("downloadFileAndUnzip", "{\"fileName\":\"" + r[1] + "\",\"url\":\"" + server.url(r[0]) + "\",\"targetDir\":\""
					+ target + "\",\"isUnzip\":" + r[2] + "}");
			JSONObject end = new JSONObject(awaitEvent("downloadFileAndUnzip"));
			assertEquals(r[1], Integer.parseInt(r[3]), end.getInt("status"));
			assertEquals(r[1], end.getString("fileName"));
			assertTrue(new File(dl, r[1]).isFile());
		}
		// Only the q.zip run unzips a good archive into target, so a/b.txt comes from that run.
		assertEquals("b", new String(Files.readAllBytes(new File(target, "a/b.txt").toPath())));
		// A name outside the download folder is refused, and Lua hears so.
		ShadowLog.clear();
		lua("downloadFileAndUnzip", "{\"fileName\":\"../../x.zip\",\"url\":\"" + server.url("/p.zip") + "\",\"targetDir\":\""
				+ target + "\",\"isUnzip\":true}");
		JSONObject refused = new JSONObject(awaitEvent("downloadFileAndUnzip"));
		assertEquals(0, refused.getInt("status"));
		assertEquals("../../x.zip", refused.getString("fileName"));
	}

	@Test
	public void isFileExistLooksInTheFolderOfItsType() throws Exception {
		new File(images + "h.png").createNewFile();
		new File(audio + "s.mp3").createNewFile();
		// Expected results: a file in the right folder gives 1; the same file asked for under the
		// other type gives 0; a missing file gives 0; the unknown type "video" gives 0.
		String[][] cases = {{"h.png", "image", "1"}, {"s.mp3", "audio", "1"}, {"h.png", "audio", "0"},
				{"x.png", "image", "0"}, {"h.png", "video", "0"}};
		for (String[] c : cases) {
			lua("isFileExist", "{\"file\":\"" + c[0] + "\",\"type\":\"" + c[1] + "\"}");
			// The result is read back from the shared Dict rather than from an event.
			assertEquals(c[0] + " " + c[1], Integer.parseInt(c[2]), Dict.getInt("isFileExist", "isFileExist_result"));
		}
	}

	@Test
	public void httpDownAddReadFileHandsLuaTheTextOrAFailure() throws Exception {
		// The value is non-ASCII and encoded as UTF-8, so the expected text also checks decoding.
		// The file is saved under storage_tmp by its last path segment.
		server.serve("/cfg/list.json", "{\"k\":\"值\"}".getBytes("UTF-8"));
		server.serve("/gone.json", 404, new byte[0], 0);
		lua("HttpDownAddReadFile", "{\"url\":\"" + server.url("/cfg/list.json") + "\"}");
		assertEquals("{\"k\":\"值\"}", awaitEvent("HttpDownAddReadFile"));
		assertTrue(new File(Sys.getString("storage_tmp"), "list.json").isFile());

		ShadowLog.clear();
		lua("HttpDownAddReadFile", "{\"url\":\"" + server.url("/gone.json") + "\"}");
		awaitEvent("HttpDownAddReadFile");
		// After the 404 the test checks only that the second field of the last logged event is
		// "1"; the text awaitEvent returns is not inspected.
		assertEquals("1", events().get(events().size() - 1)[1]);
	}
}
