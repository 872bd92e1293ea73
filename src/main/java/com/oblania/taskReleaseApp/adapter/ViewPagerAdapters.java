/*
 * Pages over a fixed set of views. With two or more views, the count is Integer.MAX_VALUE so
 * swiping never reaches an end.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 大图页面；多于一页时循环翻页，第 n 页显示 pages.get(n % 页数)
 */
public class ViewPagerAdapters extends PagerAdapter {
    private List<View> pages;

    public ViewPagerAdapters(List<View> pages, Context context) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // For example, 3 views give MAX_VALUE positions, and position 7 shows view 7 % 3 = 1. One
        // view or none gives a count of 1 or 0 with no looping.
        return pages.size() > 1 ? Integer.MAX_VALUE : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 页面循环复用：先从原来的位置移走再加入
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position % pages.size());
        // Adding a view that still has a parent throws IllegalStateException. That happens when
        // the same view comes round again while still attached elsewhere in the pager.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    /**
     * 不移除：同一个页面可能已被新的位置使用，由 instantiateItem 负责移动
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
