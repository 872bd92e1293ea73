/*
 * Lists the comments on a news item. Each row shows avatar, name, time, and content with emoji
 * parsed at the text's current size. Replies, marked by a parentId that passes isValidate, get a
 * "回复 name：" prefix naming the user being answered. Tapping a row passes that row's user name and
 * comment id to the IComment given to the constructor.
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
import com.oblania.taskReleaseApp.bean.NewsDetailsBean;
import com.oblania.taskReleaseApp.impl.IComment;
import com.oblania.taskReleaseApp.util.EmojiManager;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.TextUtil;

import java.util.List;

/**
 * 资讯的评论和回复，点击一条评论即回复它
 */
public class CommentAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * The caller's list is used directly, so additions made by the caller appear after
     * notifyDataSetChanged.
     */
    private List<NewsDetailsBean.ComVoBean> list;
    private LayoutInflater inflater = null;
    private IComment iComment;

    public CommentAdapter(Context context, List<NewsDetailsBean.ComVoBean> list, IComment iComment) {
        this.context = context;
        this.list = list;
        this.iComment = iComment;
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
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.comment_list_item, null);
            holder.headImg = (ImageView) view.findViewById(R.id.comment_list_item_head_img);
            holder.nameText = (TextView) view.findViewById(R.id.comment_list_item_name);
            holder.timeText = (TextView) view.findViewById(R.id.comment_list_item_time);
            holder.contentText = (TextView) view.findViewById(R.id.comment_list_item_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final NewsDetailsBean.ComVoBean bean = list.get(position);
        GlideUtils.disPlayImgAvder(context, bean.headImage, holder.headImg);
        holder.nameText.setText(bean.userName);
        holder.timeText.setText(bean.time);
        String content = bean.content;
        // For example, content "ok" that replies to user A becomes "回复 A：ok".
        if (TextUtil.isValidate(bean.parentId)) {
            content = "回复 " + bean.conUsername + "：" + content;
        }
        // Parsed after the prefix is added, so the whole line goes through EmojiManager. The row's
        // text size is passed so emoji match the surrounding text.
        holder.contentText.setText(EmojiManager.parse(content, holder.contentText.getTextSize()));
        // A new listener is set on every bind, so a recycled row reports the comment it now shows
        // rather than the one it held before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iComment.comment(bean.userName, bean.id);
            }
        });
        return view;
    }

    class ViewHolder {
        public ImageView headImg;
        public TextView nameText;
        public TextView timeText;
        public TextView contentText;
    }
}
