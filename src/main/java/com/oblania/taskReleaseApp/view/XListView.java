/*
 * A ListView with a pull-down refresh header and a tap-to-load footer, each a TextView whose
 * height the class sets directly. onTouchEvent grows the header while the list is at its top; a
 * release at or past the full height calls onRefresh and keeps the header open until stopRefresh.
 * The footer appears only after setPullLoadEnable(true), and a tap calls onLoadMore. The
 * refreshing and loading flags block repeat calls until the listener calls the matching stop
 * method.
 */
package com.oblania.taskReleaseApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的 ListView
 */
public class XListView extends ListView {
    private TextView header, footer;
    private IXListViewListener listener;
    /**
     * pullRefresh starts on and pullLoad off; footerAdded makes setAdapter add the footer only
     * once.
     */
    private boolean pullRefresh = true, pullLoad, refreshing, loading, footerAdded;
    /**
     * -1 means no gesture is in progress, so the first move after it counts as zero travel.
     */
    private float lastY = -1;
    private int full;//头部拉到这个高度松开即刷新，也是底部的高度

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp in pixels, e.g. 100 px at density 2.0.
        full = (int) (50 * getResources().getDisplayMetrics().density);
        header = bar(context, "下拉刷新");
        // The header and footer rows cannot be selected and carry no data.
        addHeaderView(wrap(header), null, false);
        footer = bar(context, "加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullLoad && !loading && listener != null) {
                    loading = true;
                    footer.setText("正在加载...");
                    listener.onLoadMore();
                }
            }
        });
    }

    private TextView bar(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff999999);
        height(view, 0);
        return view;
    }

    /**
     * 列表把高度为0的行当作不限高，所以头部和底部包在一层里，由里面的高度决定
     */
    private View wrap(View view) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(view);
        return frame;
    }

    private void height(View view, int h) {
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
    }

    /**
     * 底部加在调用者自己的 footer 之后
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            addFooterView(wrap(footer), null, false);
            footerAdded = true;
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int h = header.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel is applied: dragging 120 px down from height 0 sets the
                // header to 60 px.
                float dy = lastY == -1 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Once the header is open, upward moves shrink it too, down to 0, and the event is
                // consumed so the list does not scroll meanwhile.
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
                    h = Math.max(0, h + (int) (dy / 2));
                    height(header, h);
                    header.setText(h >= full ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A release below full height, or with no listener, snaps the header shut.
                if (!refreshing && h > 0) {
                    if (h >= full && listener != null) {
                        refreshing = true;
                        header.setText("正在刷新...");
                        height(header, full);
                        listener.onRefresh();
                    } else {
                        height(header, 0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        height(footer, enable ? full : 0);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        height(header, 0);
        header.setText("下拉刷新");
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
