/*
 * Lists banks with a logo and name, and returns the tapped bank to the calling activity. Each bind
 * loads the logo from the bean's URL through GlideUtils and sets a new click listener. A tap puts
 * the bean in the result intent under "BankBean", sets result code 200 and finishes the host
 * activity. Because the listener casts the context to Activity, the adapter must be built with an
 * Activity.
 */
package com.oblania.taskReleaseApp.adapter;

import android.app.Activity;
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
import com.oblania.taskReleaseApp.bean.BankBean;
import com.oblania.taskReleaseApp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends BaseAdapter {
    private List<BankBean> list = new ArrayList<BankBean>();
    private Context context = null;
    private LayoutInflater inflater = null;

    /**
     * If the context is not an Activity, tapping a row throws ClassCastException.
     */
    public BankListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    // 添加数据
    public void addList(List<BankBean> arr, boolean isAll) {
        // When isAll is true the items are appended. Otherwise the caller's list replaces the held
        // one by reference.
        if (isAll) {
            list.addAll(arr);
        } else {
            list = arr;
        }
    }

    // 获取数据
    public List<BankBean> getAll() {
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
        // The holder kept in a recycled row's tag saves repeated findViewById lookups.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.bank_list_item, null);
            holder.linear = (LinearLayout) view.findViewById(R.id.bank_list_item_linear);
            holder.bankImg = (ImageView) view.findViewById(R.id.bank_list_item_img);
            holder.nameText = (TextView) view.findViewById(R.id.bank_list_item_name);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        if (list != null && list.size() > 0) {
            final BankBean bean = list.get(i);
            // The logo is requested on every bind, so a recycled row is given the current bank's
            // image.
            GlideUtils.disPlayImage(context, bean.bankUrl, holder.bankImg);
            holder.nameText.setText(bean.bankName);
            // The listener is reattached on each bind so that a recycled row returns its current
            // bean; bean is final so the anonymous listener can capture it.
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // putExtra with an object requires BankBean to be Serializable or Parcelable.
                    // The activity that opened this screen reads the bean under the key "BankBean"
                    // along with result code 200.
                    Intent intent = new Intent();
                    intent.putExtra("BankBean", bean);
                    ((Activity) context).setResult(200, intent);
                    ((Activity) context).finish();
                }
            });
        }
        return view;
    }

    class Holder {
        public LinearLayout linear;
        public ImageView bankImg;
        public TextView nameText;
        private TextView tv_nike;
    }
}
