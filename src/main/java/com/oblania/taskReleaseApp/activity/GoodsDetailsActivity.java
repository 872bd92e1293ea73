/*
 * Shows one product passed in the "ProductBean" intent extra: name, price, points and details as
 * text, and its urlList as a paging image banner two thirds as tall as the screen is wide. The buy
 * button forwards the same product to GoodsSurePayActivity when a user with a valid id is present,
 * and otherwise sends the user to LoginActivity. The banner is paused and restarted with the
 * activity's pause and resume, and BannerViewHolder draws each page through GlideUtils.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.BaseBean;
import com.oblania.taskReleaseApp.bean.ProductListBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.youth.banner.loader.ImageLoader;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText, priText, jfText, contentText, buyText;
    /**
     * Stays null when the screen opens without a "ProductBean" extra; the text views then keep
     * their layout values and the banner gets no pages.
     */
    private ProductListBean.ProductBean bean;
    private MZBannerView banner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_details_activity);
        init();
        initStat();
        initView();
    }


    private void initView() {
        if (getIntent() != null) {
            bean = (ProductListBean.ProductBean) getIntent().getSerializableExtra("ProductBean");
        }

        headTitle.setText(getResources().getString(R.string.goods_details));
        titleText = (TextView) findViewById(R.id.goods_details_activity_title);
        priText = (TextView) findViewById(R.id.goods_details_activity_pri);
        jfText = (TextView) findViewById(R.id.goods_details_activity_jf);
        contentText = (TextView) findViewById(R.id.goods_details_activity_content);
        buyText = (TextView) findViewById(R.id.goods_details_activity_buy);
        banner = (MZBannerView) findViewById(R.id.banner);
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Keeps a 3:2 ratio to the screen width: a screenW of 1080 gives 1080 / 3.0 * 2 = 720
        // pixels. The cast assumes the banner sits in a LinearLayout and throws ClassCastException
        // otherwise.
        bannerParams.height = (int) (screenSize.screenW / 3.0f * 2);
        banner.setLayoutParams(bannerParams);
        headLeft.setOnClickListener(this);
        buyText.setOnClickListener(this);

        if (bean != null) {
            titleText.setText(bean.name);
            priText.setText("￥" + bean.price);
            jfText.setText("兑换积分数：" + bean.integral);
            contentText.setText(bean.details);

            // setPages takes the product's urlList and a factory that makes a new
            // BannerViewHolder, which then binds one UrlListBean per page.
            banner.setPages(bean.urlList, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;

            case R.id.goods_details_activity_buy:
                // A logged-in user is recognised by a non-null userBean with a valid id; no
                // network call is made here, and the order screen receives the product as is.
                if (userBean != null && TextUtil.isValidate(userBean.id)) {

                    Intent sendIntent = new Intent(context, GoodsSurePayActivity.class);
                    sendIntent.putExtra("ProductBean", bean);
                    startActivity(sendIntent);
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_login), Toast.LENGTH_SHORT);
                    Intent goLogin = new Intent(context, LoginActivity.class);
                    startActivity(goLogin);
                }

                break;
        }
    }

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is cast to String, so only string paths work; any other type throws
            // ClassCastException.
            GlideUtils.disPlayImage(context, (String) path, imageView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the banner starts only after initView has
        // given it its pages.
        banner.start();
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] results) {
            String status = (String) results[1];
            LoadDialog.dismiss(context);

            if (status.equals("S")) {
                // A successful reply tagged 39 opens the order screen with the first BaseBean's id
                // as "orderId" next to the product; an empty list opens nothing.
                if (requestCode == 39) {
                    List<BaseBean> list = (List<BaseBean>) results[0];
                    if (TextUtil.isValidate(list)) {
                        BaseBean baseBean = list.get(0);
                        Intent sendIntent = new Intent(context, GoodsSurePayActivity.class);
                        sendIntent.putExtra("ProductBean", bean);
                        sendIntent.putExtra("orderId", baseBean.id);
                        startActivity(sendIntent);

                    }
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) results[2], Toast.LENGTH_SHORT);
            }
        }
    };


    public static class BannerViewHolder implements MZViewHolder<ProductListBean.UrlListBean> {
        /**
         * Set in createView and read in onBind, so a holder's view must be created before the
         * holder is bound.
         */
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, ProductListBean.UrlListBean bean) {
            // A null page entry leaves the image view as it was.
            if (bean != null) {
                // 数据绑定
                GlideUtils.disPlayImage(context, bean.url, mImageView);

            }
        }
    }
}
