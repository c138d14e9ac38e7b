/*
 * Builds and shows two PopupDialog layouts from an Activity. One is a centered tip with a single
 * text. The other is a full-width bottom panel offering two picture actions. Each panel is
 * configured, shown, and then has its inner views looked up by id.
 */
package com.zalnetro.guagua.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.Dialog.PopupDialog;

public class DialogUtils {

    public static void showTipDialog(Activity activity, String content) {
        final PopupDialog popupWindow = new PopupDialog(activity);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setCanceledOnTouchOutside(true);
        popupWindow.setContentView(R.layout.universal_tip);
        popupWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setGravity(Gravity.CENTER);
        popupWindow.show();

        // Depends on R.layout.universal_tip containing a TextView with id text. The text is set
        // after show().
        TextView textView = (TextView) popupWindow.findViewById(R.id.text);
        textView.setText(content);
    }

    public static void showChoosePictureDialog(Activity activity, final View.OnClickListener onTakePictuerListener, final View.OnClickListener onChoosePictureListener) {
        final PopupDialog popupWindow = new PopupDialog(activity);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setCanceledOnTouchOutside(true);
        popupWindow.setContentView(R.layout.choose_picture);
        // MATCH_PARENT width with bottom gravity lays the panel across the screen's bottom edge.
        popupWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        popupWindow.show();

        popupWindow.findViewById(R.id.take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both caller listeners are invoked without a null check, so both must be
                // supplied. Each choice runs its listener and then closes the dialog.
                onTakePictuerListener.onClick(v);
                popupWindow.dismiss();
            }
        });
        popupWindow.findViewById(R.id.choose_from_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoosePictureListener.onClick(v);
                popupWindow.dismiss();
            }
        });
    }
}
