package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.TaskDetailsActivity;
import com.oblania.taskReleaseApp.bean.CommentRecordBean;
import com.oblania.taskReleaseApp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价记录，点击打开评价的任务；flag 1 是发布人，其他是用户，原样传给任务详情
 */
public class CommentRecordListAdapter extends BaseAdapter {
    private List<CommentRecordBean.EvaluateBean> list = new ArrayList<CommentRecordBean.EvaluateBean>();
    private Context context = null;
    private LayoutInflater inflater = null;
    private int flag;

    public CommentRecordListAdapter(Context context, int flag) {
        this.context = context;
        this.flag = flag;
        inflater = LayoutInflater.from(context);
    }

    public void addList(List<CommentRecordBean.EvaluateBean> list, boolean isLoad) {
        if (isLoad) {
            this.list.addAll(list);
        } else {
            this.list = list;
        }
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
            view = inflater.inflate(R.layout.comment_record_list_item, null);
            holder.headImg = (ImageView) view.findViewById(R.id.comment_record_list_item_head_img);
            holder.nameText = (TextView) view.findViewById(R.id.comment_record_list_item_name);
            holder.timeText = (TextView) view.findViewById(R.id.comment_record_list_item_time);
            holder.starText = (TextView) view.findViewById(R.id.comment_record_list_item_star);
            holder.contentText = (TextView) view.findViewById(R.id.comment_record_list_item_content);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final CommentRecordBean.EvaluateBean bean = list.get(position);
        GlideUtils.disPlayImgAvder(context, bean.imgUrl, holder.headImg);
        holder.nameText.setText(bean.name);
        holder.timeText.setText(bean.time);
        int star = bean.stars.matches("[0-5]") ? Integer.parseInt(bean.stars) : 0;
        holder.starText.setText("★★★★★☆☆☆☆☆".substring(5 - star, 10 - star));
        holder.contentText.setText(bean.content);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaskDetailsActivity.class);
                intent.putExtra("taskId", bean.taskId);
                intent.putExtra("flag", flag);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class Holder {
        public ImageView headImg;
        public TextView nameText;
        public TextView timeText;
        public TextView starText;
        public TextView contentText;
    }
}
