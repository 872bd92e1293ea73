/*
 * Home screen that shows a banner carousel, a grid of homepage categories and a paged task list in
 * a pull-to-refresh list view. The banner and the category grid are requested once when the view
 * is built. The task list is requested after the location permission result, and again for each
 * location fix, refresh, load-more or login notice. Every response goes through the single
 * httpCallback, which tells the requests apart by id (18 banner, 19 tasks, 78 categories). The
 * paging state in pageNo and isLoad is shared by those triggers and the callback, which rolls back
 * a failed load-more.
 */
package com.oblania.taskReleaseApp.newFunction.Homepage;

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
import com.oblania.taskReleaseApp.adapter.HomepageTypeAdapter;
import com.oblania.taskReleaseApp.bean.HomeAdvBean;
import com.oblania.taskReleaseApp.bean.HomepageBean;
import com.oblania.taskReleaseApp.bean.SearchTaskBean;
import com.oblania.taskReleaseApp.fragment.BaseFragment;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.impl.MyLocationListener;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.GridForScrollView;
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

public class NewHomeFragment extends BaseFragment implements XListView.IXListViewListener, MyLocationListener, NoticeObserver.Observer {

    /**
     * Pull-to-refresh list with this fragment as its refresh and load-more listener; the banner
     * and category grid sit in its header view.
     */
    private XListView listView;
    private HomeListAdapter adapter;
    private MZBannerView banner;
    private LinearLayout progressLinear;
    /**
     * Sent as the page size, while the callback separately compares the returned count with 10 to
     * decide whether another page may exist, so the two values go together.
     */
    private String pageSize = "10";//一页返回数量
    /**
     * True only while the latest task request is a load-more; the callback uses it to roll back
     * pageNo on failure, to choose between the no-more-data and no-data messages, and passes it to
     * adapter.addList.
     */
    private boolean isLoad = false;//是否加载数据
    private int pageNo = 1;//分页号码
    /**
     * Last location fix; until one arrives these stay 0.0 and name stays empty, so searches send
     * "0.0" for both coordinates and no city.
     */
    private double lat;
    private double lng;
    private String name="";
    private GridForScrollView fg_home_type;
    /**
     * Rebuilt on every successful category response.
     */
    private HomepageTypeAdapter homepageTypeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, null);
        initStat(view);
        init(view);
        initView(view);

        return view;
    }

    /**
     * Sets up the header bar, registers for notices, builds the list with its header and starts
     * the first loads; onDestroy removes the observer added here.
     */
    private void initView(View view) {
        headTitle.setText(getResources().getString(R.string.homepage));
        setLeftImg(R.drawable.search_img);
        setRightImg(R.drawable.img_fabu);

        NoticeObserver.getInstance().addObserver(this);

        // The banner and category grid are inflated into a list header, so they scroll together
        // with the tasks.
        View headView = mInflater.inflate(R.layout.home_head_view_new, null);
        banner = (MZBannerView) headView.findViewById(R.id.banner);
        fg_home_type=(GridForScrollView)headView.findViewById(R.id.fg_home_type);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Banner height is 32/75 of the screen width; for example, a width of 1080 gives 1080 / 75
        // * 32 = 460.8, which is cast down to 460.
        linearParams.height = (int) ((float) screenSize.screenW * 1 /75*32);
        banner.setLayoutParams(linearParams);

        progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
        listView = (XListView) view.findViewById(R.id.home_fragment_listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a task page returns at least 10 entries.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.addHeaderView(headView);
        adapter = new HomeListAdapter(context);

        listView.setAdapter(adapter);

        // The task list is loaded after a location fix arrives; if permission is denied or the fix
        // fails, it is loaded without a location.
        RxPermissions permissions = new RxPermissions(getActivity());
        // RxPermissions emits true only when both location permissions are granted.
        permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    initLocation();
                } else {
                    getData();
                }
            }
        });
        // Routes location results to getLocationSuccess and getLocationFail below.
        setMyLocationListener(this);

        // The banner (18) and category grid (78) are requested right away without waiting for
        // location; getData asks for the banner again later.
        JsonUtils.getList(context, 18, httpCallback);
        JsonUtils.getHomepageTask(context, 78,httpCallback);
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left icon opens search. The right icon opens task release only for a logged-in
            // user whose isAuth is 3; any other logged-in user gets the ID-verification popup, and
            // a user who is not logged in is sent to log in.
            case R.id.head_left:
                startActivity(new Intent(context, SearchActivity.class));
                break;
            case R.id.head_right:
                // The user is read again on each tap, so a login or verification done since the
                // fragment started is seen.
                userBean = UserInfoUtil.getUserBean(context);
                if (userBean != null && TextUtil.isValidate(userBean.id)) {
                    if (userBean.isAuth != 3){
                        initDelWindow(v);
                    }else{
                        startActivity(new Intent(context, ReleaseTaskActivity.class));
                    }
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_login), Toast.LENGTH_SHORT);
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
        }

    }

    /**
     * Single handler for requests 18, 19 and 78. result[0] holds the parsed list and result[1] the
     * status ("S" for success, "-1" for a network error). result[2] holds a message that is shown
     * for any other status.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int id, Object[] result) {
            // Banner responses leave the progress overlay alone, so it hides on the first task or
            // category response.
            if (id != 18) {
                progressLinear.setVisibility(View.GONE);
            }
            // Both list spinners are stopped on every response, whether it succeeded or not.
            listView.stopRefresh();
            listView.stopLoadMore();
            String status = (String) result[1];
            // A failed load-more steps the page back, so the next load-more asks for it again.
            if (!status.equals("S") && id == 19 && isLoad) {
                pageNo -= 1;
            }
            if (status.equals("S")) {
                switch (id) {
                    case 18:
                        List<HomeAdvBean> bannerList = (List<HomeAdvBean>) result[0];
                        // A null or empty banner list keeps whatever pages the banner already
                        // shows.
                        if (bannerList != null) {
                            if (bannerList.size() > 0)
                                banner.setPages(bannerList, new MZHolderCreator<BannerViewHolder>() {
                                    @Override
                                    public BannerViewHolder createViewHolder() {
                                        return new BannerViewHolder();
                                    }
                                });
                        }
                        break;
                    case 19:
                        List<SearchTaskBean> arrayList = (List<SearchTaskBean>) result[0];
                        if (TextUtil.isValidate(arrayList)) {
                            // Only the first element of the response list carries the tasks.
                            SearchTaskBean taskBean = arrayList.get(0);
                            if (TextUtil.isValidate(taskBean.task)) {
                                // Fewer than 10 tasks marks the last page, so load-more is turned
                                // off; for example, 7 tasks on page 3 disables it, while 10 keeps
                                // it on.
                                if (taskBean.task.size() < 10) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                                adapter.addList(taskBean.task, isLoad);
                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setPullLoadEnable(false);
                                // An empty load-more page keeps the rows already shown and only
                                // reports no more data; an empty first page is still handed to the
                                // adapter before the no-data message.
                                if (isLoad) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                } else {
                                    adapter.addList(taskBean.task, isLoad);
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        break;
                    case 78:
                        List<HomepageBean> homepageList=(List<HomepageBean>)result[0];
                        if (TextUtil.isValidate(homepageList)){
                            // A new grid adapter is built from the first bean's list.
                            HomepageBean homepageBean=homepageList.get(0);
                            homepageTypeAdapter=new HomepageTypeAdapter(context,homepageBean.list);
                            fg_home_type.setAdapter(homepageTypeAdapter);
                            homepageTypeAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) result[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public <T> void update(String event, T tag) {
        if (event.equals("LOGIN_SUCCESS")) {
            // tag is cast to String, so the login notice must carry the new user id as a String;
            // the task list then reloads from page 1.
            userBean.id = (String) tag;
            isLoad = false;
            pageNo = 1;
            getData();
        }
    }

    @Override
    public void onRefresh() {
        isLoad = false;
        pageNo = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // pageNo is incremented before the request and rolled back if the request fails.
        isLoad = true;
        pageNo += 1;
        getData();
    }

    @Override
    public void getLocationSuccess(AMapLocation location) {
        // Latitude, longitude and city are kept for every later search.
        lat = location.getLatitude();
        lng = location.getLongitude();
        name=location.getCity();
        SysPrintUtil.pt("定位的值为", lat + " " + lng);
        // Each location fix reloads the banner and the list from page 1.
        isLoad = false;
        pageNo = 1;
        getData();
    }

    @Override
    public void getLocationFail(AMapLocation location) {
        // A failed fix still loads the list, using the coordinates stored earlier, which are 0.0
        // if no fix has arrived yet.
        getData();
    }

    /**
     * Re-requests the banner together with the task page. The search sends longitude before
     * latitude as strings, then the city and an empty string where TaskTypeActivity passes its id,
     * followed by the Release type and the current page and size.
     */
    private void getData() {
        JsonUtils.getList(context, 18, httpCallback);
        JsonUtils.searchTask(context, userBean.id, lng + "", lat + "", name, "", "Release", pageNo, pageSize, 19, httpCallback);
    }

    /**
     * Banner page holder: createView inflates one item and keeps its image view, and onBind fills
     * that view, so createView has to run first.
     */
    public static class BannerViewHolder implements MZViewHolder<HomeAdvBean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(final Context context, int position, final HomeAdvBean data) {
            // A null item leaves the page with neither an image nor a click action; otherwise a
            // tap opens WebActivity2 with type 1 and the item's content.
            if (data != null) {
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
     * Adapts GlideUtils to the banner library's ImageLoader; path is cast to String.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.disPlayImage(context, (String) path, imageView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner autoplay pauses while the fragment is paused and restarts in onResume.
        banner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.start();
    }

    private PopupWindow popupWindow;

    /**
     * 提示用户先完成身份认证
     */
    public void initDelWindow(View v) {
        // Shows a full-screen, focusable popup placed at the window's top-left. Confirming closes
        // it and opens IDCardActivity with request code 101, while cancel only closes it.
        View popView = LayoutInflater.from(context).inflate(R.layout.ts_pop_view, null);
        TextView title = (TextView) popView.findViewById(R.id.title);
        TextView sure = (TextView) popView.findViewById(R.id.del_pop_view_sure);
        TextView cancel = (TextView) popView.findViewById(R.id.del_pop_view_cancel);
        LinearLayout cancelLinear = (LinearLayout) popView.findViewById(R.id.del_pop_view_cancel_linear);
        title.setText("请在'我的->个人信息->身份证'中进行身份认证");
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);

        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(popView);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With a background drawable set, the outside-touch setting lets a tap outside the content
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popView.getMeasuredWidth();
        int popupHeight = popView.getMeasuredHeight();
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                startActivityForResult(new Intent(context, IDCardActivity.class), 101);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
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
