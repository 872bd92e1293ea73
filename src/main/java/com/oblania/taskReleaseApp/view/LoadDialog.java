/*
 * Shows one progress dialog at a time, held in a static field. show first dismisses any earlier
 * dialog, then builds a spinner-and-message row in code and shows it in a titleless dialog that an
 * outside touch does not close.
 */
package com.oblania.taskReleaseApp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：同一时间只显示一个，没有显示时 dismiss 什么也不做
 */
public class LoadDialog {
    private static Dialog dialog;

    public static void show(Context context, String message) {
        dismiss(context);
        int p = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(p, p, p, p);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(p, 0, 0, 0);
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when nothing was showing, which drops the reference to the old
        // dialog and its context.
        dialog = null;
    }
}
