/*
 * Abstract contract for popups: views are built in initView, and show and close are called from
 * outside.
 */
package com.lanveria.entity.page;

/**
 * 弹窗基类
 */
public abstract class PopupWindowBase {
	public abstract void close();

	protected abstract void initView();

	public abstract void show();
}
