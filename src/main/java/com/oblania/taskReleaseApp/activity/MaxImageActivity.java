/*
 * Shows a swipeable gallery of image URLs passed as the "list" extra, opening at the "pos" extra,
 * with a "current/total" counter. Each URL becomes a PhotoView page loaded through GlideUtils, and
 * the "flag" extra only chooses the header title. Tapping the linear container or the header back
 * button closes the screen.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.ViewPagerAdapters;
import com.oblania.taskReleaseApp.util.GlideUtils;

import io.rong.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：大图查看
 */

public class MaxImageActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private String imageUrl = "";   //图片的路径
    private ViewPager viewPager;
    private List<String> imgList;
    private List<View> mPageViews;
    /**
     * Zero-based start page; the counter shows it plus one, so pos 0 reads 1/N.
     */
    private int pos = 0;
    private TextView imgNum;
    private LayoutInflater mInflater;
    /**
     * Follows the selected page index, which can go past the image count when pages are doubled.
     */
    private int currentItem = 0;

    /**
     * 1 gives the merchant advertisement title; any other value gives the detail title.
     */
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.max_image_activity);
        context = this;

        init();
        initStat();
        if (getIntent() != null) {
            // The extra must be a serializable list of strings; without it, imgList stays null and
            // the counter shows 0/0.
            imgList = (List<String>) getIntent().getSerializableExtra("list");

            pos = getIntent().getIntExtra("pos", 0);

            flag = getIntent().getIntExtra("flag", 0);
            System.out.println("mmmmooo" + imageUrl);
        }

        if (flag == 1) {
            headTitle.setText("商家广告");
        } else {
            headTitle.setText("详情");
        }

        LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        currentItem = pos;
        mInflater = LayoutInflater.from(context);
        imgNum = (TextView) findViewById(R.id.picture_detail_num);
        // setViewPager runs only when there is at least one image, so with no images the pager
        // gets no adapter.
        if (imgList != null && imgList.size() > 0) {
            imgNum.setText(pos + 1 + "/" + imgList.size());
            setViewPager();
        } else {
            imgNum.setText("0/0");
        }
        headLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }

    public void setViewPager() {
        mPageViews = new ArrayList<View>();
        final List<String> imgs = imgList;
        viewPager = (ViewPager) findViewById(R.id.pager);
        if (imgs != null && imgs.size() == 0) {
            PhotoView photoView = new PhotoView(context);
            mPageViews.add(photoView);
        } else {
            for (int i = 0; i < imgs.size(); i++) {
                PhotoView photoView = new PhotoView(context);

                if (imgs == null || imgs.size() == 0) {

                } else {
                    System.out.println("下载的图片地址为" + i + "   " + imgs.get(i));
                    GlideUtils.disPlayImage(context, imgs.get(i), photoView);
                }
                mPageViews.add(photoView);
            }
        }

        // 图片只有两张时再添加一遍，页码按取模显示
        if (imgs.size() < 3 && imgs.size() > 1) {
            for (int i = 0; i < imgs.size(); i++) {
                PhotoView photoView = new PhotoView(context);
                GlideUtils.disPlayImage(context, imgs.get(i), photoView);
                mPageViews.add(photoView);
            }
        }
        viewPager.setAdapter(new ViewPagerAdapters(mPageViews, this));
        viewPager.setCurrentItem(pos);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The modulo maps the doubled pages back. With two images, page index 3 gives 3 %
                // 2 + 1 = 2, shown as 2/2; with other counts the index is below the size, so the
                // modulo changes nothing.
                imgNum.setText(arg0 % imgList.size() + 1 + "/" + imgList.size());
                currentItem = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
}
