/*
 * Shows an AMap map either to view a received location message or to pick a place and send it as a
 * location message through RongIM. View mode is chosen by a "location" intent extra: the camera is
 * placed on the message's point with a marker, and the place list is hidden. In pick mode, a
 * location fix reaches getLocationSuccess, which centres the map and starts a reverse geocode.
 * Every later camera stop does the same, and each formatted address is fed to a keyword place
 * search whose results fill the list. Typing in the header box runs a forward geocode whose
 * callback searches places by the typed text, and tapping a list entry sends that place to
 * mTargetId and closes the screen.
 */
package com.oblania.taskReleaseApp.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.AddressSelectListAdapter;
import com.oblania.taskReleaseApp.impl.MyLocationListener;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ueueo.log.UELog;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图
 */

public class MapActivity extends BaseActivity
        implements View.OnClickListener ,MyLocationListener{

    private MapView mMapView;
    private UiSettings mUiSettings;
    private LatLng mCenterLatLng;
    private AMap aMap;

    /**
     * Holds the places from the last search started at a map centre, not from typed text. It
     * starts empty and is replaced by each such result list rather than filled in place.
     */
    private List<PoiItem> poiList = new ArrayList<PoiItem>();
    /**
     * Backs the list view; a tap reads adapter.getAll() by position, so the tapped entry comes
     * from whichever search filled the adapter last.
     */
    private AddressSelectListAdapter adapter;
    private EditText addrEdit;
    private ProgressBar progressBar;
    private String city = "";
    /**
     * Trimmed text of the search box, updated on each edit. poiSearch compares its keyword with it
     * to tell typed searches from centre searches, and onGeocodeSearched reads it when its answer
     * arrives.
     */
    private String searchText = "";
    private double latitude;
    private double longitude;
    /**
     * Shared by the forward geocode from the search box and the reverse geocodes from the location
     * fix and camera moves; one listener handles both kinds of answer.
     */
    private GeocodeSearch geocoderSearch;
    private TextView cityChangeBtn;

    private ListView listView;

    //发送消息到融云的targetId
    private String mTargetId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        mMapView = (MapView) findViewById(R.id.mapView);//获取地图控件引用
        mMapView.onCreate(savedInstanceState);//必须要写
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        //控件相关的设置
        mUiSettings = aMap.getUiSettings();
        //隐藏缩放控件
        mUiSettings.setZoomControlsEnabled(false);
        //设置不允许旋转地图
        mUiSettings.setRotateGesturesEnabled(false);
        //设置不允许俯视地图
        mUiSettings.setTiltGesturesEnabled(false);
        initStat();
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.map_activity_listView);

        if (getIntent()!=null){
            // getStringExtra gives null when the extra is absent, so mTargetId can end up null
            // rather than the empty default.
            mTargetId = getIntent().getStringExtra("mTargetId");

            // View mode depends only on whether the "location" extra is present, not on its
            // content; getLocationSuccess checks the same extra.
            if (getIntent().hasExtra("location")){
                LocationMessage locationMessage = getIntent().getParcelableExtra("location");
                //查看位置消息
                listView.setVisibility(View.GONE);
                // The camera moves to the shown location; getLocationSuccess leaves it there.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(locationMessage.getLat(), locationMessage.getLng()))// 设置中心点
                        .zoom(18)// 设置地图缩放级别
                        .bearing(0)// 设置当前的手机移动方向
                        .tilt(30).build();// 设置地图俯仰角 0 到  30 度
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // The marker's title is the message's place text and its snippet is "lat,lng", for
                // example 31.2,121.4.
                aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(new LatLng(locationMessage.getLat(), locationMessage.getLng()))
                        .title(locationMessage.getPoi())
                        .snippet(locationMessage.getLat()+","+locationMessage.getLng())
                        .draggable(false));
            }
        }


        // requestEach emits one Permission per requested name, so with both granted initLocation
        // is called twice. A denial that still allows a rationale closes the screen; a denial
        // without one leaves the screen open without location.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    UELog.v("权限1");
                    initLocation();
                } else if (permission.shouldShowRequestPermissionRationale) {
                    UELog.v("权限2");
                    finish();
                }
            }
        });

        geocoderSearch = new GeocodeSearch(context);

        headLeft = (LinearLayout) findViewById(R.id.head_left);
        addrEdit = (EditText) findViewById(R.id.head_title_edit);
        progressBar = (ProgressBar) findViewById(R.id.head_progress);
        adapter = new AddressSelectListAdapter(context);
        listView.setAdapter(adapter);

        headLeft.setOnClickListener(this);
        // Registers this activity for the location callbacks; getLocationFail is empty, so a
        // failed fix leaves the map unmoved and starts no centre search.
        setMyLocationListener(this);

        //搜索框文本改变
        addrEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //获取文本框输入信息
                searchText = s.toString().trim();
                // Empty or whitespace-only input skips the geocode request and restores whatever
                // poiList holds: the places of the last search around the map centre.
                if (!searchText.equals("")) {
                    progressBar.setVisibility(View.VISIBLE);
                    // A non-empty query shows the header spinner and starts a forward geocode with
                    // an empty city code; its callback hides the spinner and runs the place search
                    // on the text.
                    getAddress(2, searchText,"");
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (poiList != null) {
                        adapter.addList(poiList, false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View source,
                                    int position, long id) {
                // position indexes adapter.getAll(), which holds the result list added last,
                // whether it came from a typed search or a centre search.
                PoiItem poi = adapter.getAll().get(position);
                //发送位置信息
                LocationMessage lm = LocationMessage.obtain(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude(), poi.getSnippet(), getMapUrl(poi.getLatLonPoint().getLatitude(),poi.getLatLonPoint().getLongitude()));
                // The message goes to mTargetId as a private conversation. The LocationMessage
                // carries the place's snippet as its text and a static map image built by
                // getMapUrl.
                Message myMessage = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, lm);

                // Sending is asynchronous and every callback is empty, so the outcome of the send
                // is not shown on this screen.
                RongIM.getInstance().sendLocationMessage(myMessage, null, null, new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        //消息成功
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        //消息失败
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                    }

                    @Override
                    public void onCanceled(Message message) {
                    }
                });
                // The screen closes right after the send starts, without waiting for onSuccess or
                // onError.
                finish();
            }
        });

        geocoderSearch = new GeocodeSearch(this);
        //地址定位监听
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            //逆地理编码监听
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                //回调信息
                SysPrintUtil.pt("反编译的CODE===", i + "");

                // A place search follows only when the result code is 1000 and there is a
                // formatted address; any other answer leaves the list and the spinner as they are.
                if (i == 1000) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                            && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {


                        String addr = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        SysPrintUtil.pt("定位的地址为", addr + "");
                        // The whole formatted address is the keyword. Unless it happens to equal
                        // searchText, onPoiSearched stores its results in poiList.
                        poiSearch(addr);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            //地理编码
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                //回调信息
                SysPrintUtil.pt("反编译的CODE", i + "");

                // The geocoded coordinates are only logged. The list is refreshed by a keyword
                // search on the typed text, not by the resolved position, whether or not the text
                // resolves.
                if (i == 1000) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                            && !geocodeResult.getGeocodeAddressList().isEmpty()) {
                        // Only the first geocode match is read.
                        double latitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();// 纬度
                        double longitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();// 经度

                        SysPrintUtil.pt("反编译的地址为", geocodeResult.getGeocodeAddressList().get(0).getDistrict() + "");
                        SysPrintUtil.pt("反编译地址纬度", latitude + "");
                        SysPrintUtil.pt("反编译地址经度", longitude + "");
                    }
                }
                progressBar.setVisibility(View.GONE);
                // searchText is read when the answer arrives, so after further typing the latest
                // text is searched. Because the keyword equals searchText, poiSearch treats it as
                // a typed search and does not store it.
                poiSearch(searchText);
            }
        });

    }

    private Uri getMapUrl(double latitude, double longitude){
        // The static map URL puts longitude before latitude. For example, lat 31.2 and lng 121.4
        // give location=121.4,31.2 and a marker labelled A at the same point, at zoom 17 and scale
        // 2 in a 150*150 image.
        String url = "http://restapi.amap.com/v3/staticmap?location="+longitude+","+latitude+"&zoom=17&scale=2&size=150*150&markers=mid,,A:"+longitude+","+latitude;
        System.out.println("getMapUrl"+url);
        // The key is appended after the log line, so the printed URL does not contain it.
        url += "&key=YOUR_AMAP_KEY";
        return Uri.parse(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 通过名称或id来获取 纬度 经度
     * type 1 id 2名称
     *
     * @param type
     * @param strName
     * @param cityCode
     */
    public void getAddress(int type, String strName, String cityCode) {
        // The text watcher calls this with type 2 and an empty cityCode.
        GeocodeQuery query = new GeocodeQuery(strName, cityCode);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        // Type 1 ignores strName and cityCode and passes no query to the reverse geocode; any
        // other type sends the forward geocode built above.
        if (type == 1) {
            geocoderSearch.getFromLocationAsyn(null);// 异步逆地理编码请求
        } else {
            geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
        }
    }

    private void poiSearch(String keyword) {
        // The filter is a fixed list of category names joined by '|', and the empty third argument
        // gives no city.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", "");
        // Asks for ten places per page and only for page 1.
        query.setPageSize(10);//分页数量
        query.setPageNum(1);//查询第一页



        // A new PoiSearch is made for each call and answers asynchronously, so overlapping
        // searches can finish in any order and the last answer to arrive fills the list.
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {

                // A failed search brings a null result, which leaves the list as it is.
                if (poiResult == null) {
                    return;
                }
                ArrayList<PoiItem> poiItems = poiResult.getPois();
                // Places around the map centre, not those for the typed text, are the ones that
                // clearing the search box brings back.
                if (!keyword.equals(searchText)) {
                    // For example, a centre search on a formatted street address stores its items,
                    // while a search for the typed text "park", equal to searchText, does not.
                    poiList = poiItems;
                }
                // Every non-null answer is shown, whether it came from a typed search or a centre
                // search.
                adapter.addList(poiItems, false);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onPoiItemSearched(PoiItem item, int resultCode) {

            }
        });

        poiSearch.searchPOIAsyn();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void getLocationSuccess(AMapLocation aMapLocation) {
        // A received location is only shown; the user's own position does not move the camera
        // off it.
        if (getIntent().hasExtra("location")) {
            return;
        }
        // The fix is shown at zoom 16 with no tilt or bearing.
        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // 改变地图当前显示的区域
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0));
        aMap.moveCamera(cameraUpdate);// 移动地图
        // The camera listener is attached only after a first fix, so moving the map before then
        // starts no search.
        aMap.setOnCameraChangeListener(onCameraChangeListener);

        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // 200 is the reverse-geocode radius around the fix, and GeocodeSearch.AMAP selects the
        // AMap coordinate type.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 逆地理编码查询的异步函数

    }

    @Override
    public void getLocationFail(AMapLocation aMapLocation) {

    }

    /**
     * Reverse-geocodes the centre after each camera stop, which leads through onRegeocodeSearched
     * to a new centre-based place list.
     */
    private AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {

            SysPrintUtil.pt("中心点的位置为", cameraPosition.target + "===" + cameraPosition.describeContents());
            double latitude = cameraPosition.target.latitude;
            double longitude = cameraPosition.target.longitude;

            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);// 逆地理编码查询的异步函数
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }
    };
}
