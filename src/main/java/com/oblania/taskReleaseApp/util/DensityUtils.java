/*
 * Converts dp to pixels, rounding to the nearest whole pixel. For example, 10 dp at density 1.5
 * gives 15.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
