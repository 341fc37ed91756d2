/*
 * A second singleton full-screen page that reuses Rule's WebView code, with a back method for the
 * back key.
 */
package com.lanveria.entity.activities;

import com.lanveria.entity.rule.Rule;

/**
 * 活动页：与规则页一样的全屏网页，返回键先在页内后退
 */
public class MahjongActivities extends Rule {
	private static MahjongActivities instance;

	public static MahjongActivities getInstance() {
		if (instance == null) {
			instance = new MahjongActivities();
		}
		return instance;
	}

	public boolean getActivitiesIsShow() {
		return isVisible();
	}

	/**
	 * Always returns true, so the key counts as handled whether the page went back in its history
	 * or closed.
	 */
	public boolean back() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			close();
		}
		return true;
	}
}
