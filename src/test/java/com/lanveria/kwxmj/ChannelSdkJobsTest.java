package com.lanveria.kwxmj;

import static com.lanveria.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.telephony.TelephonyManager;

import com.lanveria.constant.Config;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 10-14: SDK call-backs, login, bind, pay, exit and the pay modes, through Lua. */
public class ChannelSdkJobsTest extends SdkJobTestBase {

	@Test
	public void sdkCallsReachLuaAndMutiExitEndsTheGame() {
		GameActivity.OnSdkCall("MutiLogout", "{\"success\":1}");
		idle();
		assertEquals("{\"success\":1}", event("MutiLogout"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		GameActivity.OnSdkCall("MutiExit", "");
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(game.isFinishing());
		assertNull(event("MutiExit"));
	}

	@Test
	public void loginAnswersReachLuaWithThePlatformsFields() throws Exception {
		lua("MutiLogin", "{\"loginTag\":\"qq\"}");
		JSONObject r = answer("MutiLogin");
		assertEquals(0, r.getInt("success"));
		assertEquals("qq", r.getString("loginTag"));

		signInNext("openid", "o1", "access_token", "at1", "expires_in", "7200");
		lua("MutiLogin", "{\"loginTag\":\"qq\"}");
		r = answer("MutiLogin");
		assertEquals(1, r.getInt("success"));
		assertEquals("o1", r.getString("openid"));
		assertEquals("at1", r.getString("access_token"));

		// oppo's answer comes through the SDK's special method.
		signInNext("ssoid", "s1", "accessToken", "t1");
		lua("MutiLogin", "{\"loginTag\":\"oppo\"}");
		r = answer("MutiLogin");
		assertEquals(1, r.getInt("success"));
		assertEquals("s1", r.getString("id"));
		assertEquals("t1", r.getString("token"));
	}

	@Test
	public void logoutAndSwitchFormsReachTheSdk() throws Exception {
		signInNext("openid", "o1");
		lua("MutiLogin", "{\"loginTag\":\"qq\"}");
		lua("MutiLogin", "{\"loginTag\":\"qq\",\"logout\":true}");
		assertTrue(logIndex("GodSDKAccount", "requestLogout tag=qq") >= 0);
		assertFalse(GodSDKAccount.getInstance().isLogined(game, "qq"));
		assertEquals(0, answer("MutiLogin").getInt("success"));

		signInNext("openid", "o1");
		lua("MutiLogin", "{\"loginTag\":\"qq\"}");
		signInNext("openid", "o2");
		lua("MutiLogin", "{\"loginTag\":\"qq\",\"switch\":true}");
		assertTrue(logIndex("GodSDKAccount", "requestSwitchAccount tag=qq") >= 0);
		assertEquals("o2", answer("MutiLogin").getString("openid"));
	}

	@Test
	public void bindAnswersAsMutiBindOnce() throws Exception {
		// Data that is not JSON binds nothing: the next answer keeps its own key.
		lua("MutiBind", "");
		lua("MutiPay", "{\"pmode\":\"218\"}");
		assertNull(event("MutiBind"));
		assertEquals(1, count("MutiPay"));
		signInNext("loginInfo", "{\"openid\":\"w1\",\"refresh_token\":\"r1\"}", "accessToken", "wt");
		lua("MutiBind", "{\"loginTag\":\"weixin\"}");
		JSONObject r = answer("MutiBind");
		assertEquals(1, r.getInt("success"));
		assertEquals("w1", r.getString("openid"));
		assertEquals("wt", r.getString("access_token"));
		assertNull(event("MutiLogin"));

		lua("MutiLogin", "{\"loginTag\":\"weixin\"}");
		assertEquals(1, count("MutiBind"));
		assertEquals(0, answer("MutiLogin").getInt("success"));
	}

	@Test
	public void payAndUnitePayAnswerUnpaidWithThePmode() throws Exception {
		lua("MutiPay", "{\"pmode\":\"218\"}");
		JSONObject r = answer("MutiPay");
		assertEquals(0, r.getInt("success"));
		assertEquals("218", r.getString("pmode"));
		assertEquals(2, r.getInt("id"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		lua("unitePay", "{\"pmode\":\"34\"}");
		assertEquals("34", answer("MutiPay").getString("pmode"));
		assertEquals(2, count("MutiPay"));
	}

	@Test
	public void exitWithoutQuitScreenEndsTheGameAtOnce() {
		lua("MutiExit", "");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(-1, logIndex("GodSDK", "quit"));
	}

	@Test
	public void exitWithQuitScreenEndsTheGameOnTheSdksAnswer() {
		GodSDK.getInstance().setQuitRequiredForTest(true);
		lua("MutiExit", "");
		int quit = logIndex("GodSDK", "quit");
		assertTrue(quit >= 0);
		assertTrue(logIndex("mahjong", "OnSdkCall, key:MutiExit") > quit);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void supportPayConfigListsThePayModesThatFitTheSim() throws Exception {
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setSubscriberId("460061234567890");
		Map<String, JSONObject> modes = payModes();
		assertEquals(2, modes.size());
		for (String p : new String[] {"109", "437"}) {
			JSONObject m = modes.get(p);
			assertEquals("main", m.getString("pluginTag"));
			assertEquals(Config.mac, m.getString("mac"));
			assertEquals(Config.imei, m.getString("imei"));
			assertEquals("2.5.0", m.getString("appversion"));
			assertEquals("卡五星麻将", m.getString("appname"));
		}

		shadowOf(tm).setSubscriberId("460001234567890");
		modes = payModes();
		assertEquals(3, modes.size());
		assertFalse(modes.get("218").has("mac"));
		assertFalse(modes.get("217").has("mac"));
		assertTrue(modes.get("437").has("mac"));
	}

	private Map<String, JSONObject> payModes() throws Exception {
		lua("native_getSupportPayConfig", "");
		JSONArray list = new JSONObject(result("native_getSupportPayConfig")).getJSONArray("payInfo");
		Map<String, JSONObject> modes = new HashMap<String, JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			modes.put(list.getJSONObject(i).getString("pmode"), list.getJSONObject(i));
		}
		return modes;
	}
}
