// Stand-in for the activity-centre SDK's close callback.
package com.lanveria_sdk.base;

public interface CloseCallBack {
	void close();
}
