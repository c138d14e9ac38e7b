/*
 * Dialog whose window can be resized, animated and placed; showAsDropDown positions it just below
 * an anchor view, like a drop-down.
 */
package com.zalnetro.guagua.ui.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zalnetro.guagua.R;

public class PopupDialog extends Dialog {
	/**
	 * Shared scratch buffer that getLocationInWindow overwrites on each showAsDropDown call.
	 */
	private static final int[] mDrawingLocation = new int[2];

	public PopupDialog(Context context) {
		this(context, R.style.AppTheme_PopupDialogTheme);
	}

	public PopupDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {

	}

	public void setAnimationStyle(int animationStyle) {
		getWindow().setWindowAnimations(animationStyle);
	}

	public void setLayout(int w, int h) {
		getWindow().setLayout(w, h);
	}

	public void setGravity(int gravity) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = gravity;
	}

	public void showAsDropDown(View anchor, int xOffset, int yOffset) {
		int anchorHeight = anchor.getHeight();
		anchor.getLocationInWindow(mDrawingLocation);
		// Example: anchor at (40, 300) in its window, 50 high, offsets (0, 10) gives x = 40 and y
		// = 300 + 50 + 10 = 360; the top-left gravity makes these offsets from the window's
		// top-left corner.
		int x = mDrawingLocation[0] + xOffset;
		int y = mDrawingLocation[1] + anchorHeight + yOffset;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = x;
		params.y = y;
		show();
	}
}
