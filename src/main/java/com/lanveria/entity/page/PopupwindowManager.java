/*
 * Lazy singleton holding a SparseArray of popups keyed by int id. Callers get the live array and
 * add or remove entries themselves.
 */
package com.lanveria.entity.page;

import android.util.SparseArray;

/**
 * 打开中的弹窗，按弹窗id
 */
public class PopupwindowManager {
	private static PopupwindowManager instance;
	private final SparseArray<PopupWindowBase> popups = new SparseArray<PopupWindowBase>();

	public static PopupwindowManager getPopupwindowManager() {
		if (instance == null) {
			instance = new PopupwindowManager();
		}
		return instance;
	}

	public SparseArray<PopupWindowBase> getPopups() {
		return popups;
	}
}
