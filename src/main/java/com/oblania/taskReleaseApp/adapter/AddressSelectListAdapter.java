/*
 * Shows address search results as list rows, each row giving the place title and a line built from
 * its province, city and snippet. The caller loads results through addList, either appending them
 * or replacing the held list. getView builds a new row on every call.
 */
package com.oblania.taskReleaseApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.oblania.taskReleaseApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地址选择列表
 *
 */
public class AddressSelectListAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until addList runs.
     */
    private List<PoiItem> list=new ArrayList<PoiItem>();
    private Context context=null;
    private LayoutInflater inflater=null;

    public AddressSelectListAdapter(Context context) {
        this.context = context;
        inflater=LayoutInflater.from(this.context);
    }
    // 添加数据
    public void addList(List<PoiItem> lists, boolean isAll) {
        // When isAll is true the new items are appended. Otherwise the adapter holds the caller's
        // own list object, so later edits to it show up here. Passing null in that case makes
        // getCount throw.
        if(isAll)	{
            list.addAll(lists);
        }	else	{
            list=lists;
        }
    }
    //获取数据
    public List<PoiItem> getAll(){
        // Returns the held list itself, not a copy.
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
        Holder holder=new Holder();
        // Inflates a fresh row each time and ignores the recycled view passed in.
        view = inflater.inflate(R.layout.addr_choose_item, null);
        holder.nameText=(TextView) view.findViewById(R.id.addr_choose_item_name);
        holder.addrText=(TextView) view.findViewById(R.id.addr_choose_item_content);
        view.setTag(holder);
        if(list!=null&&list.size()>0){
            PoiItem bean=list.get(i);
            holder.nameText.setText(bean.getTitle());
            // The parts are joined with no separator, so province "A", city "B" and snippet "C"
            // display as "ABC".
            holder.addrText.setText(bean.getProvinceName()+bean.getCityName()+bean.getSnippet());
        }
        return view;
    }
    class Holder{
        public TextView nameText;
        public TextView addrText;
    }
}
