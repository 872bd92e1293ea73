/*
 * Shows product beans in a two-column grid of square cells with image, name, integral and price
 * text. Cell width is computed once per inflated view from the screen width read in the
 * constructor. Tapping a cell opens GoodsDetailsActivity with the bean passed as the "ProductBean"
 * extra. Items are supplied through addList, which either appends or replaces the list without
 * refreshing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.GoodsDetailsActivity;
import com.oblania.taskReleaseApp.bean.ProductListBean;
import com.oblania.taskReleaseApp.bean.ScreenSize;
import com.oblania.taskReleaseApp.util.DensityUtils;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class MallGridAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so getCount returns 0 before addList is called.
     */
    private List<ProductListBean.ProductBean> list = new ArrayList<ProductListBean.ProductBean>();
    private Context context = null;
    private LayoutInflater inflater = null;
    private ScreenSize screenSize;

    public MallGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        screenSize = ScreenSizeUtil.getScreenSize(context);
    }

    /**
     * Appending changes the current list object, while replacing adopts list2 by reference;
     * callers must call notifyDataSetChanged afterwards.
     */
    public void addList(List<ProductListBean.ProductBean> list2, boolean addLast) {
        if (addLast) {
            list.addAll(list2);
        } else {
            list = list2;
        }
    }

    public List<ProductListBean.ProductBean> getAll() {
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
    public View getView(int pos, View view, ViewGroup parent) {
        Holder holder;
        if (null == view) {
            holder = new Holder();
            view = inflater.inflate(R.layout.mall_grid_item, null);
            holder.linear = (LinearLayout) view.findViewById(R.id.mall_grid_item_linear);
            holder.img = (ImageView) view.findViewById(R.id.mall_grid_item_img);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.linear.getLayoutParams();
            // Two cells share the width left after 40 dp of margins. If DensityUtils turns 40 dp
            // into 120 px on a 1080 px screen, each cell is (1080 - 120) / 2 = 480 px, and the
            // height is set equal to keep it square.
            layoutParams.width = (int) ((screenSize.screenW * 1f - DensityUtils.dp2px(context, 40)) / 2f);
            layoutParams.height = layoutParams.width;
            holder.linear.setLayoutParams(layoutParams);
            holder.nameText = (TextView) view.findViewById(R.id.mall_grid_item_name);
            holder.jfText = (TextView) view.findViewById(R.id.mall_grid_item_jf);
            holder.moneyText = (TextView) view.findViewById(R.id.mall_grid_item_money);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        if (null != list && list.size() > 0) {
            final ProductListBean.ProductBean bean = list.get(pos);
            GlideUtils.disPlayImage(context, bean.url, holder.img);
            holder.nameText.setText(bean.name);
            holder.jfText.setText("积分：" + bean.integral);
            holder.moneyText.setText("￥" + bean.price);
            // The listener is replaced on each bind so the captured bean always matches the row
            // now shown.
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("ProductBean", bean);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    class Holder {
        public LinearLayout linear;
        public ImageView img;
        public TextView nameText;
        public TextView jfText;
        public TextView moneyText;
        public RelativeLayout rela;
    }

    public int dp2px(int dp) {
        // Converts dp to px rounding to the nearest pixel: 40 dp at density 1.5 is 60, plus 0.5 is
        // 60.5, which truncates to 60.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }
}
