/*
 * A flow layout: children are placed left to right and wrap to a new row when the next one would
 * pass the right padding. onMeasure and onLayout run the same flow pass, the first only to total
 * the height and the second to place the children, so measured and placed positions agree.
 */
package com.oblania.taskReleaseApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子控件从左到右排列，一行放不下时换行
 */
public class MyLayout extends ViewGroup {

    public MyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    /**
     * 按行排列子控件，返回总高度；place 为 true 时同时摆放
     */
    private int flow(int width, boolean place) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A child wraps only when its row already holds something, so one wider than the
            // layout sits alone on a row. Example: width 300, no padding, children 120 wide; the
            // third starts at x=240, 240+120>300, so it moves to x=0, y=row height.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowH;
                rowH = 0;
            }
            if (place) {
                child.layout(x, y, x + w, y + h);
            }
            x += w;
            rowH = Math.max(rowH, h);
        }
        return y + rowH + getPaddingBottom();
    }
}
