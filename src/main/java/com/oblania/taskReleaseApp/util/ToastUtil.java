/*
 * Builds and shows a toast with the given text and duration in one call, without keeping a
 * reference to it.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类
 */
public class ToastUtil {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
