/*
 * Shows address choices as list rows, each with a name, an address and a check mark that appears
 * only when the item's isClick flag is set. Rows are recycled: the holder stored in a row's tag
 * keeps its child views, so each bind only updates text and visibility. Items are loaded with
 * addList. To move the selection, callers change isClick on the beans from getAll and then refresh
 * the list.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.PoiListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择列表
 * 
 */
public class AddressSelectListAdapter1 extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until addList runs.
     */
    private List<PoiListBean> list=new ArrayList<PoiListBean>();
    private Context context=null;
    private LayoutInflater inflater=null;

    public AddressSelectListAdapter1(Context context) {
        this.context = context;
        inflater=LayoutInflater.from(this.context);
    }

    // 添加数据
    public void addList(List<PoiListBean> arr, boolean isAll) {
        // When isAll is true the new items are appended. Otherwise the adapter holds the caller's
        // list object directly.
        if(isAll)	{
            list.addAll(arr);
        }	else	{
            list=arr;
        }
    }
    //获取数据
    public List<PoiListBean> getAll(){
        // Returns the live list, so changing isClick on its beans changes what the next bind
        // shows.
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A recycled row already carries its holder, so inflation and findViewById run only once
        // per row.
        if(view == null){
            holder=new Holder();
            view = inflater.inflate(R.layout.poi_list_item, null);
            holder.nameText=(TextView) view.findViewById(R.id.poi_list_item_name);
            holder.contentText=(TextView) view.findViewById(R.id.poi_list_item_content);
            holder.checkImg=(ImageView) view.findViewById(R.id.poi_list_item_check);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }

        if(list!=null&&list.size()>0){
            PoiListBean bean=list.get(i);
            holder.nameText.setText(bean.name);
            holder.contentText.setText(bean.address);
            // Visibility is set in both branches because a recycled row may still show the check
            // mark of the item it held before.
            if(bean.isClick){
                holder.checkImg.setVisibility(View.VISIBLE);
            }else{
                holder.checkImg.setVisibility(View.GONE);
            }
        }
        return view;
    }
    class Holder{
        public TextView nameText;
        public TextView contentText;
        public ImageView checkImg;
    }
}
