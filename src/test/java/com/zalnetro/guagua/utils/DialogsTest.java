/*
 * Checks two dialog helpers under Robolectric against a set-up Activity. The tip dialog from
 * DialogUtils is found through ShadowDialog as the latest dialog shown. PopupDialog is placed as a
 * drop-down below an anchor view, which must be laid out before the popup reads its window
 * position.
 */
package com.zalnetro.guagua.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.Dialog.PopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The tip dialog and the drop-down popup. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own created, started
     * and resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tipDialogShowsItsTextCentredAndAnOutsideTouchClosesIt() {
        DialogUtils.showTipDialog(activity, "请先选择分类");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请先选择分类", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertEquals(Gravity.CENTER, dialog.getWindow().getAttributes().gravity);
        // ACTION_OUTSIDE is the event a window gets for a touch beyond its bounds, so the dialog
        // must close on such a touch for the next assertion to pass.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupDropsDownUnderItsAnchor() {
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 48);
        params.leftMargin = 40;
        params.topMargin = 200;
        root.addView(anchor, params);
        activity.setContentView(root);
        // Running the queued main-looper work lets the layout pass happen before the anchor's
        // window location is read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        assertEquals(40, at[0]);
        PopupDialog popup = new PopupDialog(activity);
        popup.showAsDropDown(anchor, 5, 8);
        assertTrue(popup.isShowing());
        WindowManager.LayoutParams window = popup.getWindow().getAttributes();
        assertEquals(Gravity.TOP | Gravity.LEFT, window.gravity);
        // Expected x is the anchor's left margin plus the x offset, 40 + 5 = 45. Expected y is the
        // anchor's window top plus its 48 px height plus the y offset of 8.
        assertEquals(45, window.x);
        assertEquals(at[1] + 48 + 8, window.y);
    }
}
