/*
 * Lists the current user's news posts and lets the user act on each one: open its details, open
 * NewsPayActivity, take it down, put it back up, or look up its payment. getView fills a recycled
 * row and attaches click listeners that capture that row's bean. The take-down and put-up buttons
 * store the bean in tempBean, show a loading dialog and send a request. All three request buttons
 * report to the one shared httpCallback, which branches on the request code. The user is read once
 * in the constructor, and its id goes with every request.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.InfoPayingBean;
import com.oblania.taskReleaseApp.bean.MyNewsBean;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.newFunction.sharedNews.NewsDetailsActivity;
import com.oblania.taskReleaseApp.newFunction.sharedNews.NewsPayActivity;
import com.oblania.taskReleaseApp.newFunction.sharedNews.NewsReleasePayActivity;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NetworkCheckUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.GridForScrollView;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

public class MyNewsAdapter extends BaseAdapter {
    /**
     * Starts out null until addList is first called with isAdd false. getCount treats null as zero
     * rows, but appending needs a list to be set first.
     */
    private List<MyNewsBean.ListBean> list;
    private Context context = null;
    private LayoutInflater inflater = null;
    private UserBean userBean;
    /**
     * The bean of the row whose take-down or put-up button was pressed last. httpCallback removes
     * exactly this bean from the list when the request succeeds.
     */
    private MyNewsBean.ListBean tempBean;

    public MyNewsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        userBean = UserInfoUtil.getUserBean(context);

    }

    /**
     * isAdd true appends copies of the items, and false adopts the caller's list object as the
     * backing list.
     */
    public void addList(List<MyNewsBean.ListBean> addlist, boolean isAdd) {
        if (isAdd) {
            list.addAll(addlist);
        } else {
            list = addlist;
        }
    }

    public List<MyNewsBean.ListBean> getAll() {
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_my_news, null);
            holder.imageView = (ImageView) view.findViewById(R.id.item_img_head);
            holder.item_tetx_name = (TextView) view.findViewById(R.id.item_tetx_name);
            holder.item_text_time = (TextView) view.findViewById(R.id.item_text_time);
            holder.item_img_sex = (ImageView) view.findViewById(R.id.item_img_sex);
            holder.item_text_status = (TextView) view.findViewById(R.id.item_text_status);
            holder.item_text_context = (TextView) view.findViewById(R.id.item_text_context);
            holder.item_grid = (GridForScrollView) view.findViewById(R.id.item_grid);
            holder.item_status1 = (RelativeLayout) view.findViewById(R.id.item_status1);
            holder.item_status2 = (RelativeLayout) view.findViewById(R.id.item_status2);
            holder.item_status3 = (RelativeLayout) view.findViewById(R.id.item_status3);
            holder.item_text_istop = (TextView) view.findViewById(R.id.item_text_istop);
            holder.item_text_down = (TextView) view.findViewById(R.id.item_text_down);
            holder.item_text_pay = (TextView) view.findViewById(R.id.item_text_pay);
            holder.item_text_up = (TextView) view.findViewById(R.id.item_text_up);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each bind sets every text field, but the avatar only when its url passes
        // TextUtil.isValidate.
        if (list != null && list.size() > 0) {
            final MyNewsBean.ListBean bean = list.get(position);
            if (TextUtil.isValidate(bean.imgUrl)) {
                GlideUtils.disPlayImgAvder(context, bean.imgUrl, holder.imageView);
            }
            holder.item_tetx_name.setText(bean.userName);
            holder.item_text_time.setText(bean.createTime);

            // "man" and "woman" show the matching icon, and any other value hides it. sexType,
            // title checks aside, must not be null, nor must status below.
            if (bean.sexType.equals("man")) {
                holder.item_img_sex.setVisibility(View.VISIBLE);
                holder.item_img_sex.setBackgroundResource(R.drawable.img_man);
            } else if (bean.sexType.equals("woman")) {
                holder.item_img_sex.setVisibility(View.VISIBLE);
                holder.item_img_sex.setBackgroundResource(R.drawable.img_woman);
            } else {
                holder.item_img_sex.setVisibility(View.GONE);
            }
            if (TextUtil.isValidate(bean.title)) {
                holder.item_text_context.setVisibility(View.VISIBLE);
                holder.item_text_context.setText(bean.title);
            } else {
                holder.item_text_context.setVisibility(View.GONE);
            }
            // A new ImageGridAdapter is built on every bind from a fresh copy of the image urls.
            // The gridAdapter field only ends up holding the one from the latest bind.
            if (TextUtil.isValidate(bean.list)) {
                holder.item_grid.setVisibility(View.VISIBLE);
                List<String> imgs = new ArrayList<>();
                for (int i = 0; i < bean.list.size(); i++) {
                    imgs.add(bean.list.get(i));
                }
                gridAdapter = new ImageGridAdapter(context);
                holder.item_grid.setAdapter(gridAdapter);
                gridAdapter.addList(imgs, false);
                gridAdapter.notifyDataSetChanged();
            } else {
                holder.item_grid.setVisibility(View.GONE);
            }
            // release shows status panel 1, Unpaid shows panel 2 and down shows panel 3. Any other
            // status leaves the three panels' visibility as it already was.
            if (bean.status.equals("release")) {
                holder.item_status1.setVisibility(View.VISIBLE);
                holder.item_status2.setVisibility(View.GONE);
                holder.item_status3.setVisibility(View.GONE);
            } else if (bean.status.equals("down")) {
                holder.item_status1.setVisibility(View.GONE);
                holder.item_status2.setVisibility(View.GONE);
                holder.item_status3.setVisibility(View.VISIBLE);
            } else if (bean.status.equals("Unpaid")) {
                holder.item_status1.setVisibility(View.GONE);
                holder.item_status2.setVisibility(View.VISIBLE);
                holder.item_status3.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind so each click uses the bean of the position
            // now shown, replacing those left by any earlier row that used this view.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("id", bean.id));
                }
            });
            holder.item_text_istop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, NewsPayActivity.class).putExtra("id", bean.id));
                }
            });
            holder.item_text_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // tempBean must be set before the request goes out, because the callback uses
                    // it to know which row to remove.
                    tempBean = bean;
                    LoadDialog.show(context, context.getResources().getString(R.string.loading));
                    // Take-down and put-up share JsonUtils.infoDown and differ only in the status
                    // sent ("down" or "release") and the request code (87 or 88).
                    JsonUtils.infoDown(context, userBean.id, bean.id, "down", 87, httpCallback);
                }
            });
            holder.item_text_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On success the callback opens NewsReleasePayActivity with the first returned
                    // payment entry.
                    JsonUtils.infoPaying(context, userBean.id, bean.id, 97, httpCallback);
                }
            });
            holder.item_text_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tempBean = bean;
                    LoadDialog.show(context, context.getResources().getString(R.string.loading));
                    JsonUtils.infoDown(context, userBean.id, bean.id, "release", 88, httpCallback);

                }
            });
        }
        return view;
    }

    /**
     * One callback serves every row; requestCode tells apart take-down (87), put-up (88) and
     * payment lookup (97).
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] obj) {
            // The dialog is dismissed first, whatever the outcome, so a failed request does not
            // leave it on screen.
            LoadDialog.dismiss(context);
            // obj: [0] result data, [1] result type, [2] message
            String resultType = (String) obj[1];
            // "S" means success, "-1" is routed to netError, and any other type shows the server
            // message from obj[2].
            if (resultType.equals("S")) {
                switch (requestCode) {
                    case 87://下架
                        // After a successful take-down the post is removed from this list and the
                        // view refreshed; the same is done for put-up below.
                        list.remove(tempBean);
                        notifyDataSetChanged();
                        ToastUtil.showToast(context, context.getResources().getString(R.string.news_down), Toast.LENGTH_SHORT);
                        break;
                    case 88://上架
                        list.remove(tempBean);
                        notifyDataSetChanged();
                        ToastUtil.showToast(context, context.getResources().getString(R.string.news_up), Toast.LENGTH_SHORT);
                        break;
                    case 97://支付详情
                        // Only the first entry is used. An empty or invalid list opens nothing and
                        // gives no message.
                        List<InfoPayingBean> infoPayingList= (List<InfoPayingBean>) obj[0];
                        if(TextUtil.isValidate(infoPayingList)){
                            InfoPayingBean bean = infoPayingList.get(0);
                            Intent intent = new Intent(context, NewsReleasePayActivity.class);
                            intent.putExtra("id",bean.payId);
                            intent.putExtra("price",bean.price);
                            context.startActivity(intent);
                        }
                        break;
                }
            } else if (resultType.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) obj[2], Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Picks the toast from the device's connection state: no connection gives the network error
     * text, otherwise the failure is shown as a data error.
     */
    public void netError() {
        if (!NetworkCheckUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Filled once per inflated row and kept in its tag, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        public ImageView imageView;
        public TextView item_tetx_name;
        public TextView item_text_time;
        public ImageView item_img_sex;
        public TextView item_text_status;
        public TextView item_text_context;
        public GridForScrollView item_grid;
        public RelativeLayout item_status1;
        public RelativeLayout item_status2;
        public RelativeLayout item_status3;
        public TextView item_text_istop;
        public TextView item_text_down;
        public TextView item_text_pay;
        public TextView item_text_up;
    }

    private ImageGridAdapter gridAdapter;

}
