/*
 * Feeds a scrolling list of tasks. addList fills or extends the rows, and getView binds each
 * task's head image, publisher name, price, start and end times, description, images, order type,
 * category and address. A task's images are shown through a new ImageGridAdapter inside the row's
 * GridForScrollView. Tapping a row opens TaskDetailsActivity for that task's id with flag -1.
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

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.TaskDetailsActivity;
import com.oblania.taskReleaseApp.bean.TaskListBean;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.view.GridForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表
 */
public class TaskListAdapter extends BaseAdapter {
    private List<TaskListBean.ListBean> list = new ArrayList<TaskListBean.ListBean>();
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Holds only the grid adapter created by the latest getView call; each row's grid keeps the
     * adapter that was set on it.
     */
    private com.oblania.taskReleaseApp.adapter.ImageGridAdapter gridAdapter;


    public TaskListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * With isLoad true a further page is appended to the current rows; with false the caller's
     * list becomes the adapter's list by reference. This method does not call
     * notifyDataSetChanged, so the caller must.
     */
    public void addList(List<TaskListBean.ListBean> list, boolean isLoad) {
        if (isLoad) {
            this.list.addAll(list);
        } else {
            this.list = list;
        }
    }

    public List<TaskListBean.ListBean> getAll() {
        return list;
    }

    @Override
    public int getCount() {
        // Returns 0 when the list reference is null, which addList with isLoad false can produce.
        if (list != null){
            return list.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the row id.
        return position;
    }

    /**
     * Rebinds all fields on every call. Empty start and end times are cleared, and the image grid
     * is hidden for a task without images, so a recycled row keeps none of them from before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_homepage, null);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            holder.item_img_head = (ImageView) convertView.findViewById(R.id.item_img_head);
            holder.item_tetx_name = (TextView) convertView.findViewById(R.id.item_tetx_name);
            holder.item_tetx_money = (TextView) convertView.findViewById(R.id.item_tetx_money);
            holder.item_tetx_content = (TextView) convertView.findViewById(R.id.item_tetx_content);
            holder.item_grid = (GridForScrollView) convertView.findViewById(R.id.item_grid);
            holder.item_tetx_startime = (TextView) convertView.findViewById(R.id.item_tetx_startime);
            holder.item_tetx_endtime = (TextView) convertView.findViewById(R.id.item_tetx_endtime);
            holder.item_tetx_order_type = (TextView) convertView.findViewById(R.id.item_tetx_order_type);
            holder.item_tetx_type = (TextView) convertView.findViewById(R.id.item_tetx_type);
            holder.item_tetx_address = (TextView) convertView.findViewById(R.id.item_tetx_address);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (null != list && list.size() > 0) {
            final TaskListBean.ListBean bean = list.get(position);
            // GlideUtils loads bean.imgUrl into the row's head ImageView.
            GlideUtils.disPlayImage(context, bean.imgUrl, holder.item_img_head);

            holder.item_tetx_name.setText(bean.releaseName);
            // The price is shown after the ￥ sign, so a price of 50 reads "￥50".
            holder.item_tetx_money.setText("￥" + bean.price);
            if (TextUtil.isValidate(bean.startTime)) {
                holder.item_tetx_startime.setText("开始时间：" + bean.startTime);
            } else {
                holder.item_tetx_startime.setText("");
            }
            if (TextUtil.isValidate(bean.endTime)) {
                holder.item_tetx_endtime.setText("结束时间：" + bean.endTime);
            } else {
                holder.item_tetx_endtime.setText("");
            }
            holder.item_tetx_content.setText(bean.name);
            if(TextUtil.isValidate(bean.list)){
                // Copies the image URLs into a new list, which is what the grid adapter is given.
                List<String> picList = new ArrayList<String>();
                for (int i = 0; i < bean.list.size(); i++) {
                    picList.add(bean.list.get(i));
                }
                // A fresh adapter on each bind replaces the images a recycled row showed for its
                // previous task.
                gridAdapter = new ImageGridAdapter(context);
                holder.item_grid.setAdapter(gridAdapter);
                gridAdapter.addList(picList, false);
                // Redraws the grid once the list has been handed over.
                gridAdapter.notifyDataSetChanged();
                holder.item_grid.setVisibility(View.VISIBLE);
            } else {
                holder.item_grid.setVisibility(View.GONE);
            }

            // These three labels are joined to the bean values without the validity check used for
            // the times.
            holder.item_tetx_order_type.setText("订单类型："+bean.taskType);
            holder.item_tetx_type.setText("分        类："+bean.taskClassify);
            holder.item_tetx_address.setText("地        址："+bean.address);


            // The listener is set again on every bind and captures bean, so a recycled row opens
            // the task it shows now.
            holder.item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(context,TaskDetailsActivity.class);
                    intent.putExtra("taskId",bean.id);
                    // taskId identifies the task; flag -1 is passed alongside it to
                    // TaskDetailsActivity.
                    intent.putExtra("flag",-1);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's child views; it is stored as the row view's tag and reused when the row is
     * recycled.
     */
    class Holder {
        public LinearLayout item_ll;
        public ImageView item_img_head;
        public TextView item_tetx_name;
        public TextView item_tetx_money;
        public TextView item_tetx_content;
        public TextView item_tetx_startime;
        public TextView item_tetx_endtime;
        public TextView item_tetx_order_type;
        public TextView item_tetx_type;
        public GridForScrollView item_grid;
        public TextView item_tetx_address;
    }

}
