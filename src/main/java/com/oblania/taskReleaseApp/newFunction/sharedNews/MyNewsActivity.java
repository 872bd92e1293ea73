/*
 * Shows the user's released news in five swipeable tabs, each backed by a ReleaseNewsFragment
 * created with the tab index and 0. TITLES supplies both the tab labels and the page count, so it
 * has to be filled before the adapter is attached. The tab strip is bound to the ViewPager only
 * after the adapter is set.
 */
package com.oblania.taskReleaseApp.newFunction.sharedNews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.BaseActivity;
import com.oblania.taskReleaseApp.view.PagerSlidingTabStrip;

public class MyNewsActivity extends BaseActivity implements View.OnClickListener {

	private PagerSlidingTabStrip pagersliding;
	private ViewPager viewpagerview;
	private MyPagerAdapter adapter;

	private String[] TITLES;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_release_order_activity);
		init();
		initStat();
		initView();
	}
	
	private void initView() {
		headTitle.setText(getResources().getString(R.string.my_release_news));
		// Five labels make getCount return 5 and positions run 0 to 4; adding a label adds a page,
		// and getItem passes its new index to ReleaseNewsFragment.
		TITLES = new String[] { "全部 ", "待支付", "发布中", "置顶", "下架" };
		pagersliding = (PagerSlidingTabStrip) findViewById(R.id.my_order_activity_tabs);
		viewpagerview = (ViewPager) findViewById(R.id.my_order_activity_viewpager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		viewpagerview.setAdapter(adapter);
		// 4 dp converted to pixels and truncated to int: at density 1.5 this gives 6 px, and at
		// 2.0 it gives 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewpagerview.setPageMargin(pageMargin);

		pagersliding.setViewPager(viewpagerview);
		viewpagerview.setCurrentItem(0);
		// ViewPager treats limits below 1 as 1, so one page on each side of the current page is
		// still kept alive.
		viewpagerview.setOffscreenPageLimit(0);
		pagersliding.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		headLeft.setOnClickListener(this);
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
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position,
			// so each tab's fragment is created once and then reused.
			return ReleaseNewsFragment.newInstance(position, 0);
		}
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
}
