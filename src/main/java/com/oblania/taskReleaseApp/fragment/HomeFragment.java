/*
 * Drives the home screen: a banner carousel above a paged list of released tasks near the user's
 * location. On setup it asks for location permission and requests the banner (code 18). The task
 * list (code 19) is requested once a location fix succeeds, fails, or is refused. A login notice
 * from NoticeObserver, or a pull gesture, reloads the list from page 1. One callback handles both
 * request codes and shares pageNo, isLoad and the coordinates with getData. Depending on the
 * stored user, the right header button opens login, opens task publishing, or shows an
 * identity-check popup.
 */
package com.oblania.taskReleaseApp.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.IDCardActivity;
import com.oblania.taskReleaseApp.activity.LoginActivity;
import com.oblania.taskReleaseApp.activity.ReleaseTaskActivity;
import com.oblania.taskReleaseApp.activity.SearchActivity;
import com.oblania.taskReleaseApp.activity.WebActivity2;
import com.oblania.taskReleaseApp.adapter.HomeListAdapter;
import com.oblania.taskReleaseApp.bean.HomeAdvBean;
import com.oblania.taskReleaseApp.bean.SearchTaskBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.impl.MyLocationListener;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.XListView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.loader.ImageLoader;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements XListView.IXListViewListener, MyLocationListener, NoticeObserver.Observer {

    private MZBannerView banner;
    private XListView listView;
    private HomeListAdapter adapter;
    private String pageSize = "10";
    /**
     * True only while a load-more request is pending. The callback uses it to undo the page step
     * on failure and to pick the toast for an empty page.
     */
    private boolean isLoad = false;
    private int pageNo = 1;
    /**
     * Latitude and longitude of the last fix. Both stay 0.0 until getLocationSuccess runs, and
     * getData sends whatever is held.
     */
    private double lat;
    private double lng;
    /**
     * City name from the last fix, sent with each search. It is empty until a fix arrives.
     */
    private String name = "";
    /**
     * Holds the identity popup so the button listeners can dismiss it. Each call to initDelWindow
     * replaces it.
     */
    private PopupWindow popupWindow = null;
    private LinearLayout progressLinear;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_fragment, null);
        initStat(view);
        init(view);
        initView(view);

        return view;
    }

    private void initView(View view) {

        headTitle.setText(getResources().getString(R.string.app_name));

        setLeftImg(R.drawable.search_img);
        setRightImg(R.drawable.share_img);
        // Registers for the notices handled in update. onDestroy removes the registration.
        NoticeObserver.getInstance().addObserver(this);
        View headView = mInflater.inflate(R.layout.home_head_view, null);
        banner = (MZBannerView) headView.findViewById(R.id.banner);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Keeps a 75:32 aspect ratio. For example, a screen 1080 px wide gives 1080 / 75 * 32 =
        // 460.8, cast down to 460 px.
        lp.height = (int) (1.0f * screenSize.screenW / 75 * 32);//设置高度
        banner.setLayoutParams(lp);
        progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
        listView = (XListView) view.findViewById(R.id.home_fragment_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // The banner sits in a list header, so it scrolls together with the task rows.
        listView.addHeaderView(headView);
        adapter = new HomeListAdapter(context);
        listView.setAdapter(adapter);
        RxPermissions rxPermission = new RxPermissions(getActivity());

        // Location is started only if both location permissions are granted. If they are refused,
        // or the fix fails, the task list is asked for without a location.
        rxPermission.
                request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted)
                            initLocation();
                        else
                            getData();
                    }
                });
        // With a fix, the task list is first requested from getLocationSuccess, so lat and lng
        // are filled in before the first search. Until then they are 0.0.
        setMyLocationListener(this);
        // Banner request, code 18. Its reply does not hide the loading spinner.
        JsonUtils.getList(context, 18, httpCallback);

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.head_left:
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.head_right:

                // The stored user is reread on each tap, so a login made elsewhere is picked up.
                userBean = UserInfoUtil.getUserBean(context);
                // Counts as not logged in when there is no stored user, or when its id fails
                // TextUtil.isValidate.
                if (userBean == null || !TextUtil.isValidate(userBean.id)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_login), Toast.LENGTH_SHORT);
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }

                // Only isAuth equal to 3 opens task publishing directly. Every other value falls
                // through to the identity popup.
                if (userBean.isAuth == 3) {
                    Intent intent2 = new Intent(context, ReleaseTaskActivity.class);
                    startActivity(intent2);
                    return;
                }
                initDelWindow(v);
                break;
        }
    }

    @Override
    public <T> void update(String key, T content) {
        // The content of a "LOGIN_SUCCESS" notice is the new user id. It is stored on userBean so
        // the reload searches as that user. Other keys are ignored.
        if (key.equals("LOGIN_SUCCESS")) {
            userBean.id = (String) content;
            this.isLoad = false;
            this.pageNo = 1;
            getData();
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

    @Override
    public void getLocationSuccess(AMapLocation amapLocation) {
        // Each new fix restarts the list at page 1, using the new coordinates.
        this.isLoad = false;
        this.pageNo = 1;
        lat = amapLocation.getLatitude();
        lng = amapLocation.getLongitude();
        name = amapLocation.getCity();
        SysPrintUtil.pt("定位的值为", lat + " " + lng);
        getData();
    }

    private void getData() {
        // Longitude comes before latitude in this call. Both are sent as text, for example "0.0"
        // before any fix. Code 19 routes the reply to the task-list branch.
        JsonUtils.searchTask(context, userBean.id, lng + "", lat + "", name, "", "Release", pageNo, pageSize, 19, httpCallback);
    }

    @Override
    public void getLocationFail(AMapLocation aMapLocation) {
        // A failed fix still loads the list, using the coordinates already held (0.0 if no fix
        // ever arrived).
        getData();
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
            // Only the banner reply (18) leaves the spinner showing; the task reply (19) hides it.
            if (where != 18)
                progressLinear.setVisibility(View.GONE);
            // Both pull indicators are stopped for every reply, including the banner's.
            listView.stopRefresh();
            listView.stopLoadMore();

            String res = (String) objects[1];
            // A failed load-more steps the page back, so the next load-more asks for it again.
            if (!res.equals("S") && where == 19 && isLoad)
                pageNo -= 1;
            if (res.equals("S")) {
                switch (where) {
                    case 18:
                        List bannerList = (List) objects[0];
                        // A missing or empty banner list leaves the carousel as it was.
                        if (bannerList != null && bannerList.size() > 0) {
                            banner.setPages(bannerList, new MZHolderCreator<BannerViewHolder>() {
                                @Override
                                public BannerViewHolder createViewHolder() {
                                    return new BannerViewHolder();
                                }
                            });
                        }
                        break;
                    case 19:
                        List list = (List) objects[0];
                        if (TextUtil.isValidate(list)) {
                            SearchTaskBean bean = (SearchTaskBean) list.get(0);
                            if (TextUtil.isValidate(bean.task)) {
                                // Fewer than 10 tasks marks the last page. Exactly 10 keeps
                                // load-more enabled.
                                if (bean.task.size() < 10)
                                    listView.setPullLoadEnable(false);//设置是否可以上啦加载
                                else listView.setPullLoadEnable(true);
                                adapter.addList(bean.task, isLoad);
                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setPullLoadEnable(false);
                                if (isLoad)
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);//加载更多时显示已装载完毕
                                else {  //设置空view
                                    // On a first load or a refresh, an empty page is still passed
                                    // to the adapter and the no-data toast is shown. On load-more,
                                    // only the no-more-data toast is shown.
                                    adapter.addList(bean.task, isLoad);
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);//不是加载显示没有数据了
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
     * Holds one carousel page. createView inflates the page and keeps its ImageView, which onBind
     * then fills, so createView must run first.
     */
    public static class BannerViewHolder implements MZViewHolder<HomeAdvBean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(final Context context, int position, final HomeAdvBean data) {
            // 数据绑定
            if (data != null) {
                // Loads the ad image from data.url. Tapping it opens WebActivity2 with type 1 and
                // the ad's content.
                GlideUtils.disPlayImage(context, data.url, mImageView);

                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebActivity2.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("content", data.content);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Banner image loader: crops the image to fill the view and loads the path, which must be a
     * String, through GlideUtils.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.disPlayImage(context, (String) path, imageView);
        }
    }

    /**
     * Shows a full-screen popup asking the user to verify their ID card. Confirming dismisses it
     * and opens IDCardActivity for a result with request code 101. Cancelling only dismisses it.
     */
    public void initDelWindow(View view) {

        View customView = LayoutInflater.from(context).inflate(R.layout.ts_pop_view, null);
        TextView title = (TextView) customView.findViewById(R.id.title);
        TextView sure = (TextView) customView.findViewById(R.id.del_pop_view_sure);
        TextView cancel = (TextView) customView.findViewById(R.id.del_pop_view_cancel);
        LinearLayout cancelLinear = (LinearLayout) customView.findViewById(R.id.del_pop_view_cancel_linear);
        title.setText("请在'我的->个人信息->身份证'中进行身份认证");
        // Focusable and sized to match the parent in both directions, so it covers the window and
        // takes input.
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(customView);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        //记录本容器在整个屏幕中的绝对坐标值
        view.getLocationOnScreen(location);

        customView.measure(0, 0);
        int width = customView.getMeasuredWidth();
        int height = customView.getMeasuredHeight();
        view.getLocationOnScreen(location);
        // Drawn from the top-left corner of the window with no gravity.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        customView.setFocusable(true);
        customView.setFocusableInTouchMode(true);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                startActivityForResult(new Intent(context, IDCardActivity.class),
                        101);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in initView, so notices stop reaching this fragment once it is
        // destroyed.
        NoticeObserver.getInstance().removeObserver(this);
    }
}
