/*
 * Shows commission records in a list. Each row has a fixed label, the amount prefixed with "+",
 * and the date. The caller sets records with addList and must then notify the adapter itself,
 * since addList does not.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.PromoteMoneyListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 佣金记录
 */
public class BrokerageRecordListAdapter extends BaseAdapter {
    private List<PromoteMoneyListBean.PromoteMoneyBean> list = new ArrayList<PromoteMoneyListBean.PromoteMoneyBean>();
    private Context context = null;
    private LayoutInflater inflater = null;

    public BrokerageRecordListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addList(List<PromoteMoneyListBean.PromoteMoneyBean> list) {
        // Keeps the caller's list object rather than copying it, so later changes to that list
        // show after the next notifyDataSetChanged.
        this.list = list;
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
    public View getView(int position, View v, ViewGroup parent) {
        Holder h;
        // Inflates only when no recycled view is passed; otherwise the Holder stored in the tag
        // skips the findViewById lookups.
        if (v == null) {
            h = new Holder();
            v = inflater.inflate(R.layout.brokerage_record_list_item, null);
            h.nameText = (TextView) v.findViewById(R.id.brokerage_record_list_item_name);
            h.priText = (TextView) v.findViewById(R.id.brokerage_record_list_item_pri);
            h.timeText = (TextView) v.findViewById(R.id.brokerage_record_list_item_time);
            v.setTag(h);
        } else {
            h = (Holder) v.getTag();
        }
        PromoteMoneyListBean.PromoteMoneyBean bean = list.get(position);
        h.nameText.setText("推广佣金");
        // For example, a money value of 10.5 shows as "+10.5".
        h.priText.setText("+" + bean.money);
        h.timeText.setText(bean.date);
        return v;
    }

    class Holder {
        public TextView nameText, priText, timeText;
    }
}
