// Stand-in for the SDK hub's SpecialMethodListener (answers of callSpecialMethod).
package com.lanveria.godsdk.callback;

import java.util.Map;

@SuppressWarnings("rawtypes")
public interface SpecialMethodListener {
	void onCallFailed(CallbackStatus status, Map map);

	void onCallSuccess(CallbackStatus status, Map map);
}
