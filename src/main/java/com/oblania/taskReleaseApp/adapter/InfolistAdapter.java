/*
 * Binds InfolistBean.InfoBean entries to feed rows that show an avatar, name, time, sex icon, a
 * top badge, title text, a nested image grid and a like icon. Each bind creates a new
 * ImageGridAdapter for the row's grid and fills it with a copy of the bean's image URLs. Like and
 * forward taps are handed to the INews callback given at construction, and a tap on the row opens
 * NewsDetailsActivity with the bean's id. Every listener is set again on each bind because rows
 * are recycled and must act on the bean now shown.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.InfolistBean;
import com.oblania.taskReleaseApp.impl.INews;
import com.oblania.taskReleaseApp.newFunction.sharedNews.NewsDetailsActivity;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.view.GridForScrollView;

import java.util.ArrayList;
import java.util.List;

public class InfolistAdapter extends BaseAdapter {

    private Context context = null;
    private List<InfolistBean.InfoBean> list;
    private LayoutInflater inflater = null;
    /**
     * Holds only the grid adapter of the most recently bound row; each row's grid keeps its own
     * instance through setAdapter.
     */
    private ImageGridAdapter gridAdapter;
    private INews iNews;

    public InfolistAdapter(Context context, List<InfolistBean.InfoBean> list, INews iNews) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.iNews = iNews;
    }

    public List<InfolistBean.InfoBean> getAll() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no items.
        if (null == list) {
            return 0;
        }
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
            view = inflater.inflate(R.layout.item_shared_news, null);
            holder.imageView = (ImageView) view.findViewById(R.id.item_img_head);
            holder.item_tetx_name = (TextView) view.findViewById(R.id.item_tetx_name);
            holder.item_text_time = (TextView) view.findViewById(R.id.item_text_time);
            holder.item_img_sex = (ImageView) view.findViewById(R.id.item_img_sex);
            holder.item_text_istop = (TextView) view.findViewById(R.id.item_text_istop);
            holder.item_text_context = (TextView) view.findViewById(R.id.item_text_context);
            holder.item_grid = (GridForScrollView) view.findViewById(R.id.item_grid);
            holder.item_img_zan = (ImageView) view.findViewById(R.id.item_img_zan);
            holder.item_zan = (LinearLayout) view.findViewById(R.id.item_zan);
            holder.item_forward = (LinearLayout) view.findViewById(R.id.item_forward);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (null != list && list.size() > 0) {
            final InfolistBean.InfoBean bean = list.get(position);
            //加载网络图片
            if (TextUtil.isValidate(bean.imgUrl)) {
                GlideUtils.disPlayImgAvder(context, bean.imgUrl, holder.imageView);
            } else {
                // Clearing cancels any Glide load still pending on a recycled view, so an earlier
                // row's avatar cannot replace the default head image set next.
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.default_head_img);
            }
            holder.item_tetx_name.setText(bean.userName);
            holder.item_text_time.setText(bean.createTime);
            if (bean.sexType.equals("man")) {
                // VISIBLE is set again in both known cases because a recycled row may have been
                // hidden by the else branch; any sexType other than "man" or "woman" hides the
                // icon.
                holder.item_img_sex.setVisibility(View.VISIBLE);
                holder.item_img_sex.setBackgroundResource(R.drawable.img_man);
            } else if (bean.sexType.equals("woman")) {
                holder.item_img_sex.setVisibility(View.VISIBLE);
                holder.item_img_sex.setBackgroundResource(R.drawable.img_woman);
            } else {
                holder.item_img_sex.setVisibility(View.GONE);
            }
            // 是否置顶
            if (bean.isTop.equals("1")) {
                // Only the exact string "1" shows the top badge; every other value hides it.
                holder.item_text_istop.setVisibility(View.VISIBLE);
            } else {
                holder.item_text_istop.setVisibility(View.GONE);
            }
            //文本信息
            if (TextUtil.isValidate(bean.title)) {
                holder.item_text_context.setVisibility(View.VISIBLE);
                holder.item_text_context.setText(bean.title);
            } else {
                holder.item_text_context.setVisibility(View.GONE);
            }
            //九宫格数据填充
            if (TextUtil.isValidate(bean.list)) {
                holder.item_grid.setVisibility(View.VISIBLE);
                // The URLs are copied into a new list because the grid adapter adopts whatever
                // list it is given, which keeps bean.list separate from the grid.
                List<String> datas = new ArrayList<String>();
                for (int i = 0; i < bean.list.size(); i++) {
                    datas.add(bean.list.get(i));
                }
                // The one-argument constructor gives this grid no id, taskFlag or taskState.
                gridAdapter = new ImageGridAdapter(context);
                holder.item_grid.setAdapter(gridAdapter);
                gridAdapter.addList(datas, false);
                // addList does not refresh by itself, and the adapter was attached while empty, so
                // this call makes the grid draw the new URLs.
                gridAdapter.notifyDataSetChanged();
            } else {
                holder.item_grid.setVisibility(View.GONE);
            }
            //是否点赞
            if (bean.spot.equals("true")) {
                // spot is compared as the string "true"; any other value shows the plain icon.
                holder.item_img_zan.setBackgroundResource(R.drawable.img_zanded);
            } else {
                holder.item_img_zan.setBackgroundResource(R.drawable.img_zan);
            }
            holder.item_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A like is passed on only when TextUtil.isValidate accepts the bean's id.
                    if (TextUtil.isValidate(bean.id)) {
                        iNews.zan(bean.id);
                    }
                }
            });
            holder.item_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwarding passes the id, title, content and image list to iNews as they
                    // stand.
                    iNews.forward(bean.id, bean.title, bean.content, bean.list);
                }
            });
            // The whole row opens the details screen; taps on the like and forward areas are
            // handled by their own listeners.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("id", bean.id));
                }
            });
        }
        return view;
    }

    class ViewHolder {
        public LinearLayout item_forward;
        public LinearLayout item_zan;
        public ImageView item_img_zan;
        public ImageView imageView;
        public TextView item_tetx_name;
        public TextView item_text_time;
        public ImageView item_img_sex;
        public TextView item_text_istop;
        public TextView item_text_context;
        public GridForScrollView item_grid;
    }
}
