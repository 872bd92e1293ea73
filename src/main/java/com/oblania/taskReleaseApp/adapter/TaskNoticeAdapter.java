/*
 * Backs a list of task notices; each row shows a head image, title, content, time and a red unread
 * dot. Tapping a row marks it read, refreshes the list and opens MsgDetailsActivity with flag 2
 * plus the notice's id, title, content and time. A long press keeps that row's bean in tempBean
 * and opens a full-screen delete prompt, and confirming calls JsonUtils.delNotice with type "task"
 * and request code 73. httpCallback handles the reply: it drops tempBean from the list on status
 * "S" or shows an error toast. tempBean must therefore stay unchanged until the reply arrives.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.MsgDetailsActivity;
import com.oblania.taskReleaseApp.bean.TaskNoticeBean;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NetworkCheckUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务通知
 */
public class TaskNoticeAdapter extends BaseAdapter {
    /**
     * Rows in display order; addList with isLoad false swaps in the caller's list object.
     */
    private List<TaskNoticeBean.UserNoticeBean> list = new ArrayList<TaskNoticeBean.UserNoticeBean>();
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Loaded once in the constructor; its id goes with each delete request.
     */
    private UserBean userBean;
    /**
     * Notice picked by the last long press, read by both the confirm listener and httpCallback.
     */
    private TaskNoticeBean.UserNoticeBean tempBean;
    /**
     * Latest delete prompt; each long press creates a new one and overwrites this field.
     */
    private PopupWindow popupWindow;

    public TaskNoticeAdapter(Context context) {
        this.context = context;
        userBean = UserInfoUtil.getUserBean(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * isLoad true appends a page, so 20 rows plus 10 gives 30; false adopts the caller's list by
     * reference. No refresh happens here, so the caller must call notifyDataSetChanged.
     */
    public void addList(List<TaskNoticeBean.UserNoticeBean> list, boolean isLoad) {
        if (isLoad) {
            this.list.addAll(list);
        } else {
            this.list = list;
        }
    }

    public List<TaskNoticeBean.UserNoticeBean> getAll() {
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
        // Position is used as the id, so ids move after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TaskNoticeAdapter.Holder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new TaskNoticeAdapter.Holder();
            view = inflater.inflate(R.layout.task_notice_list_item, null);
            holder.linear = (RelativeLayout) view.findViewById(R.id.task_notice_list_item_linear);
            holder.headImg = (ImageView) view.findViewById(R.id.task_notice_list_item_img);
            holder.titleText = (TextView) view.findViewById(R.id.task_notice_list_item_title);
            holder.contentText = (TextView) view.findViewById(R.id.task_notice_list_item_content);
            holder.timeText = (TextView) view.findViewById(R.id.task_notice_list_item_time);
            holder.redImg = (ImageView) view.findViewById(R.id.task_notice_list_item_red);

            // This first tag is overwritten when the row is bound below, and the click handler
            // reads that newer tag.
            holder.linear.setTag(position);
            view.setTag(holder);
        } else {
            holder = (TaskNoticeAdapter.Holder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            final TaskNoticeBean.UserNoticeBean bean = list.get(position);
            // recycled rows must point at the current position
            holder.linear.setTag(position);
            // GlideUtils loads bean.url into the row's head image.
            GlideUtils.disPlayImage(context, bean.url, holder.headImg);
            holder.titleText.setText(bean.title);
            holder.contentText.setText(bean.content);
            holder.timeText.setText(bean.time);
            // Only the exact string "yes" hides the dot, and the click handler writes that same
            // string.
            if (bean.isRead.equals("yes")) {
                holder.redImg.setVisibility(View.GONE);
            } else {
                holder.redImg.setVisibility(View.VISIBLE);
            }
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row index from the tag rather than the captured position, so the
                    // read flag lands on the row this view shows now.
                    int index = (int) v.getTag();
                    list.get(index).isRead = "yes";
                    // Refreshes before starting the activity, so the red dot is already gone on
                    // return.
                    notifyDataSetChanged();
                    Intent intent = new Intent(context, MsgDetailsActivity.class);
                    intent.putExtra("id", bean.id);
                    // Flag 2 marks a task notice for MsgDetailsActivity; system notices send 1.
                    intent.putExtra("flag", 2);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("content", bean.content);
                    intent.putExtra("time", bean.time);
                    context.startActivity(intent);
                }
            });

            holder.linear.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Kept in a field because the confirm click and httpCallback run later and
                    // read it there.
                    tempBean = bean;
                    initDelWindow(view);
                    // Returning true consumes the long press, so no click and no detail screen
                    // follow it.
                    return true;
                }
            });
        }
        return view;
    }


    /**
     * Caches the child views of one row and is stored as the row view's tag.
     */
    class Holder {
        public ImageView headImg;
        public TextView titleText;
        public TextView contentText;
        public TextView timeText;
        public ImageView redImg;
        public RelativeLayout linear;
    }

    /**
     * Creates a new window-filling popup on each call; this adapter differs from the system notice
     * one only in its title string and the type sent.
     */
    public void initDelWindow(View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.del_pop_view, null);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText(context.getResources().getString(R.string.del_notice));
        TextView sureText = (TextView) contentView.findViewById(R.id.del_pop_view_sure);
        TextView cancelText = (TextView) contentView.findViewById(R.id.del_pop_view_cancel);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(contentView);

        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        // Outside touch plus a background drawable lets a tap outside the content close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        view.getLocationOnScreen(location);
        // Placed at 0,0 with no gravity, so it sits at the top-left of the window and covers the
        // list.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // This loading dialog is closed in httpCallback for every kind of reply.
                LoadDialog.show(context, context.getResources().getString(R.string.loading));
                // Request code 73 is checked in httpCallback before the row is removed.
                JsonUtils.delNotice(context, userBean.id,
                        tempBean.id, "task", 73, httpCallback);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 删除接口
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] objects) {
            // Status is read from objects[1]; objects[2] holds the message for other failures.
            String status = (String) objects[1];
            // Dismissed before any branch, so no outcome leaves the loading dialog on screen.
            LoadDialog.dismiss(context);
            if (status.equals("S")) {
                if (requestCode == 73) {
                    // Removes the first element equal to tempBean; if none matches, the list is
                    // unchanged but the success toast still shows.
                    list.remove(tempBean);
                    notifyDataSetChanged();
                    ToastUtil.showToast(context, context.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
                }
            } else if (status.equals("-1")) {
                // Status "-1" is handed to netError to choose between the network and data
                // messages.
                netError();
            } else {
                ToastUtil.showToast(context, (String) objects[2], Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * 网络异常提示
     */
    public void netError() {
        // Offline at the time of the error shows network_error; online shows data_error.
        if (!NetworkCheckUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
        }
    }
}
