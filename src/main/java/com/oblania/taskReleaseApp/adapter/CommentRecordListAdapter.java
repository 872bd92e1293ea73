/*
 * Provides evaluation record rows by reusing PersonCommentListAdapter unchanged and adding nothing
 * of its own.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;

/**
 * 评价记录列表，行与个人评价列表相同；flag 1 是发布人，其他是用户
 */
public class CommentRecordListAdapter extends PersonCommentListAdapter {

    public CommentRecordListAdapter(Context context, int flag) {
        super(context);
    }
}
