/*
 * Shows a pull-to-refresh, paged feed of shared news items and lets the user like, share or post
 * them. Loading starts after a location permission request. If permission is granted, a location
 * fix is taken and its success or failure triggers the first request; if it is denied, the request
 * goes out at once. Refresh, load-more, the login notice and location success each reset or
 * advance pageNo and isLoad before calling getData. The single httpCallback uses those two fields
 * to decide whether results replace or extend the list behind the adapter, and it handles like
 * results under a separate request id.
 */
package com.oblania.taskReleaseApp.newFunction.sharedNews;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.IDCardActivity;
import com.oblania.taskReleaseApp.activity.LoginActivity;
import com.oblania.taskReleaseApp.adapter.InfolistAdapter;
import com.oblania.taskReleaseApp.bean.InfolistBean;
import com.oblania.taskReleaseApp.fragment.BaseFragment;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.impl.INews;
import com.oblania.taskReleaseApp.impl.MyLocationListener;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.ShareUtil;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.ScoreDialog;
import com.oblania.taskReleaseApp.view.XListView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's refresh listener, the location listener, a notice observer and the INews
 * handler, so all of those callbacks arrive at this one instance.
 */
public class SharedINewsFragment extends BaseFragment implements XListView.IXListViewListener, MyLocationListener,NoticeObserver.Observer,INews {
    private LinearLayout progressLinear;
    private XListView listView;
    private InfolistAdapter adapter;
    /**
     * Sent as the page size, but the result handler compares against the literal 10, so changing
     * this value alone leaves load-more detection out of step.
     */
    private String pageSize = "10";
    /**
     * True while the current list request is a load-more, so its results are appended instead of
     * replacing the list; every refresh path sets it to false.
     */
    private boolean isLoad = false;
    /**
     * Page number sent with each list request; it starts at 1 and is reset to 1 whenever isLoad is
     * cleared.
     */
    private int pageNo = 1;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<InfolistBean.InfoBean> list;
    private double lat, lng;
    private String name="";
    private PopupWindow popupWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shared_news_fragment, null);
        initStat(view);
        init(view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        headTitle.setText(getResources().getString(R.string.sharing_information));
        headLeft.setVisibility(view.INVISIBLE);
        setRightImg(R.drawable.img_fabu);
        progressLinear = view.findViewById(R.id.progress_linear);
        listView = view.findViewById(R.id.home_fragment_listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a page comes back with at least ten items.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        setMyLocationListener(this);
        // Registered here and removed in onDestroy; update reacts only to the LOGIN_SUCCESS tag.
        NoticeObserver.getInstance().addObserver(this);
        list = new ArrayList<>();
        // The fragment is passed as the adapter's INews handler, which is how zan and forward are
        // reached.
        adapter = new InfolistAdapter(context, list,this);
        listView.setAdapter(adapter);

        RxPermissions permissions = new RxPermissions(getActivity());
        // The first getData() happens from getLocationSuccess, or at once if location permission
        // is denied or the fix fails.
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

        // The header's right button is handled by this fragment's onClick.
        headRight.setOnClickListener(this);
    }

    private void getData() {
        // Request id 83 marks this as a list load, so the shared callback routes its result to the
        // list branch; the user id comes from the inherited userBean.
        JsonUtils.infolist(context, userBean.id, pageNo, pageSize, 83, httpCallback);
    }

    /**
     * Handles both list loads (id 83) and like toggles (id 84). param[1] holds the status,
     * param[0] the payload, and param[2] the message shown on other failures.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int id, Object[] param) {
            if (id != 18) {
                progressLinear.setVisibility(View.GONE);
            }
            // Both indicators are stopped on every result, so a pull gesture never stays spinning
            // after a failure.
            listView.stopRefresh();
            listView.stopLoadMore();
            // Status "S" means success and "-1" leads to netError; any other value shows param[2]
            // as a toast.
            String state = (String) param[1];
            // A failed load-more steps the page back, so the next load-more asks for it again.
            if (!state.equals("S") && id == 83 && isLoad) {
                pageNo--;
            }
            if (state.equals("S")) {
                switch (id) {
                    case 83:
                        List<InfolistBean> total = (List<InfolistBean>) param[0];
                        if (TextUtil.isValidate(total)) {
                            InfolistBean bean = total.get(0);
                            if (TextUtil.isValidate(bean.info)) {
                                // For example, 7 items mean this was the last page and load-more
                                // is turned off, while exactly 10 keeps it on.
                                if (bean.info.size() < 10) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                                // A refresh replaces the list; a load-more appends the new page
                                // after the existing items.
                                if (!isLoad) {
                                    list.clear();
                                }
                                list.addAll(bean.info);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page ends paging both for a refresh and for a
                                // load-more.
                                listView.setPullLoadEnable(false);
                                if (isLoad) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                } else {
                                    list.clear();
                                    // bean.info failed the validity check, so it may be empty or
                                    // null; a null list adds nothing.
                                    if (bean.info != null) {
                                        list.addAll(bean.info);
                                    }
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        break;
                        case 84:
                        // Walks the whole list and flips spot for every item whose id matches
                        // newsid, which zan sets before sending the request.
                        for (InfolistBean.InfoBean bean : list) {
                            if (bean.id.equals(newsid)) {
                                // spot is a string flag: "false" becomes "true", and any other
                                // value becomes "false".
                                if(bean.spot.equals("false")){
                                    bean.spot="true";
                                }else {
                                    bean.spot="false";
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                        break;
                }
            } else if (state.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) param[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_right:
                // Reloads the stored user so a login made elsewhere is seen; a missing user or id
                // sends the user to the login screen instead.
                userBean = UserInfoUtil.getUserBean(context);
                if (userBean!=null&&TextUtil.isValidate(userBean.id)) {
                    // Only isAuth 3 may post; any other value shows the identity-verification
                    // prompt.
                    if (userBean.isAuth != 3) {
                        initDelWindow(view);
                    } else {
                        startActivity(new Intent(context, ReleaseNewsActivity.class));
                    }
                }else{
                    ToastUtil.showToast(context,getResources().getString(R.string.no_login),Toast.LENGTH_SHORT);
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
        }
    }


    public void initDelWindow(View view){
        View popView = LayoutInflater.from(context).inflate(R.layout.ts_pop_view, null);
        TextView title = popView.findViewById(R.id.title);
        TextView delOk = popView.findViewById(R.id.del_pop_view_sure);
        TextView delCancel = popView.findViewById(R.id.del_pop_view_cancel);
        LinearLayout cancelLinear = popView.findViewById(R.id.del_pop_view_cancel_linear);
        title.setText("请在'我的->个人信息->身份证'中进行身份认证");
        // A full-screen, focusable window; the background drawable set below lets touches outside
        // dismiss it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        // 设置PopupWindow显示的内容
        popupWindow.setContentView(popView);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];  //获取到当前位置
        view.getLocationOnScreen(location);

        popView.measure(0, 0);
        popView.getMeasuredWidth();
        popView.getMeasuredHeight();

        view.getLocationOnScreen(location);
        // Gravity 0 with offsets 0,0 places the full-screen popup at the top left of the window.
        popupWindow.showAtLocation(view,
                0, 0 ,
                0);

        // 使其聚集
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);

        delOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Closes the prompt first, then opens the ID card screen with request code 101.
                startActivityForResult(new Intent(context, IDCardActivity.class),101);
            }
        });

        delCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void getLocationSuccess(AMapLocation aMapLocation) {
        lat = aMapLocation.getLatitude();
        lng = aMapLocation.getLongitude();
        name = aMapLocation.getCity();
        SysPrintUtil.pt("定位的值为", lat + " " + lng);
        isLoad = false;
        pageNo = 1;
        getData();

    }

    @Override
    public void getLocationFail(AMapLocation aMapLocation) {
        // A failed fix still loads, using the current isLoad and pageNo; before any other load
        // these are false and 1.
        getData();
    }

    @Override
    public <T> void update(String tag, T value) {
        // A login notice carries the new user id as its value; it is written into userBean before
        // page 1 is reloaded, so the request uses it.
        if (tag.equals("LOGIN_SUCCESS")) {
            userBean.id = (String) value;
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
        isLoad = true;
        // pageNo moves forward before the request and is rolled back if the request fails.
        pageNo++;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addObserver in initView, so the singleton stops notifying this fragment
        // after it is destroyed.
        NoticeObserver.getInstance().removeObserver(this);
    }

    /**
     * Id of the item whose like request was sent last; the id-84 result looks the item up by this
     * field, so a second zan before the first returns changes which item the first result flips.
     */
    private String newsid="";

    @Override
    public void zan(String id) {
        newsid=id;
        JsonUtils.spot(context, userBean.id, id, 84, httpCallback);
    }


    @Override
    public void forward(String newsId, String title, String content, List<String> pictures) {
        // Bottom dialog whose share button posts to WeChat Moments and whose cancel button only
        // closes it.
        ScoreDialog dialog = new ScoreDialog(context, R.layout.share_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        dialog.findViewById(R.id.pop_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String urls = "";
                String context1 = "";
                // The first picture, if there is one, becomes the share image; otherwise an empty
                // string is passed.
                if (TextUtil.isValidate(pictures)) {
                    urls = pictures.get(0);
                }
                // context1 is filled here but never passed on; ShareUtil gets content
                // directly.
                if (TextUtil.isValidate(content)) {
                    context1 = content;
                }
                // The share link carries the news id as its query parameter.
                String url = "http://www.share-host.example:8090/share/news.html?id=" + newsId;
                new ShareUtil(context, urls, null, title, content, url).share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        dialog.findViewById(R.id.aty_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_more_style);
    }
}
