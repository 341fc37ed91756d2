/*
 * Tests how Lua opens web pages on the game activity and what each page does to the float view and
 * the back key. The activity centre is set up with initWebView and shown as a dialog by
 * openWebView, and callLua passes its JSON on to Lua. The rules page and the activities page are
 * attached inside the activity's content view. On the rules page, back is handed to Lua. On the
 * activities page, back closes the page.
 */
package com.lanveria.kwxmj;

import static com.lanveria.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria_sdk.data.LanveriaAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 18 and 19: the activity centre, the rules page and the activities page. */
public class WebPagesJobsTest extends SdkJobTestBase {

	/**
	 * Depth-first search in child order that returns the first WebView found, or null when the
	 * tree has none. The tests use the null case to tell that a page has been taken off the
	 * screen.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/**
	 * Sends only the ACTION_DOWN half of a back press through the activity and returns whether it
	 * was handled. The idle call runs before the return so that callers can assert on what the key
	 * caused.
	 */
	private boolean back() {
		boolean handled = game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return handled;
	}

	@Test
	public void activityCentreShowsItsPageWithTheSpriteHiddenAndCallsLua() {
		signInNext("openid", "o1");
		lua("MutiLogin", "{\"loginTag\":\"qq\"}");
		// The float view is expected to be showing after this pause and resume, which follow the
		// qq login.
		controller.pause().resume();
		assertTrue(GodSDKAccount.getInstance().isFloatViewShown());

		lua("initWebView", "{\"mid\":\"m1\",\"version\":\"2.5.0\",\"api\":\"0x1f\",\"appid\":\"a\",\"sitemid\":\"s1\","
				+ "\"userType\":\"u1\",\"imei\":\"i1\",\"socket\":\"1\"}");
		lua("openWebView", "");
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		// Worked example of the URL the test expects: channelid=10001 comes first; the api "0x1f"
		// appears as 1f; appid is YOUR_APP_ID, not the "a" that was passed; userType becomes
		// usertype and imei becomes deviceno; socket does not appear.
		assertEquals("http://activity.example?channelid=10001&mid=m1&version=2.5.0&api=1f&appid=YOUR_APP_ID&sitemid=s1"
				+ "&usertype=u1&deviceno=i1", shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
		// The float view is hidden while the page is up and shown again once the dialog is
		// dismissed.
		assertFalse(GodSDKAccount.getInstance().isFloatViewShown());

		page.dismiss();
		idle();
		assertTrue(GodSDKAccount.getInstance().isFloatViewShown());

		LanveriaAPI.getInstance(game).callLua("{\"task\":1}");
		idle();
		// The JSON given to callLua should reach Lua unchanged as the ActivityGoFunction event.
		assertEquals("{\"task\":1}", event("ActivityGoFunction"));
	}

	@Test
	public void rulesAndActivitiesPagesShowOverTheGameAndBackClosesOrTellsLua() {
		View content = game.findViewById(android.R.id.content);
		// The rule URL already has a query, so the api object is appended with & as raw JSON.
		lua("openRule", "{\"url\":\"http://rule.example/r?t=1\",\"api\":{\"mid\":1}}");
		assertEquals("http://rule.example/r?t=1&api={\"mid\":1}", shadowOf(findWebView(content)).getLastLoadedUrl());
		assertTrue(back());
		// On the rules page, back is handled but the page stays, and Lua gets keyBack with an
		// empty payload; only closeRule removes the page.
		assertEquals("", event("keyBack"));
		lua("closeRule", "");
		assertNull(findWebView(content));

		lua("openWeb", "{\"url\":\"http://act.example/a\",\"api\":{\"mid\":1}}");
		// With no query in the URL, m=activities, appid and api are appended after a ?.
		assertEquals("http://act.example/a?m=activities&appid=YOUR_APP_ID&api={\"mid\":1}",
				shadowOf(findWebView(content)).getLastLoadedUrl());
		assertTrue(back());
		assertNull(findWebView(content));
		// The count stays at 1 because back on the activities page closes the page itself and
		// sends Lua no second keyBack.
		assertEquals(1, count("keyBack"));
		lua("openWeb", "{\"url\":\"http://act.example/a\",\"api\":{\"mid\":1}}");
		lua("closeWeb", "");
		assertNull(findWebView(content));
	}
}
