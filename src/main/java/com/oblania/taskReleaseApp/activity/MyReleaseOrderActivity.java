/*
 * Presents the user's published orders as five swipeable tabs. initView fills TITLES, attaches
 * MyPagerAdapter to the ViewPager and binds PagerSlidingTabStrip to it, so the strip shows one tab
 * per title and follows swipes. The adapter takes its count and titles from TITLES and creates a
 * ReleaseOrderFragment for each tab position.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.fragment.ReleaseOrderFragment;
import com.oblania.taskReleaseApp.view.PagerSlidingTabStrip;

/**
 * 描述：我的发布订单
 */
public class MyReleaseOrderActivity extends BaseActivity implements
        View.OnClickListener {

    private ViewPager viewpagerview;
    private PagerSlidingTabStrip pagersliding;
    private MyPagerAdapter adapter;
    /**
     * Tab labels read by getCount and getPageTitle. The array is filled in initView before the
     * adapter is attached, since a null array would fail when the ViewPager asks for the count.
     */
    private String TITLES[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_release_order_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.my_release_order));
        TITLES = new String[] {" 全部 ",
                "待付款", "待接单","开始","评价"} ;

        pagersliding = (PagerSlidingTabStrip) findViewById(R.id.my_order_activity_tabs);
        viewpagerview = (ViewPager) findViewById(R.id.my_order_activity_viewpager);
        adapter = new MyPagerAdapter(
                getSupportFragmentManager());
        viewpagerview.setAdapter(adapter);

        // 4 dp expressed in pixels for this display, e.g. 12 px at density 3.0, used as the gap
        // between pages.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewpagerview.setPageMargin(pageMargin);

        // Binding after setAdapter lets the strip take its titles from
        // MyPagerAdapter.getPageTitle.
        pagersliding.setViewPager(viewpagerview);
        viewpagerview.setCurrentItem(0);
        viewpagerview.setOffscreenPageLimit(0);
        pagersliding
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                    }
                });
        headLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;

            default:
                break;
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 follow the TITLES order, so tab 1 gets
            // ReleaseOrderFragment.newInstance(1, 0). Adding a title adds a page whose fragment
            // receives the new index.
            return ReleaseOrderFragment
                    .newInstance(position, 0);

        }

    }
}
