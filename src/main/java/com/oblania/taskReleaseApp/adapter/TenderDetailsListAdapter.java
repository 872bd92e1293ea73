/*
 * Lists the users who bid on a task and lets the caller pick at most one. Selection lives in each
 * bean's isClick flag. Tapping a row clears every flag, sets the tapped one to the opposite of its
 * old value, and redraws, so a second tap on the chosen row leaves none selected. The caller reads
 * the choice back through getAll, which returns the adapter's own list.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.TaskOrderDetailsBean;
import com.oblania.taskReleaseApp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投标人列表，点击一行选中该投标人（单选，再点取消）
 */
public class TenderDetailsListAdapter extends BaseAdapter {
    /**
     * Empty until addList is called. With isLoad false it becomes the caller's list object, so
     * getAll and the isClick flags refer to that same list.
     */
    private List<TaskOrderDetailsBean.TaskBean.UserListBean> list = new ArrayList<TaskOrderDetailsBean.TaskBean.UserListBean>();
    private Context context = null;
    private LayoutInflater inflater = null;

    public TenderDetailsListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addList(List<TaskOrderDetailsBean.TaskBean.UserListBean> list, boolean isLoad) {
        if (isLoad) {
            this.list.addAll(list);
        } else {
            this.list = list;
        }
    }

    public List<TaskOrderDetailsBean.TaskBean.UserListBean> getAll() {
        return list;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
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
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.tender_details_list_item, null);
            holder.headImg = (ImageView) view.findViewById(R.id.tender_details_list_item_head_img);
            holder.nameText = (TextView) view.findViewById(R.id.tender_details_list_item_name);
            holder.timeText = (TextView) view.findViewById(R.id.tender_details_list_item_time);
            holder.checkImg = (ImageView) view.findViewById(R.id.tender_details_list_item_check);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final TaskOrderDetailsBean.TaskBean.UserListBean bean = list.get(position);
        GlideUtils.disPlayImgAvder(context, bean.img_url, holder.headImg);
        holder.nameText.setText(bean.user_name);
        holder.timeText.setText(bean.date);
        // Set from isClick on every bind, so a recycled row never keeps an older row's check
        // state.
        holder.checkImg.setBackgroundResource(bean.isClick ? R.drawable.check_img_press : R.drawable.check_img);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the loop clears all flags, because the loop would also reset
                // bean.isClick and the toggle could then only select. Tapping selected row B:
                // click is false, all flags are cleared, and B stays false. Tapping C while B is
                // selected: click is true, B is cleared, and C is set.
                boolean click = !bean.isClick;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isClick = false;
                }
                bean.isClick = click;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class Holder {
        public ImageView headImg;
        public TextView nameText;
        public TextView timeText;
        public ImageView checkImg;
    }
}
