/*
 * Keeps a view's height matched to the visible window area, so a view registered through the
 * static entry point is resized whenever the soft keyboard changes that area. The constructor
 * hooks a global-layout listener. On each layout pass it reads the visible display frame and, only
 * when the value changed, writes it into the view's existing layout params and requests a new
 * layout.
 */
package com.oblania.taskReleaseApp.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 之前弹出软件盘会顶起页面 修复此问题
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    public static void assistActivity(View content) {
        // The created object is not stored anywhere. The layout listener holds the only reference
        // to it, which keeps it alive as long as the view tree keeps the listener.
        new AndroidBug5497Workaround(content);
    }

    private AndroidBug5497Workaround(View content) {
        // On null content nothing is registered and no resizing ever happens.
        if (content != null) {
            mChildOfContent = content;
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            frameLayoutParams = mChildOfContent.getLayoutParams();
        }
    }

    /**
     * 修改mChildOfContent的高度，重新布局
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first pass with a nonzero frame bottom always
        // resizes. Equal values skip requestLayout, which stops the layout this method requests
        // from triggering another resize.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 计算mChildOfContent可见高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom edge of the visible frame is used directly as the height, e.g. a keyboard
        // covering everything below y=1200 gives a height of 1200.
        return (r.bottom);
    }

}
