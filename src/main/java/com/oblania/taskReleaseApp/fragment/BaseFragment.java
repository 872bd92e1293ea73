/*
 * Base for the app's fragments: onCreate caches the context, inflater, screen size and stored
 * user, init wires a shared header bar, and helpers cover unit conversion, view measuring,
 * navigation, ID-number checks, network error toasts and showing text in a WebView.
 * setUserVisibleHint tracks visibility, calling onVisible, and through it lazyLoad, when the hint
 * is true and onInvisible otherwise; subclasses override lazyLoad to fetch data. initLocation
 * requests a location once and its listener forwards the result to the MyLocationListener set by
 * setMyLocationListener. The header setters need init to have run first, because they dereference
 * the views it finds.
 */
package com.oblania.taskReleaseApp.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.ScreenSize;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.MyLocationListener;
import com.oblania.taskReleaseApp.util.NetworkCheckUtil;
import com.oblania.taskReleaseApp.util.ScreenSizeUtil;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener without defining onClick, so each concrete subclass must supply
 * it.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the host activity in onCreate and null before that, so the unit helpers and netError
     * must not run earlier.
     */
    public Context context;

    protected LayoutInflater mInflater; // 获取系统LayoutInflater的类

    public LinearLayout headLeft, headRight;// 头部返回键, 右侧按钮
    public TextView headTitle, headRightText, headLeftText;// 标题, 右侧按钮, 左侧按钮
    public ImageView headRightImg;
    private ImageView headLeftImg;

    public View headStat;

    public ScreenSize screenSize;

    public UserBean userBean;

    protected boolean isFirst = true;

    protected ArrayList<String> testList = new ArrayList<>();
    protected ArrayList<String> testList3 = new ArrayList<>();

    public int getStatusBarHeight() {// 获取状态栏高度
        int identifier = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, in which case the height falls
        // back to 0.
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set first, since the user, inflater and screen size lookups below all
        // use it.
        context = getActivity();
        userBean = UserInfoUtil.getUserBean(context);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenSize = ScreenSizeUtil.getScreenSize(context);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the fragment ready for prepareFetchData, which does nothing until this is true.
        isViewInitiated = true;

    }

    /**
     * headLeftImg is private and found only in init, so calling this before init throws
     * NullPointerException; unlike setRightImg it leaves the visibility of the headLeft container
     * as it is.
     */
    public void setLeftImg(int img) {
        headLeftImg.setVisibility(View.VISIBLE);
        headLeftText.setVisibility(View.GONE);
        headLeftImg.setBackgroundResource(img);
    }

    /**
     * Shows the right container and its image and hides the text; the setRightText overloads do
     * the reverse.
     */
    public void setRightImg(int img) {
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.VISIBLE);
        headRightText.setVisibility(View.GONE);
        headRightImg.setBackgroundResource(img);
    }

    /**
     * Resolves the string resource, then updates the views the same way as the String overload.
     */
    public void setRightText(int resId) {
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setVisibility(View.VISIBLE);
        headRightText.setText(getResources().getString(resId));
    }
    public void setRightText(String text) {
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setVisibility(View.VISIBLE);
        headRightText.setText(text);
    }

    /**
     * Mirrors getUserVisibleHint after each setUserVisibleHint call; subclasses test it before
     * loading.
     */
    protected boolean isVisible;
    /**
     * 在这里实现Fragment数据的缓加载.
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint the superclass has just stored, so this branch follows
        // isVisibleToUser.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
        // Only prepareFetchData reads this private flag, and it runs after this assignment.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Runs each time the fragment becomes visible, but prepareFetchData acts only once
            // onActivityCreated has run.
            prepareFetchData();
        }

    }

    /**
     * Default visibility hook; it delegates to lazyLoad, which is empty here.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void lazyLoad(){}

    protected void onInvisible() {}

    /**
     * Finds the shared header views in the given layout; if an id is missing, findViewById returns
     * null and the matching header setter fails later.
     */
    public void init(View layout) {

        headLeft = (LinearLayout) layout.findViewById(R.id.head_left);
        headLeftImg = (ImageView) layout.findViewById(R.id.head_left_img);
        headLeftText = (TextView) layout.findViewById(R.id.head_left_text);
        headTitle = (TextView) layout.findViewById(R.id.head_title);
        headRight = (LinearLayout) layout.findViewById(R.id.head_right);
        headRightText = (TextView) layout.findViewById(R.id.head_right_text);
        headRightImg = (ImageView) layout.findViewById(R.id.head_right_img);
    }

    /**
     * Adds a translucent status bar on API 19 and up and does nothing below; initStat pads the
     * header by the status bar height to match.
     */
    @TargetApi(19)
    public void setImmerseLayout() {
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void initStat(View layout) {

        // Same API 19 check as setImmerseLayout; head_stat_view must sit in a LinearLayout, since
        // its params are cast to LinearLayout.LayoutParams.
        if (Build.VERSION.SDK_INT >= 19) {
            headStat = layout.findViewById(R.id.head_stat_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headStat
                    .getLayoutParams();
            layoutParams.height = getStatusBarHeight();
            headStat.setLayoutParams(layoutParams);
        }
    }

    //当前fragment是否可见
    private boolean isVisibleToUser = false;

    //当前fragment是否初始化完成
    private boolean isViewInitiated = false;

    //当前fragment数据是否被初始化了数据
    private boolean isDataInitiated = false;

    protected void prepareFetchData() {
        prepareFetchData(false);
    }

    /**
     * Sets isDataInitiated only when the fragment is visible and its activity is created;
     * forceUpdate true lets the condition hold even when data was already marked initiated.
     */
    protected void prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            isDataInitiated = true;
        }
    }

    /**
     * Adds the measured height of every adapter row, each built fresh with a null convertView,
     * plus one divider per gap. Example: 3 rows of 40px with a 2px divider give 120 + 2 * 2 = 124.
     */
    public int getTotalHeightofListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        int totalHeight = 0;
        View mView = null;
        if (mAdapter == null) {
            // No adapter means no rows, so the height is 0.
            return 0;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mView = mAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
            Log.w("HEIGHT" + i, String.valueOf(totalHeight));
        }
        // Math.max keeps an empty adapter from adding a negative divider total.
        totalHeight += listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1);
        return totalHeight;
    }

    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * Extras are put on the intent only when a bundle is given; getActivity must be non-null here,
     * so call this only while attached.
     */
    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivity(String action) {
        startActivity(action, null);
    }

    /**
     * Builds an implicit intent from the action string; startActivity throws
     * ActivityNotFoundException if nothing handles the action.
     */
    protected void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Receives location results; while it is null, a success is only logged and a failure is
     * logged only when the location is non-null.
     */
    private MyLocationListener myLocationListener;
    /**
     * Created on the first initLocation call; its null check makes later calls do nothing.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;


    /**
     * 验证身份证有效性
     *
     * @param idNo
     * @return
     */
    public boolean personIdValidation(String idNo) {
        // Accepts 15 or 18 digits, or 17 digits plus an x or X. A null idNo throws.
        String regex1 = "[0-9]{17}[xX]";
        // String.matches tests the whole string: 17 digits followed by X pass here, while 16
        // digits, or any surrounding space, fail all three patterns.
        if (idNo.matches(regex1)) {
            return true;
        }
        String regex2 = "[0-9]{15}";
        if (idNo.matches(regex2)) {
            return true;
        }
        String regex3 = "[0-9]{18}";
        if (idNo.matches(regex3)) {
            return true;
        }
        return false;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28px.
     */
    public int dp2px(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Same rounding as dp2px but with scaledDensity, so the user's font scale is included.
     */
    public int sp2px(int sp) {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * density + 0.5f);
    }

    /**
     * Inverse of sp2px with the same rounding: 42px at scaledDensity 3 gives 14 + 0.5, truncated
     * to 14sp.
     */
    public int px2sp(float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 返回View的高度
     *
     * @param view
     * @return
     */
    public int getViewHeight(View view) {
        // Both specs are UNSPECIFIED, so the height is the view's natural size, ignoring its
        // parent's limits; the call also replaces the view's last measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * 返回View的宽度
     *
     * @param view
     * @return
     */
    public int getViewWidth(View view) {
        // Same unconstrained measurement as getViewHeight, returning the width.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 定位结果回调
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // An error code of 0 marks success; a null location or any other code goes to the
            // failure branch.
            if (location != null && location.getErrorCode() == 0) {
                //解析定位结果
                SysPrintUtil.pt("定位成功", location.getLatitude() + "," + location.getLongitude());

                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());

                if (myLocationListener != null) {
                    myLocationListener.getLocationSuccess(location);
                }
            } else {
                // The listener receives the location as given, which may be null on this path.
                if (myLocationListener != null) {
                    myLocationListener.getLocationFail(location);
                }
                if (location != null) {
                    Log.e("AmapErr", "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
                }

            }
        }
    };

    /**
     * Acts only while the client is null, so later calls neither restart nor reconfigure it.
     */
    public void initLocation() {
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(getActivity());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(locationListener);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //单次定位
            mLocationOption.setOnceLocation(true);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * Results that arrive before this is set are only logged.
     */
    public void setMyLocationListener(MyLocationListener myLocationListener) {
        this.myLocationListener = myLocationListener;
    }

    /**
     * Returns true without any check; netError tests the connection itself through
     * NetworkCheckUtil.
     */
    public boolean checkNetWorkAvailable() {
        return true;
    }

    /**
     * Picks the message by connectivity: with no connection it shows network_error, otherwise the
     * failure is reported as data_error.
     */
    public void netError() {
        if (!NetworkCheckUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Wraps the message in a fixed HTML page inside a pre element with wrapping styles and loads
     * it with a placeholder base URL; the message is not escaped, so markup in it is read as HTML.
     */
    public void setInfoDataShow(WebView mWebView, String htmlMessage) {
        try {
            mWebView.loadDataWithBaseURL("fake://not/needed", "<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style type=\"text/css\">img{ width:95%} pre{word-break:break-all; /*支持IE，chrome，FF不支持*/\n" +
                    "word-wrap:break-word;/*支持IE，chrome，FF*/white-space: pre-wrap;word-wrap: break-word;}\n" +
                    "</style><STYLE TYPE=\"text/css\"> BODY {margin: 3px 0px 0px 0px;font-size:16px;} </STYLE><BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body bgcolor=\"#ffffff\" line-height:150%><pre>" + new String(htmlMessage.getBytes("utf-8")) + "</pre></body></html>", "text/html", "utf-8", "");
        } catch (Exception e) {
            // A null message reaches here as a NullPointerException, before loadDataWithBaseURL
            // runs, so the WebView keeps its old content.
            e.printStackTrace();
        }
    }
}
