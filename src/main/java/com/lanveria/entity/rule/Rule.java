/*
 * A lazily created full-screen WebView laid over the game activity's content. openUrl creates and
 * attaches it on first use, and later calls only load a new URL. close detaches and destroys it.
 * Visibility means only that the view exists.
 */
package com.lanveria.entity.rule;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveria.kwxmj.GameActivity;

/**
 * 规则页：盖在游戏上的全屏网页（在UI线程调用）
 */
public class Rule {
	private static Rule instance;
	protected WebView mWebView;

	protected Rule() {
	}

	public static Rule getInstance() {
		if (instance == null) {
			instance = new Rule();
		}
		return instance;
	}

	public void openUrl(String url) {
		if (mWebView == null) {
			mWebView = new WebView(GameActivity.mActivity);
			// JavaScript is enabled for loaded pages.
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Links open inside this view, not in a browser.
			mWebView.setWebViewClient(new WebViewClient());
			GameActivity.mActivity.addContentView(mWebView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mWebView.loadUrl(url);
	}

	public boolean isVisible() {
		return mWebView != null;
	}

	public void close() {
		// The view is removed from its parent before destroy. mWebView is then nulled so the next
		// openUrl builds and attaches a new one.
		if (mWebView != null) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
	}
}
