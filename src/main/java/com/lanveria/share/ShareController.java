/*
 * A lazily created singleton that maps a share type to a BaseShare with its engine: 1 "weixin", 2
 * "weixin_timeline", 3 null for the system chooser, 4 "qq". Any other type returns null.
 */
package com.lanveria.share;

import android.app.Activity;

/**
 * 按分享方式给出分享对象：1 微信好友，2 微信朋友圈，3 系统分享，4 QQ
 */
public class ShareController {
	private static ShareController instance;

	public static ShareController getInstance() {
		if (instance == null) {
			instance = new ShareController();
		}
		return instance;
	}

	public BaseShare initShareWindow(Activity activity, int type) {
		switch (type) {
		case 1:
			return new BaseShare(activity, "weixin");
		case 2:
			return new BaseShare(activity, "weixin_timeline");
		case 3:
			return new BaseShare(activity, null);
		case 4:
			return new BaseShare(activity, "qq");
		default:
			return null;
		}
	}
}
