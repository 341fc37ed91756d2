/*
 * Shows a transparent start-screen dialog: it inflates a fixed layout as its content, gives its
 * window a popup animation, and consumes the first back-key press so that press never reaches the
 * default dialog handling.
 */
package com.lanveria.kwxmj;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;

/**
 * Class: 启动画面对话框
 * Direction: 启动界面动画类
 */
public class AppStartDialog extends AlertDialog {
    private int layoutId;

    public AppStartDialog(Activity context) {
        super(context, R.style.Transparent);
        layoutId = R.layout.start_screen;
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(layoutId, null));
        Window window = getWindow();
        // set window animations
        if (null != window) {
            window.setWindowAnimations(R.style.PopupAnimation);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the initial press is consumed; repeat events from a held back key still pass to the
	    // superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
    }
}
