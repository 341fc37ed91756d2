/*
 * Builds a full-screen share popup that shows the screenshot bitmap held in
 * ConstantValue.shareBmp, with QQ, Qzone, Weixin and friend-circle buttons and a close button.
 * Each share button sends a code to GameActivity's handler via startShare and then closes the
 * popup. The static isShown flag is set by show and cleared on every way out. Closing also resets
 * ScreenShot.showTipFlag and removes popupId from PopupwindowManager's popups.
 */
package com.lanveria.entity.page;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanveria.application.ConstantValue;
import com.lanveria.entity.common.utils.ScreenShot;
import com.lanveria.kwxmj.AppHelper;
import com.lanveria.kwxmj.GameActivity;
import com.lanveria.kwxmj.R;

public class SharePopuWindow extends PopupWindowBase{
	
	private Activity context;
	/**
	 * Static, so it is shared by every instance; it is true only between show() and the next
	 * dismissal.
	 */
	public static boolean isShown = false;
	
	private Button qqShareBtn;
	private Button qzoneShareBtn;
	private Button weixinShareBtn;
	private Button friendShareBtn;
	private ImageButton closeBtn;
	private ImageView imageView;
	
	/**
	 * Key this window is removed under from PopupwindowManager's popups when it closes.
	 */
	private int popupId;
	
	public SharePopuWindow(Activity context, int popupId, String data){
		this.context = context;
		this.popupId = popupId;
		// The view is built here, so the bitmap shown is whatever ConstantValue.shareBmp holds
		// when the constructor runs.
		initView();
	}
	
	private PopupWindow popupWindow;
	
	@Override
	public void close() {
		ScreenShot.showTipFlag=0;
		isShown = false;
		if (popupWindow != null) {
			popupWindow.dismiss();
			// Removal happens only when the popup window exists.
			PopupwindowManager.getPopupwindowManager().getPopups().remove(popupId);
		}

	}

	@Override
	protected void initView() {
		View view = View.inflate(context.getApplicationContext(), R.layout.share_window, null);
		// Measuring with unspecified (0) specs lets the layout work out its natural size before it
		// is shown.
		view.measure(0, 0);
		qqShareBtn = (Button)view.findViewById(R.id.qq_share);
		qzoneShareBtn = (Button)view.findViewById(R.id.qzone_share);
		weixinShareBtn = (Button)view.findViewById(R.id.wechat_share);
		friendShareBtn = (Button)view.findViewById(R.id.friend_circle_share);
		imageView = (ImageView)view.findViewById(R.id.share_image);
		closeBtn = (ImageButton)view.findViewById(R.id.close);
		
		// Without Weixin, both Weixin rows are hidden, leaving only the QQ and Qzone buttons.
		if(!ConstantValue.isWeixinInstalled){
			view.findViewById(R.id.wechat_layout).setVisibility(View.GONE);
			view.findViewById(R.id.friend_layout).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.wechat_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.friend_layout).setVisibility(View.VISIBLE);
		}
		System.out.println("截屏后设置位图"+ConstantValue.shareBmp);  
		imageView.setImageBitmap(ConstantValue.shareBmp);
		
		// Sized to the screen dimensions stored in AppHelper and created focusable.
		popupWindow = new MyPopupWindow(view, AppHelper.mWidth, AppHelper.mHeight, true);
		popupWindow.setContentView(view);
		popupWindow.setAnimationStyle(R.style.ShareWindowAnimation);
		
		qqShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Share codes: 1 QQ, 2 Qzone, 3 Weixin, 4 friend circle.
				GameActivity.getHandler().startShare(1);
				dismiss();
			}
		});
		
		qzoneShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameActivity.getHandler().startShare(2);
				dismiss();
			}
		});
		
		weixinShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("微信分享");
				GameActivity.getHandler().startShare(3);
				dismiss();
			}
		});
		
		friendShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameActivity.getHandler().startShare(4);
				dismiss();
			} 
		});
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.shade));
		// An outside touch dismisses through MyPopupWindow.dismiss, which clears only isShown.
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	public void show() {
		Log.i("share", "show share window");
		// Anchored to the bottom of the activity's decor view at offset 0,0, sliding in with
		// ShareWindowAnimation.
		popupWindow.showAtLocation(context.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		isShown = true;
	}
	public void dismiss() {
		ScreenShot.showTipFlag=0;
		isShown = false;
		close();
	}
	/**
	 * Overrides dismiss so that dismissals done by the system, not only by this class, also clear
	 * isShown.
	 */
	static class MyPopupWindow extends PopupWindow {

		public MyPopupWindow(View view, int w, int h, boolean focusable) {
			super(view, w, h, focusable);
		}

		@Override
		public void dismiss() {
			super.dismiss();
			isShown = false;
		}

	}
}
