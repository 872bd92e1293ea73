/*
 * Keeps a list of image URLs and shows each one as a round picture in a grid cell. Callers fill or
 * extend the list through addList and must call notifyDataSetChanged themselves so the grid
 * redraws.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞人的圆形头像
 */
public class ZanGridAdapter extends BaseAdapter {
    private List<String> list = new ArrayList<String>();
    private Context context = null;
    private LayoutInflater inflater = null;

    public ZanGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * When isLoad is true the new URLs are appended to the current list. Otherwise the adapter
     * keeps the given list object itself as its data, and later appends go into that same object.
     */
    public void addList(List<String> list, boolean isLoad) {
        if (isLoad) {
            this.list.addAll(list);
        } else {
            this.list = list;
        }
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
        if (view == null) {
            // A recycled cell is reused as it is, and only the image is loaded again. Because no
            // parent is passed, layout params on the item's root are not applied.
            view = inflater.inflate(R.layout.zan_grid_item, null);
        }
        ImageView img = (ImageView) view.findViewById(R.id.zan_grid_item_img);
        // The URL at this position is handed to GlideUtils to load as a circle into this cell.
        GlideUtils.disPlayCircleImage(context, list.get(position), img);
        return view;
    }
}
