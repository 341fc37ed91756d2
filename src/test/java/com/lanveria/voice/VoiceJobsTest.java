/*
 * Tests voice chat as Lua drives it. A kept recording reaches Lua as voiceRecordFinish with its
 * .amr file and its length in seconds; a stop right after a start gives voiceRecordFail; and
 * voiceDeleteFile removes the file. Playback reports voicePlayFinish once the media's length has
 * passed on the main looper, and reports voicePlayFail for a missing file. voiceStopPlay stops
 * playback so that no finish event is sent.
 */
package com.lanveria.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanveria.GameTestBase;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 42: voice chat, recorded with the system recorder and played with the media player. */
public class VoiceJobsTest extends GameTestBase {

	@Before
	public void setUp() {
		startGame();
		lua("CloseStartScreen", "");
		// Every source is reported as 1500 ms long with no preparation delay, so a play can end
		// only after 1.5 s of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
	}

	/** Records for over a second of wall time (the recorder times with the clock): type 1 keeps it. */
	private JSONObject record() throws Exception {
		lua("voiceStartRecord", "");
		Thread.sleep(550);
		lua("voiceStopRecord", "{\"type\":\"1\"}");
		return new JSONObject(event("voiceRecordFinish"));
	}

	@Test
	public void aKeptRecordingReachesLuaWithItsFileAndSeconds() throws Exception {
		JSONObject done = record();
		File file = new File(done.getString("filename"));
		assertTrue(file.isFile());
		assertTrue(file.getName().endsWith(".amr"));
		// playTime is in whole seconds; here 1 is expected.
		assertEquals(1, done.getLong("playTime"));

		lua("voiceStartRecord", "");
		lua("voiceStopRecord", "{\"type\":\"1\"}");
		// With no wait between start and stop, the recording is expected to fail, with an empty
		// payload.
		assertEquals("", event("voiceRecordFail"));

		lua("voiceDeleteFile", "{\"filename\":\"" + file + "\"}");
		assertFalse(file.exists());
	}

	@Test
	public void playFinishesFailsOnAMissingFileAndStops() throws Exception {
		// The play message is built once, because the finish event must echo it exactly.
		String play = new JSONObject().put("filename", record().getString("filename")).toString();
		lua("voicePlay", play);
		// Nothing is reported until the looper passes the 1500 ms the media lasts.
		assertNull(event("voicePlayFinish"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(play, event("voicePlayFinish"));

		lua("voicePlay", "{\"filename\":\"/nowhere/x.amr\"}");
		// The fail event names the file that could not be played.
		assertEquals("/nowhere/x.amr", new JSONObject(event("voicePlayFail")).getString("filename"));

		int before = events().size();
		lua("voicePlay", play);
		lua("voiceStopPlay", "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Stopping before the 1.5 s end, then idling 2 s, should add no event at all.
		assertEquals(before, events().size());
	}
}
