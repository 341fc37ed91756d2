// Stand-in for the update service's dialog button listener.
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
