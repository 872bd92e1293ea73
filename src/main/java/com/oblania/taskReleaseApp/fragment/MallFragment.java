/*
 * Drives the mall screen: a carousel of recommended products above a grid of products, both inside
 * a header of a pull-to-refresh list. On setup it requests the recommendations (code 27) and the
 * first product page (code 28). Refresh and load-more change pageNo and isLoad and request code 28
 * again. One callback fills the carousel from code 27 and the grid from code 28. It attaches the
 * header only when the first non-empty product page arrives.
 */
package com.oblania.taskReleaseApp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.GoodsDetailsActivity;
import com.oblania.taskReleaseApp.activity.SearchActivity;
import com.oblania.taskReleaseApp.adapter.MallGridAdapter;
import com.oblania.taskReleaseApp.adapter.TestListAdapter;
import com.oblania.taskReleaseApp.bean.ProductListBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;
import com.youth.banner.loader.ImageLoader;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

/**
 * 商城
 */
public class MallFragment extends BaseFragment implements XListView.IXListViewListener{

    private MZBannerView banner;
    private GridView gridView;
    private MallGridAdapter gridAdapter;
    /**
     * Holds the banner and the grid. It is kept in a field because the callback adds it to the
     * list later.
     */
    private View headView;
    private XListView listView;
    private String pageSize = "10";
    /**
     * True only while a load-more is pending. It decides whether a failed reply steps pageNo back
     * and which toast an empty page shows.
     */
    private boolean isLoad = false;
    private int pageNo = 1;
    private LinearLayout progressLinear;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuses the home screen layout, so the list and spinner are found by the same ids used
        // there.
        View view = inflater.inflate(R.layout.home_fragment, null);
        initStat(view);
        init(view);
        initView(view);

        return view;
    }

    private void initView(View view) {

        headTitle.setText(getResources().getString(R.string.mall));
        // The search button is hidden on this screen.
        headLeft.setVisibility(View.INVISIBLE);
        headView = mInflater.inflate(R.layout.mall_head_view, null);
        banner = (MZBannerView) headView.findViewById(R.id.banner);
        gridView = (GridView) headView.findViewById(R.id.mall_head_view_grid);
        gridAdapter = new MallGridAdapter(context);
        // Products are shown through this grid adapter inside the header, not through the list's
        // adapter.
        gridView.setAdapter(gridAdapter);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
        lp.height = (int) (1.0f * screenSize.screenW / 75 * 32);//设置高度
        banner.setLayoutParams(lp);
        progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
        listView = (XListView) view.findViewById(R.id.home_fragment_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // The list itself gets a TestListAdapter. The header is not attached at this point.
        TestListAdapter adapter = new TestListAdapter(context);
        listView.setAdapter(adapter);
        // Recommended products for the carousel, code 27.
        JsonUtils.recommendList(context,27,httpCallback);
        getData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.head_left:
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        this.isLoad = false;
        this.pageNo = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        this.isLoad = true;
        this.pageNo += 1;
        getData();
    }
    private void getData() {
        // Code 28 routes the reply to the product-grid branch.
        JsonUtils.productList(context, pageNo, pageSize, 28,httpCallback);
    }
    @Override
    public void onPause() {
        super.onPause();
        //结束轮播
        banner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        banner.start();
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int where, Object[] objects) {
            // Requests here use codes 27 and 28, so this check passes for every reply and the
            // spinner is hidden each time.
            if(where != 18)
                progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();

            String res = (String) objects[1];
            // A failed load-more steps the page back, so the next load-more asks for it again.
            if (!res.equals("S") && where == 28 && isLoad)
                pageNo -= 1;
            if (res.equals("S")) {
                switch (where) {
                    case 27:
                        List bannerList = (List) objects[0];
                        if (bannerList != null && bannerList.size() > 0) {
                            banner.setPages(bannerList, new MZHolderCreator<BannerViewHolder>() {
                                @Override
                                public BannerViewHolder createViewHolder() {
                                    return new BannerViewHolder();
                                }
                            });
                        }
                        break;
                    case 28:
                        List list = (List) objects[0];
                        if(TextUtil.isValidate(list)){
                            ProductListBean bean = (ProductListBean) list.get(0);
                            if(TextUtil.isValidate(bean.product)){
                                // Fewer than 10 products marks the last page. For example, 4 turns
                                // load-more off, while 10 keeps it on.
                                if(bean.product.size() < 10)
                                    listView.setPullLoadEnable(false);//设置是否可以上啦加载
                                else listView.setPullLoadEnable(true);
                                // isFirst makes sure the header is added once, on the first
                                // non-empty product page. An empty first page leaves the header
                                // off, so the banner and grid stay hidden.
                                if(isFirst){
                                    isFirst = false;
                                    listView.addHeaderView(headView);
                                }
                                gridAdapter.addList(bean.product,isLoad);
                                gridAdapter.notifyDataSetChanged();
                            }else {
                                listView.setPullLoadEnable(false);
                                if(isLoad)
                                    ToastUtil.showToast(context,getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);//加载更多时显示已装载完毕
                                else {  //设置空view
                                    // On a first load or a refresh, an empty page still goes to
                                    // the grid adapter with isLoad false before the no-data toast.
                                    // On load-more, only the no-more-data toast is shown.
                                    gridAdapter.addList(bean.product,isLoad);
                                    gridAdapter.notifyDataSetChanged();
                                    ToastUtil.showToast(context,getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);//不是加载显示没有数据了
                                }
                            }
                        }
                        break;
                }
            } else if (res.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) objects[2], Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Loads a path, which must be a String, through GlideUtils, without changing the view's scale
     * type.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.disPlayImage(context, (String) path, imageView);
        }
    }

    /**
     * Carousel page for one recommended product. createView keeps the ImageView. onBind loads
     * data.url into it, and a tap opens GoodsDetailsActivity with the product passed under
     * "ProductBean".
     */
    public static class BannerViewHolder implements MZViewHolder<ProductListBean.ProductBean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(final Context context, int position, final ProductListBean.ProductBean data) {
            // 数据绑定
            if(data != null){
                GlideUtils.disPlayImage(context,data.url,mImageView);

                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("ProductBean",data);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
}
