/*
 * A GridView that measures tall enough to show every item instead of scrolling itself, for nesting
 * inside a scrolling parent.
 */
package com.oblania.taskReleaseApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在滚动视图里的 GridView，高度显示全部条目
 */
public class GridForScrollView extends GridView {

    public GridForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a measure spec keeps its mode in the top two
        // bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
