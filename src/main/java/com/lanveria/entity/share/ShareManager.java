/*
 * When regester is called, checks whether one fixed package is installed and stores the answer in
 * ConstantValue.isWeixinInstalled.
 */
package com.lanveria.entity.share;

import android.app.Activity;

import com.lanveria.application.ConstantValue;
import com.lanveria.utils.MarketPackageUtil;

/**
 * 分享相关的初始化：记下微信是否已安装
 */
public class ShareManager {
	private final Activity mActivity;

	public ShareManager(Activity activity) {
		mActivity = activity;
	}

	public void regester() {
		ConstantValue.isWeixinInstalled = MarketPackageUtil.isExistPackage(mActivity, "com.tencent.mm");
	}
}
