/*
 * Feeds a list view with integral records, one row per record showing its name, a signed amount
 * and a time. The owner fills it through addList and then has to call notifyDataSetChanged, since
 * addList does not notify the view itself. getView inflates a row only when no recycled one is
 * offered, keeps its three text views in a Holder stored in the row's tag, and then binds the
 * record at that position.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.IntegralDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralListAdapter extends BaseAdapter {
    private List<IntegralDetailsBean> list = new ArrayList<>();
    private Context context = null;
    private LayoutInflater inflater = null;

    public MyIntegralListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * With isAdd true the new items are copied onto the end of the current list. With false the
     * adapter keeps the passed list object itself, so later edits by the caller show up here.
     * addlist must not be null.
     */
    public void addList(List<IntegralDetailsBean> addlist,boolean isAdd){
        if(isAdd){
            list.addAll(addlist);
        }else{
            list =addlist;
        }
    }
    public List<IntegralDetailsBean> getAll(){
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.my_integral_list_item,null);
            holder.nameText = (TextView)view.findViewById(R.id.my_integral_list_item_name);
            holder.numText = (TextView)view.findViewById(R.id.my_integral_list_item_num);
            holder.timeText = (TextView)view.findViewById(R.id.my_integral_list_item_time);
            view.setTag(holder);
        }else {
            holder = (Holder)view.getTag();
        }
        if (list!=null&&list.size()>0){
            IntegralDetailsBean detailsBean = list.get(position);
            holder.nameText.setText(detailsBean.name);
            // type "1" puts a full-width plus sign before the amount, and any other type puts a
            // minus sign. For example, integral 20 shows as ＋20 for type "1" and as -20 for type
            // "2". type must not be null.
            if(detailsBean.type.equals("1")){//增加
                holder.numText.setText("＋"+detailsBean.integral);
            }else{//减少
                holder.numText.setText("-"+detailsBean.integral);
            }
            holder.timeText.setText(detailsBean.time);
        }
        return   view;
    }

    class Holder {
        public TextView nameText;
        public TextView numText;
        public TextView timeText;
        private TextView tv_nike;
    }
}
