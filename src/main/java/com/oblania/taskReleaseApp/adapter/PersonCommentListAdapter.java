/*
 * Shows a list of comment records, one row each with an avatar, name, time and content. Callers
 * fill it through addList, which appends or replaces, and must then call notifyDataSetChanged
 * themselves. getView inflates a row only when no recycled view is given and keeps its views in a
 * Holder stored in the tag. It then binds the record at that position.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.CommentRecordBean;
import com.oblania.taskReleaseApp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonCommentListAdapter extends BaseAdapter {
    /**
     * Starts empty rather than null, so getCount works before any data arrives.
     */
    private List<CommentRecordBean.EvaluateBean> list = new ArrayList<>();
    private Context context = null;
    private LayoutInflater inflater = null;

    public PersonCommentListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * isAdd true copies the items onto the end, and false adopts the caller's list object itself.
     * addlist must not be null.
     */
    public void addList(List<CommentRecordBean.EvaluateBean> addlist,boolean isAdd){
        if(isAdd){
            list.addAll(addlist);
        }else{
            list =addlist;
        }
    }
    public List<CommentRecordBean.EvaluateBean> getAll(){
        return list;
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        Holder holder = null;
        // A null view means nothing can be recycled, so the row is inflated and its children
        // looked up once. Otherwise the cached Holder is read from the tag.
        if (view == null) {
            holder = new Holder();
            view =  inflater.inflate(R.layout.per_comment_list_item, null);
            holder.linear = (LinearLayout) view.findViewById(R.id.per_comment_list_item_linear);
            holder.headImg = (ImageView) view.findViewById(R.id.per_comment_list_item_head_img);
            holder.nameText = (TextView) view.findViewById(R.id.per_comment_list_item_name);
            holder.timeText = (TextView) view.findViewById(R.id.per_comment_list_item_time);
            holder.contentText = (TextView) view.findViewById(R.id.per_comment_list_item_content);
            view.setTag(holder);
        }else {
            holder = (Holder)view.getTag();
        }
        if (list!=null&&list.size()>0){
            CommentRecordBean.EvaluateBean bean = list.get(position);
            // The avatar is requested on every bind, whatever the url, and the text fields are set
            // straight from the bean.
            GlideUtils.disPlayImage(context,bean.imgUrl,holder.headImg);
            holder.nameText.setText(bean.name);
            holder.timeText.setText(bean.time);
            holder.contentText.setText(bean.content);
        }
        return   view;
    }
    /**
     * Holds the row's child views so that recycled rows can be rebound without new lookups.
     */
    class Holder {
        public ImageView headImg;
        public TextView nameText;
        public TextView statText;
        public TextView addrText;
        public TextView timeText;
        public TextView contentText;
        public TextView priText;
        public TextView startTimeText;
        public LinearLayout linear;
    }
}
