/*
 * Receives the SDK's CallbackStatus for login, logout, payment and account switching, one method
 * for each.
 */
package com.lanveria.muti.plugins.platform;

import com.lanveria.godsdk.callback.CallbackStatus;

/**
 * 渠道平台回调：把SDK的状态转换为游戏层的结果
 */
public interface IPlatform {
	void loginCallback(CallbackStatus status);

	void logoutCallback(CallbackStatus status);

	void payCallback(CallbackStatus status);

	void switchAccountCallback(CallbackStatus status);
}
