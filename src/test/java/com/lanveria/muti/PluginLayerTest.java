/*
 * Tests PluginManager on its own under Robolectric with a plain Application. setUp resets the
 * PlatformFactory singleton, builds an activity, and runs the manager through
 * onApplicationCreate("main"), setActivity and onCreate in that order. It then idles so posted
 * work is done before each test. Answers from onHandMessage are collected in order by one
 * listener. tearDown logs the GodSDKAccount singleton out so a sign-in does not carry over into
 * the next test.
 */
package com.lanveria.muti;

import static com.lanveria.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import com.lanveria.TestSupport;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.constant.PluginUtil;
import com.lanveria.muti.impl.BaseManager;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.BuglyPlugin;
import com.lanveria.muti.plugins.GodGetuiPlugin;
import com.lanveria.muti.plugins.GodSDKPlugin;
import com.lanveria.muti.plugins.MainPlugin;
import com.lanveria.muti.plugins.platform.PlatformFactory;
import com.lanveria.plugin.PluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The plugin layer on its own: config, SIM filter, dispatch, and each platform's login result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLayerTest {

	/** A plugin meant for China Mobile cards only. */
	public static class MobileOnlyPlugin extends MainPlugin {
		/**
		 * Fixes SIM type 1 on the plugin, which the SIM filter test then compares with the
		 * manager's current SIM type.
		 */
		public MobileOnlyPlugin(BaseManager m, int pluginId, int loginId, int payId) {
			super(m, pluginId, loginId, payId);
			setSimType(1);
		}
	}

	private Activity activity;
	private PluginManager manager;
	/**
	 * Every result the listener receives, oldest first; last() reads the newest.
	 */
	private final List<IResultListener.Result> results = new ArrayList<IResultListener.Result>();
	private final IResultListener listener = new IResultListener() {
		@Override
		public void onResult(Result result) {
			// initResultMap runs on each result before it is stored, and the tests then read
			// results only through getResultMap.
			result.initResultMap();
			results.add(result);
		}
	};

	@Before
	public void setUp() {
		// Nulling the static instance means a platform object left by an earlier test is not
		// reused.
		TestSupport.setStatic(PlatformFactory.class, "instance", null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = new PluginManager();
		manager.onApplicationCreate(RuntimeEnvironment.getApplication(), "main");
		manager.setActivity(activity);
		manager.onCreate(null);
		idle();
	}

	@After
	public void tearDown() {
		// Logs out of the shared GodSDKAccount so the next test starts signed out.
		GodSDKAccount.getInstance().requestLogout(activity);
		idle();
	}

	private Map<String, Object> last() {
		// Throws IndexOutOfBoundsException if no result has arrived yet, since the index is then
		// -1.
		return results.get(results.size() - 1).getResultMap();
	}

	@Test
	public void configDeclaresEveryPluginAndLoadsTheChosenOnes() throws Exception {
		assertEquals("MainPlugin", manager.getPluginConfigMap().get(1));
		assertEquals("BuglyPlugin", manager.getPluginConfigMap().get(4));
		assertEquals(4, manager.getPluginList().size());
		assertTrue(manager.getPluginById(1) instanceof MainPlugin);
		assertTrue(manager.getPluginById(3) instanceof GodGetuiPlugin);
		assertTrue(manager.getPluginById(4) instanceof BuglyPlugin);
		assertTrue(manager.getLoginPlugin(2) instanceof GodSDKPlugin);
		// Platform 2 is expected to resolve to GodSDKPlugin both as the login plugin and as the
		// platform plugin.
		assertEquals(2, manager.getPlatformId());
		assertTrue(manager.getPlatformPlugin(2) instanceof GodSDKPlugin);
		// An unknown raw property name should throw rather than give null.
		assertThrows(Resources.NotFoundException.class,
				() -> PluginUtil.getRawPropByName(activity, "nosuchplugin"));
	}

	@Test
	public void aPluginForAnotherSimTypeIsNotLoaded() {
		manager.getPluginList().remove(1);
		manager.setCurSimType(3);
		manager.loadPlugin(1, MobileOnlyPlugin.class.getName());
		// The current SIM type (3) differs from the plugin's type (1), so loadPlugin skips it.
		assertNull(manager.getPluginById(1));
		manager.setCurSimType(1);
		manager.loadPlugin(1, MobileOnlyPlugin.class.getName());
		// With matching types (1 and 1), the plugin loads.
		assertTrue(manager.getPluginById(1) instanceof MobileOnlyPlugin);
		// A phone whose SIM type is unknown (0) checks nothing.
		manager.getPluginList().remove(1);
		manager.setCurSimType(0);
		manager.loadPlugin(1, MobileOnlyPlugin.class.getName());
		assertTrue(manager.getPluginById(1) instanceof MobileOnlyPlugin);
	}

	@Test
	public void payAnswersUnpaidAndDispatchFollowsTheIdOrTheCurrentPlatform() {
		manager.onHandMessage("MutiPay", "{\"pmode\":\"218\"}", listener);
		idle();
		assertEquals("MutiPay", results.get(0).getKey());
		// The message has no id, so the answer is built by the current platform: success 0
		// (unpaid), pmode 218 echoed, and id 2, the platform id asserted in the config test.
		assertEquals(0, last().get("success"));
		assertEquals("218", last().get("pmode"));
		assertEquals(2, last().get("id"));

		manager.onHandMessage("MutiPay", "{\"id\":9,\"pmode\":\"34\"}", listener);
		idle();
		// The answer for id 9 still carries pmode 34.
		assertEquals("34", last().get("pmode"));

		// Clearing the log means only the two calls below are counted.
		ShadowLog.clear();
		manager.onHandMessage("MutiPay", "{\"id\":1,\"pmode\":\"109\"}", listener);
		manager.onHandMessage("MutiLogin", "{\"id\":1,\"loginTag\":\"qq\"}", listener);
		idle();
		assertEquals(2, results.size());
		// Id 1 sends both the pay and the login to MainPlugin. There are still only the two
		// earlier results, and exactly two log lines are expected under MainPlugin's class-name
		// tag, one per call.
		assertEquals(2, ShadowLog.getLogsForTag(MainPlugin.class.getName()).size());
	}

	@Test
	public void everyPlatformTurnsTheSdkAnswerIntoALoginResult() {
		// Each row gives the loginTag, the result-map key that platform fills, and the value
		// expected for that key.
		String[][] expected = {
				{"qq", "openid", "o1"}, {"threeNetTencentYYB", "openid", "o1"}, {"threeNetTencentCustom", "openid", "o1"},
				{"weixin", "openid", "o1"}, {"oppo", "id", "s1"}, {"huawei", "playerId", "p1"},
				{"360", "authocode", "at1"}, {"anzhi", "uid", "u1"}, {"ali_wandoujia", "wdj_token", "sid1"},
				{"chubao", "cootek_uid", "c1"}, {"ali_uc", "jy_token", "sid1"}, {"yixin", "gameId", "g1"},
				{"baidu", "token", "u1"}, {"baiducps", "token", "u1"}, {"samsung", "token", "u1"},
				{"xiaomi", "token", "u1"}, {"meizu", "token", "u1"}, {"sikaimpzm", "token", "u1"},
				{"kuaiya", "token", "u1"}};
		// One set of extras serves every row. Most values point to a single source; for example,
		// oppo's id must be s1, which only ssoid holds, and huawei's p1 exists only inside
		// loginInfo.
		Map<String, Object> extras = new HashMap<String, Object>();
		extras.put("userId", "u1");
		extras.put("accessToken", "at1");
		extras.put("openid", "o1");
		extras.put("access_token", "at1");
		extras.put("expires_in", "7200");
		extras.put("ssoid", "s1");
		extras.put("uid", "u1");
		extras.put("gameId", "g1");
		extras.put("loginInfo", "{\"isAuth\":\"1\",\"playerId\":\"p1\",\"openid\":\"o1\",\"sid\":\"sid1\",\"cootek_uid\":\"c1\"}");
		Map<String, Object> statusExtras = new HashMap<String, Object>();
		statusExtras.put("sid", "sid1");
		for (String[] e : expected) {
			String login = "{\"loginTag\":\"" + e[0] + "\"}";
			manager.onHandMessage("MutiLogin", login, listener);
			idle();
			assertEquals(e[0], "MutiLogin", results.get(results.size() - 1).getKey());
			// Before any sign-in is prepared, the login is expected to fail with success 0 and the
			// tag echoed. The message argument makes a failure name the platform.
			assertEquals(e[0], 0, last().get("success"));
			assertEquals(e[0], e[0], last().get("loginTag"));

			// Status 10000 with the prepared extras should make the next MutiLogin succeed with
			// success 1.
			GodSDKAccount.getInstance().signInNextForTest(new CallbackStatus(10000, statusExtras), extras);
			manager.onHandMessage("MutiLogin", login, listener);
			idle();
			assertEquals(e[0], 1, last().get("success"));
			assertEquals(e[0], e[2], last().get(e[1]));
			// Logging out here makes the next row's first login start signed out.
			GodSDKAccount.getInstance().requestLogout(activity);
			idle();
		}
		// Signed in, but the SDK kept no loginInfo: a failed login, not a crash.
		for (String tag : new String[] {"ali_wandoujia", "chubao"}) {
			// statusExtras still holds sid, yet success 0 is expected, so for these two tags the
			// missing loginInfo alone decides the result.
			GodSDKAccount.getInstance().signInNextForTest(new CallbackStatus(10000, statusExtras), null);
			manager.onHandMessage("MutiLogin", "{\"loginTag\":\"" + tag + "\"}", listener);
			idle();
			assertEquals(tag, 0, last().get("success"));
			GodSDKAccount.getInstance().requestLogout(activity);
			idle();
		}
	}
}
