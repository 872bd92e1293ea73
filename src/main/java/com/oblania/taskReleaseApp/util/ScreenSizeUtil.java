/*
 * Copies the display's current pixel width and height from the context's resources into a new
 * ScreenSize; nothing is cached, so each call reads the metrics fresh.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.oblania.taskReleaseApp.bean.ScreenSize;

/**
 * 获取屏幕宽高(px)
 */
public class ScreenSizeUtil {

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenSize size = new ScreenSize();
        size.screenW = dm.widthPixels;
        size.screenH = dm.heightPixels;
        return size;
    }
}
