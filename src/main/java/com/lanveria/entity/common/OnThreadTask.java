/*
 * Callbacks for ThreadTask.start: work on a background thread, then finish on the UI thread, plus
 * a hook for the back key.
 */
package com.lanveria.entity.common;

/**
 * ThreadTask 的任务：先在工作线程执行，再回到UI线程
 */
public interface OnThreadTask {
	void onThreadRun();

	void onAfterUIRun();

	void onUIBackPressed();
}
