/*
 * Lists a user's bank cards and lets the host Activity either edit one or return it as a result,
 * depending on flag. A long press stores the card in tempBean and opens a full-screen confirmation
 * popup, and confirming sends a delete request through JsonUtils with mark 56. The shared
 * httpCallback then removes tempBean from the list and refreshes, or shows a network, data or
 * server message. The context must be an Activity, since the click handlers cast it to start
 * activities, set results and finish.
 */
package com.oblania.taskReleaseApp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.AddBankCardActivity;
import com.oblania.taskReleaseApp.bean.BankCarListBean;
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

public class MyBankCardListAdapter extends BaseAdapter {

    private List<BankCarListBean> list = new ArrayList<BankCarListBean>();
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Read once at construction; its id is sent with every delete request.
     */
    private UserBean userBean;
    private PopupWindow popupWindow;
    /**
     * Holds the card from the latest long press. The confirm button and the callback both read it,
     * so it must still be that card when the response arrives.
     */
    private BankCarListBean tempBean;
    /**
     * A value of 1 makes a tap open the card editor; any other value makes a tap return the card
     * to the caller.
     */
    private int flag = 0;

    public MyBankCardListAdapter(Context context, int flag) {
        this.context = context;
        this.flag = flag;
        userBean = UserInfoUtil.getUserBean(context);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Append changes the current list object, and replace adopts list2 by reference; neither
     * refreshes the view.
     */
    public void addList(List<BankCarListBean> list2, boolean addLast) {
        if (addLast) {
            list.addAll(list2);
        } else {
            list = list2;
        }
    }

    public List<BankCarListBean> getAll() {
        return this.list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        Holder holder;
        if (null == view) {
            holder = new Holder();
            view = inflater.inflate(R.layout.bank_card_list_item, null);
            holder.linear = (LinearLayout) view.findViewById(R.id.bank_card_list_item_linear);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.bankImg = (ImageView) view.findViewById(R.id.bank_card_list_item_img);
            holder.nameText = (TextView) view.findViewById(R.id.bank_card_list_item_name);
            holder.numText = (TextView) view.findViewById(R.id.bank_card_list_item_num);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        if (null != list && list.size() > 0) {
            final BankCarListBean bean = list.get(pos);
            holder.nameText.setText(bean.bankName);
            GlideUtils.disPlayImage(context, bean.bankUrl, holder.bankImg);
            GlideUtils.disPlayImage(context, bean.colorUrl, holder.img);
            holder.numText.setText(bean.bankNumber);
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 101 lets the host Activity match the editor's result when it
                    // returns.
                    if (flag == 1) {
                        Intent intent = new Intent(context, AddBankCardActivity.class);
                        intent.putExtra("BankCarListBean", bean);
                        ((Activity) context).startActivityForResult(intent, 101);
                    } else {
                        // Result code 200 carries the chosen card back, and the host Activity
                        // finishes right away.
                        Intent intent = new Intent();
                        intent.putExtra("BankCarListBean", bean);
                        ((Activity) context).setResult(200, intent);
                        ((Activity) context).finish();
                    }
                }
            });
            holder.linear.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press so the normal click does not also
                    // fire.
                    tempBean = bean;
                    initDelWindow(v);
                    return true;
                }
            });
        }
        return view;
    }

    HttpCallback httpCallback = new HttpCallback() {

        @Override
        public void onResult(int mark, Object[] objs) {
            // The loading dialog is closed first on every result; objs[1] holds the status and
            // objs[2] the message shown for other statuses.
            LoadDialog.dismiss(context);
            String status = (String) objs[1];
            if (status.equals("S")) {
                if (mark == 56) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
                    // remove(Object) drops the first element equal to tempBean, and then the list
                    // is redrawn.
                    list.remove(tempBean);
                    notifyDataSetChanged();
                }
            } else if (status.equals("-1")) {
                // A status of "-1" is routed to netError, which chooses the message by
                // connectivity.
                netError();
            } else {
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }
        }
    };

    public void initDelWindow(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.del_pop_view, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sure = (TextView) view.findViewById(R.id.del_pop_view_sure);
        TextView cancel = (TextView) view.findViewById(R.id.del_pop_view_cancel);
        title.setText(context.getResources().getString(R.string.del_ts));
        // Using MATCH_PARENT on both axes with focus makes the popup cover the window, and turning
        // off clipping lets it extend past the screen edges.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(view);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();
        v.getLocationOnScreen(location);
        // Gravity 0 at offset 0, 0 places the popup at the top-left of the window that holds v.
        popupWindow.showAtLocation(v, 0, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                LoadDialog.show(context, context.getResources().getString(R.string.loading));
                // Mark 56 ties this request to the delete branch of httpCallback, which closes the
                // loading dialog shown just above.
                JsonUtils.delBankCard(context, userBean.id, tempBean.id, 56, httpCallback);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 网络错误
     */
    public void netError() {
        // With no connection the network error text is shown; with a connection but a failed
        // response the data error text is shown.
        if (!NetworkCheckUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
        }
    }

    class Holder {
        public ImageView img;
        public ImageView bankImg;
        public LinearLayout linear;
        public TextView nameText;
        public TextView numText;
    }
}
