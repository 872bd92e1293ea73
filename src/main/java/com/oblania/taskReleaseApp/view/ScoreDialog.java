/*
 * A dialog that shows a given layout resource with a given theme; setParamsBotton can pin its
 * window to the bottom of the screen at full width and content height.
 */
package com.oblania.taskReleaseApp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 显示指定布局的对话框
 */
public class ScoreDialog extends Dialog {

    public ScoreDialog(Context context, int layout, int style) {
        super(context, style);
        setContentView(layout);
    }

    /**
     * 底部显示，宽度占满屏幕
     */
    public void setParamsBotton() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
