/*
 * Shows task categories as image-and-name cells from the list given to the constructor; a null
 * list gives zero cells. Tapping a cell opens TaskTypeActivity with that category's id as the "id"
 * extra. The list is held by reference, so the caller changes it and notifies the adapter.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.HomepageBean;
import com.oblania.taskReleaseApp.newFunction.Homepage.TaskTypeActivity;
import com.oblania.taskReleaseApp.util.GlideUtils;

import java.util.List;

/**
 * 首页任务分类，点击进入该分类的任务列表
 */
public class HomepageTypeAdapter extends BaseAdapter {
    private List<HomepageBean.type> list;
    private Context context = null;
    private LayoutInflater inflater = null;

    public HomepageTypeAdapter(Context context, List<HomepageBean.type> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a position.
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
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // Inflates only when no view is recycled; the Holder saved in the tag spares the
        // findViewById calls on later binds.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.homepage_type_item, null);
            holder.img = (ImageView) view.findViewById(R.id.homepage_type_item_img);
            holder.name = (TextView) view.findViewById(R.id.homepage_type_item_name);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final HomepageBean.type bean = list.get(position);
        GlideUtils.disPlayImage(context, bean.url, holder.img);
        holder.name.setText(bean.name);
        // Set on every getView so a recycled cell opens the category it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, TaskTypeActivity.class).putExtra("id", bean.id));
            }
        });
        return view;
    }

    class Holder {
        public ImageView img;
        public TextView name;
    }
}
