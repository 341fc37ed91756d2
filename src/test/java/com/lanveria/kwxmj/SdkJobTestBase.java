package com.lanveria.kwxmj;

import static com.lanveria.TestSupport.idle;

import com.lanveria.GameTestBase;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.godsdk.core.GodSDKShare;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

/** The game started and Lua ready; the SDK stand-ins set back after each test. */
public abstract class SdkJobTestBase extends GameTestBase {

	@Before
	public void startAndCloseStartScreen() {
		startGame();
		lua("CloseStartScreen", "");
	}

	@After
	public void resetSdk() {
		GodSDKAccount.getInstance().requestLogout(game);
		GodSDK.getInstance().setQuitRequiredForTest(false);
		GodSDKShare.getInstance().setShareOutcomeForTest(GodSDKShare.CANCEL);
		idle();
	}

	/** The next login succeeds with these extras (key, value, ...). */
	protected void signInNext(String... kv) {
		Map<String, Object> extras = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			extras.put(kv[i], kv[i + 1]);
		}
		GodSDKAccount.getInstance().signInNextForTest(new CallbackStatus(10000, null), extras);
	}

	protected JSONObject answer(String key) throws JSONException {
		return new JSONObject(event(key));
	}

	protected int count(String key) {
		int n = 0;
		for (String[] e : events()) {
			n += e[0].equals(key) ? 1 : 0;
		}
		return n;
	}

	/** Index in the whole log of the first message of tag starting with prefix, or -1. */
	protected int logIndex(String tag, String prefix) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (int i = 0; i < logs.size(); i++) {
			if (logs.get(i).tag.equals(tag) && logs.get(i).msg.startsWith(prefix)) {
				return i;
			}
		}
		return -1;
	}
}
