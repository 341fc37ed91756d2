/*
 * Callbacks through which HotUpdate reports per-file progress and the overall update result.
 */
package com.lanveria.kwxmj.update;

public interface HotUpdateListener
{
	void singleHotUpdating(long id);
	void singleHotUpdateSuccess(long id);
	void singleHotUpdateFailure();
	void HotUpdateSuccess();
	void HotUpdateFailure();
}
