/*
 * Backs a list of system notices: addList loads or appends rows, and getView binds each row's
 * title, time and red unread dot. A tap marks the notice read and opens MsgDetailsActivity with
 * flag 1. A long press stores the row's bean in tempBean and opens a full-screen delete prompt,
 * and confirming sends JsonUtils.delNotice with type "system" and request code 73. httpCallback
 * receives the reply: it removes tempBean from the list on status "S" and refreshes, or it shows
 * an error toast. tempBean is the state shared by the prompt and the callback, so it has to stay
 * unchanged while a delete is in flight.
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
import com.oblania.taskReleaseApp.bean.SysNoticeBean;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NetworkCheckUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 */
public class SystemMsgAdapter extends BaseAdapter {
    /**
     * Rows in display order; addList may replace this reference with the caller's own list object.
     */
    private List<SysNoticeBean.SysNoticeBean1> list = new ArrayList<SysNoticeBean.SysNoticeBean1>();
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Read once in the constructor; its id is sent with every delete request.
     */
    private UserBean userBean;
    /**
     * Notice chosen by the most recent long press; both the delete request and the removal in
     * httpCallback read it.
     */
    private SysNoticeBean.SysNoticeBean1 tempBean;
    /**
     * Most recent delete prompt; each long press builds a new one and overwrites this field.
     */
    private PopupWindow popupWindow;

    public SystemMsgAdapter(Context context) {
        this.context = context;
        userBean = UserInfoUtil.getUserBean(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * With isLoad true the page is appended, so 10 rows plus a page of 10 gives 20. With false the
     * adapter adopts the caller's list object itself, so later appends also change that list.
     * Neither branch calls notifyDataSetChanged, so the caller must.
     */
    public void addList(List<SysNoticeBean.SysNoticeBean1> list, boolean isLoad) {
        if (isLoad) {
            this.list.addAll(list);
        } else {
            this.list = list;
        }
    }

    public List<SysNoticeBean.SysNoticeBean1> getAll() {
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
        // Position doubles as the id, so the ids of later rows shift after a row is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SystemMsgAdapter.Holder holder;
        View view = convertView;
        // Inflates and looks up child views only for a new row; a recycled row reuses the Holder
        // kept in its tag.
        if (convertView == null) {
            holder = new SystemMsgAdapter.Holder();
            view = inflater.inflate(R.layout.system_msg_list_item, null);
            holder.linear = (RelativeLayout) view.findViewById(R.id.system_msg_list_item_linear);
            holder.linear.setTag(position);
            holder.contentText = (TextView) view.findViewById(R.id.system_msg_list_item_content);
            holder.timeText = (TextView) view.findViewById(R.id.system_msg_list_item_time);
            holder.redImg = (ImageView) view.findViewById(R.id.task_notice_list_item_red);
            view.setTag(holder);
        } else {
            holder = (SystemMsgAdapter.Holder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            final SysNoticeBean.SysNoticeBean1 bean = list.get(position);
            // recycled rows must point at the current position
            holder.linear.setTag(position);
            holder.contentText.setText(bean.title);
            holder.timeText.setText(bean.time);
            // Any value other than "yes" shows the red unread dot.
            if (bean.is_rade.equals("yes")) {
                holder.redImg.setVisibility(View.GONE);
            } else {
                holder.redImg.setVisibility(View.VISIBLE);
            }
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the tag rather than the captured position, so the read
                    // flag is set on the row this view shows now.
                    int index = (int) v.getTag();
                    list.get(index).is_rade = "yes";
                    // Refreshes before leaving, so the red dot is gone when the user comes back.
                    notifyDataSetChanged();
                    Intent intent=new Intent(context,MsgDetailsActivity.class);
                    intent.putExtra("id",bean.id);
                    // Flag 1 tells the details screen this is a system notice; the task notice
                    // adapter passes 2.
                    intent.putExtra("flag",1);
                    intent.putExtra("title",bean.title);
                    intent.putExtra("content",bean.content);
                    intent.putExtra("time",bean.time);
                    context.startActivity(intent);
                }
            });


            holder.linear.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Saved in a field because the confirm listener and httpCallback run later and
                    // read it from there.
                    tempBean = bean;
                    initDelWindow(view);
                    // Returning true consumes the long press, so the click listener does not also
                    // open the details.
                    return true;
                }
            });
        }
        return view;
    }


    /**
     * Holds the looked-up child views of one row and is stored as the row view's tag.
     */
    class Holder {
        public ImageView headImg;
        public TextView contentText;
        public TextView timeText;
        public ImageView redImg;
        public RelativeLayout linear;
    }

    /**
     * Builds a new popup on each call. The popup fills the whole window and is placed at the
     * window's top-left corner, so it covers the list rather than sitting beside the pressed row.
     */
    public void initDelWindow(View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.del_pop_view, null);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText(context.getResources().getString(R.string.del_sys));
        TextView sureText = (TextView) contentView.findViewById(R.id.del_pop_view_sure);
        TextView cancelText = (TextView) contentView.findViewById(R.id.del_pop_view_cancel);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(contentView);

        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        // Outside touch together with a background drawable lets a tap outside the content dismiss
        // the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The loading dialog stays up until httpCallback dismisses it, whatever the reply.
                LoadDialog.show(context, context.getResources().getString(R.string.loading));
                // Request code 73 is matched again in httpCallback to tie the reply to this
                // delete.
                JsonUtils.delNotice(context, userBean.id,
                        tempBean.id, "system", 73, httpCallback);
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
        // objects[1] carries the status string; for other failures objects[2] holds the message
        // shown to the user.
        @Override
        public void onResult(int requestCode, Object[] objects) {
            String status = (String) objects[1];
            // Dismissed before branching, so success and every failure all clear the loading
            // dialog.
            LoadDialog.dismiss(context);
            if (status.equals("S")) {
                if (requestCode == 73) {
                    // Removes the first element equal to the bean saved at the long press; if
                    // there is none, the list stays as it is.
                    list.remove(tempBean);
                    notifyDataSetChanged();
                    ToastUtil.showToast(context, context.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
                }
            } else if (status.equals("-1")) {
                // Status "-1" goes to netError, which reports either no connection or a data
                // error.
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
        // Connectivity is checked when the error arrives: offline shows the network message, and
        // online shows the data error message.
        if (!NetworkCheckUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
        }
    }
}
