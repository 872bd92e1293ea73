/*
 * Task list screen filtered by the id extra it was started with, showing paged search results in a
 * pull-to-refresh list. The first search waits for the location permission result and then a
 * location fix. Refresh, load-more and login notices each search again, all sharing the pageNo and
 * isLoad state. Every search is request 19, and httpCallback fills the list, toggles load-more and
 * rolls back a failed load-more page.
 */
package com.oblania.taskReleaseApp.newFunction.Homepage;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.BaseActivity;
import com.oblania.taskReleaseApp.adapter.HomeListAdapter;
import com.oblania.taskReleaseApp.bean.SearchTaskBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.impl.MyLocationListener;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.XListView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 任务列表
 */

public class TaskTypeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener, MyLocationListener, NoticeObserver.Observer {

    private XListView listView;
    private HomeListAdapter adapter;
    private LinearLayout progressLinear;
    /**
     * Value of the "id" extra, sent with every search; it is null if the extra is absent.
     */
    private String id="";
    /**
     * Goes with the threshold of 10 in the callback, which decides whether another page may exist.
     */
    private String pageSize = "10";//一页返回数量
    private boolean isLoad = false;//是否加载数据
    private int pageNo = 1;//分页号码
    /**
     * These stay 0.0, and name stays empty, until a fix arrives; searches made before then send
     * "0.0" as both coordinates.
     */
    private double lat;
    private double lng;
    private String name="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_task_list);
        init();
        initStat();
        initView();
    }

    public void initView(){
        // The user is loaded here because getData sends userBean.id.
        userBean = UserInfoUtil.getUserBean(context);
        headTitle.setText(getResources().getString(R.string.task_list));
        setMyLocationListener(this);
        NoticeObserver.getInstance().addObserver(this);
        id=getIntent().getStringExtra("id");
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.home_fragment_listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a page returns at least 10 tasks.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new HomeListAdapter(context);

        listView.setAdapter(adapter);

        // Data is requested once a location fix arrives; if permission is denied or the fix fails,
        // it is requested without a location.
        RxPermissions permissions = new RxPermissions(this);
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
        headLeft.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left header icon closes the screen.
            case R.id.head_left:
                finish();
                break;
        }

    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] result) {
            // Only request 19 is ever sent here, so the first response hides the progress overlay.
            if (requestCode != 18) {
                progressLinear.setVisibility(View.GONE);
            }
            listView.stopRefresh();
            listView.stopLoadMore();
            // "S" means success and "-1" a network error; for any other status the message in
            // result[2] is shown.
            String status = (String) result[1];
            // A failed load-more steps the page back, so the next load-more asks for it again.
            if (!status.equals("S") && isLoad) {
                pageNo -= 1;
            }
            if (status.equals("S")) {
                switch (requestCode) {
                    case 19:
                        List<SearchTaskBean> arrayList = (List<SearchTaskBean>) result[0];
                        if (TextUtil.isValidate(arrayList)) {
                            SearchTaskBean taskBean = arrayList.get(0);
                            if (TextUtil.isValidate(taskBean.task)) {
                                // Fewer than 10 tasks marks the last page; for example, 4 tasks on
                                // page 2 turns load-more off.
                                if (taskBean.task.size() < 10) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                                adapter.addList(taskBean.task, isLoad);
                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setPullLoadEnable(false);
                                // An empty load-more page keeps the rows already shown, while an
                                // empty first page is handed to the adapter before the no-data
                                // message.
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
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) result[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onRefresh() {
        isLoad = false;
        pageNo = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        // The page is advanced before the request and reverted if the request fails.
        pageNo += 1;
        getData();
    }


    private void getData() {
        // Same search as the home screen, but it passes this screen's id where the home screen
        // passes an empty string, and it does not request a banner.
        JsonUtils.searchTask(context, userBean.id, lng + "", lat + "", name, id, "Release", pageNo, pageSize, 19, httpCallback);
    }

    @Override
    public <T> void update(String event, T tag) {
        if (event.equals("LOGIN_SUCCESS")){
            // The login notice must carry the new user id as a String; the list then reloads from
            // page 1.
            userBean.id = (String) tag;
            isLoad = false;
            pageNo = 1;
            getData();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches addObserver in initView.
        NoticeObserver.getInstance().removeObserver(this);
    }

    @Override
    public void getLocationSuccess(AMapLocation location) {
        // Each fix stores the coordinates and city, then reloads from page 1.
        lat = location.getLatitude();
        lng = location.getLongitude();
        name=location.getCity();
        SysPrintUtil.pt("定位的值为", lat + " " + lng);
        isLoad = false;
        pageNo = 1;
        getData();
    }

    @Override
    public void getLocationFail(AMapLocation location) {
        // A failed fix still searches, using the coordinates already stored.
        getData();
    }
}
