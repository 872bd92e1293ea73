/*
 * Adapts a list of image URLs into a grid of square cells, each loaded through GlideUtils. Cell
 * size comes from the screen width held in screenSize, read once in each constructor. Tapping a
 * cell opens TenderDetailsActivity when an id was supplied, and otherwise opens MaxImageActivity
 * with the whole list and the tapped index read back from a tag on the image. The list is shared
 * by reference with callers, and addList changes it without a refresh, so callers call
 * notifyDataSetChanged themselves.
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

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.MaxImageActivity;
import com.oblania.taskReleaseApp.activity.TenderDetailsActivity;
import com.oblania.taskReleaseApp.bean.ScreenSize;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.ScreenSizeUtil;
import com.oblania.taskReleaseApp.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    /**
     * id, taskFlag and taskState are set only by the five-argument constructor, and they decide
     * which screen a tap opens.
     */
    private String taskState = "";
    private int taskFlag = 0;
    private List<String> list = new ArrayList<String>();
    private Context context = null;
    private LayoutInflater inflater = null;
    private String id = "";
    private ScreenSize screenSize;

    public ImageGridAdapter(Context context) {
        this.context = context;
        screenSize = ScreenSizeUtil.getScreenSize(context);
        inflater = LayoutInflater.from(this.context);
    }

    public ImageGridAdapter(Context context, List<String> list) {
        this.context = context;
        screenSize = ScreenSizeUtil.getScreenSize(context);
        inflater = LayoutInflater.from(this.context);
        this.list = list;
    }

    public ImageGridAdapter(Context context, List<String> list, String id, int taskFlag, String taskState) {
        this.context = context;
        screenSize = ScreenSizeUtil.getScreenSize(context);
        inflater = LayoutInflater.from(this.context);
        this.list = list;
        this.id = id;
        this.taskFlag = taskFlag;
        this.taskState = taskState;
    }

    /**
     * With addLast true the items are appended to the current list object, which may be a list a
     * caller passed in. With false the adapter adopts list2 itself, so later appends also change
     * the caller's list. Neither path refreshes the view.
     */
    public void addList(List<String> list2, boolean addLast) {
        if (addLast) {
            list.addAll(list2);
        } else {
            list = list2;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it show on the next refresh.
     */
    public List<String> getAll() {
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
    public View getView(final int pos, View view, ViewGroup parent) {
        Holder holder;
        if (null == view) {
            holder = new Holder();
            view = inflater.inflate(R.layout.img_grid_item, null);
            holder.linear = (LinearLayout) view.findViewById(R.id.forum_details_grid_item_linear);
            holder.linear.setTag(pos);
            holder.img = (ImageView) view.findViewById(R.id.forum_details_grid_item_img);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.linear.getLayoutParams();
            // Three square cells share the width left after 46 dp of spacing. For example, on a
            // 1080 px screen at density 3, dp2px(46) = 138, so each cell is (1080 - 138) / 3 = 314
            // px. Sizing runs only when a view is inflated, because recycled views keep their
            // params.
            layoutParams.width = (screenSize.screenW - dp2px(46)) / 3;
            layoutParams.height = layoutParams.width;
            holder.linear.setLayoutParams(layoutParams);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The viewer intent reads its start position from this tag, set on every bind.
        holder.img.setTag(R.id.imageloader_uri, pos);
        if (null != list && list.size() > 0) {
            String imgUrl = list.get(pos);
            GlideUtils.disPlayImage(context, imgUrl, holder.img);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(id)) {
                        Intent intent = new Intent(context, TenderDetailsActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("taskFlag", taskFlag);
                        // jdFlag is added only for taskFlag 2 with state "Release"; every other
                        // combination sends just id and taskFlag.
                        if (taskFlag == 2 && taskState.equals("Release")) {
                            intent.putExtra("jdFlag", 1);
                        }
                        context.startActivity(intent);
                    } else {
                        int position = (int) v.getTag(R.id.imageloader_uri);
                        Intent intent = new Intent(context, MaxImageActivity.class);
                        // The whole URL list is sent, cast to Serializable, so the viewer gets
                        // every image along with the tapped index.
                        intent.putExtra("list", (Serializable) list);
                        intent.putExtra("pos", position);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return view;
    }

    class Holder {
        public LinearLayout linear;
        public ImageView img;
    }

    public int dp2px(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 46 dp at density 2.75 is 126.5, and adding 0.5 before
        // truncating gives 127.
        return (int) ((dp * density) + 0.5f);
    }

}
