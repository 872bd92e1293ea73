/*
 * Binds TestBean name and price to test_list_item rows. It inflates only when no view is recycled
 * and looks up both TextViews on every bind, since no holder is kept.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.TestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试列表，没有调用者给它数据，列表为空
 */
public class TestListAdapter extends BaseAdapter {
    private List<TestBean> list = new ArrayList<TestBean>();
    private LayoutInflater inflater = null;

    public TestListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.test_list_item, null);
        }
        // Rows are read by position from the private list, the only source for count, items and
        // views.
        TestBean bean = list.get(position);
        ((TextView) view.findViewById(R.id.test_list_item_name)).setText(bean.name);
        ((TextView) view.findViewById(R.id.test_list_item_price)).setText(bean.price);
        return view;
    }
}
