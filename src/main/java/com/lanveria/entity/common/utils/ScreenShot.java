/*
 * A single shared flag with no logic of its own; other code reads and sets it.
 */
package com.lanveria.entity.common.utils;

/**
 * 截屏分享的提示标记
 */
public class ScreenShot {
	public static int showTipFlag = 0;
}
