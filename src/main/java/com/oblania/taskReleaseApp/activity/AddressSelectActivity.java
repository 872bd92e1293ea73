/*
 * Lets the user pick a location to return to the caller: the detailed-address header row, the city
 * header row, or one nearby place from an AMap POI search. Once location permission is granted,
 * the location callback stores the city and coordinates and starts a search. Typing in the search
 * box, pull-to-refresh and load-more all rerun poiSearch with the current keyword and page. The
 * type field records which of the three choices was picked, and the check images and the rows'
 * isClick flags show it. Tapping done returns result 200 with the type and, for a city or place
 * choice, the city and place details.
 */
package com.oblania.taskReleaseApp.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.AddressSelectListAdapter1;
import com.oblania.taskReleaseApp.bean.PoiListBean;
import com.oblania.taskReleaseApp.impl.MyLocationListener;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, MyLocationListener
{
    private TextView detailAddrText;
    private TextView cityText;
    private EditText searchEdit;
    private LinearLayout progressLinear;
    private XListView listView;
    /**
     * Search results are paged starting at 1; refresh and new keywords reset it, load-more
     * increments it and a failed load-more takes it back.
     */
    private int pageNo = 1;
    /**
     * Center of the search circle; both stay 0 until a location arrives, so a search run before
     * then uses 0,0 and an empty city.
     */
    private double latitude, longitude;
    private String city = "";
    private AddressSelectListAdapter1 adapter;
    /**
     * True when the current search is a load-more; it decides whether a failed search rolls pageNo
     * back, and it is passed to the adapter along with the results.
     */
    private boolean isLoad = false;
    /**
     * What is chosen: 0 nothing, 1 the detailed-address header, 2 the city header, 3 a row in the
     * list; the done button reads it to build the result.
     */
    private int type = 0;
    /**
     * Trimmed text from the search box, used as the query keyword; it is empty until the user
     * types.
     */
    private String keyWord = "";
    private ImageView checkImg1, checkImg2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_select_activity);
        init();
        initStat();
        initView();
    }

    private void initView()
    {
        headTitle.setText(getResources().getString(R.string.addr1));
        setRightText(R.string.complete);
        searchEdit = (EditText) findViewById(R.id.address_select_activity_edit);

        // The header holds the two fixed choices and their check images, and it is added to the
        // list so it scrolls with the results.
        View view = mInflater.inflate(R.layout.address_select_head_view, null);
        detailAddrText = (TextView) view.findViewById(R.id.address_select_head_view_text1);
        cityText = (TextView) view.findViewById(R.id.address_select_head_view_text2);
        checkImg1 = (ImageView) view.findViewById(R.id.check_img1);
        checkImg2 = (ImageView) view.findViewById(R.id.check_img2);

        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.address_select_activity_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.addHeaderView(view);
        adapter = new AddressSelectListAdapter1(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list's own top view and the added header come before the rows, and the
                // footers after them; a tap on any of these picks no place.
                if (position < 2 || position - 2 >= adapter.getCount())
                {
                    return;
                }

                List<PoiListBean> list = adapter.getAll();

                // Clears every row and marks only the tapped one, so at most one row has isClick
                // set.
                if (TextUtil.isValidate(list))
                {
                    for (int i = 0; i < list.size(); i++)
                    {
                        list.get(i).isClick = false;
                    }

                    // Subtracts 2 for the list's own top view plus the added header.
                    list.get(position - 2).isClick = true;
                }

                // Hides both header checks, because a list row and a header choice exclude each
                // other.
                checkImg1.setVisibility(View.GONE);
                checkImg2.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

                type = 3;
            }
        });

        // initLocation is called only when the permission result is true; otherwise no location
        // arrives, and a search runs only when the user types or refreshes.
        new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception
                    {
                        if (aBoolean)
                        {
                            initLocation();
                        }
                    }
                });

        // Registers this activity for the getLocationSuccess and getLocationFail callbacks.
        setMyLocationListener(this);

        detailAddrText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);

        //设置监听器
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Each change in the search box starts over from page 1 as a fresh search, not a
                // load-more.
                keyWord = s.toString().trim();
                pageNo = 1;
                isLoad = false;
                poiSearch();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.address_select_head_view_text1://详细地址
                // Choosing a header row clears every list row's mark, so only one choice shows as
                // checked.
                type = 1;
                checkImg1.setVisibility(View.VISIBLE);
                checkImg2.setVisibility(View.GONE);
                List<PoiListBean> list1 = adapter.getAll();

                if (TextUtil.isValidate(list1))
                {
                    for (int i = 0; i < list1.size(); i++)
                    {
                        list1.get(i).isClick = false;
                    }
                }

                adapter.notifyDataSetChanged();
                break;
            case R.id.address_select_head_view_text2://市区
                type = 2;
                checkImg1.setVisibility(View.GONE);
                checkImg2.setVisibility(View.VISIBLE);
                List<PoiListBean> list2 = adapter.getAll();

                if (TextUtil.isValidate(list2))
                {
                    for (int i = 0; i < list2.size(); i++)
                    {
                        list2.get(i).isClick = false;
                    }
                }

                adapter.notifyDataSetChanged();
                break;
            case R.id.head_left://返回
                finish();
                break;
            case R.id.head_right://完成
                Intent intent = new Intent();

                // Builds the result from type; with nothing chosen it shows a toast and the screen
                // stays open.
                if (type == 0)
                {
                    ToastUtil.showToast(context, getResources().getString(R.string.choose_wz), Toast.LENGTH_SHORT);
                } else if (type == 1)
                {
                    intent.putExtra("type", 1);
                    setResult(200, intent);
                    finish();
                } else if (type == 2)
                {
                    intent.putExtra("type", 2);
                    intent.putExtra("city", city);
                    setResult(200, intent);
                    finish();
                } else if (type == 3)
                {
                    // Looks for the marked row; if no row in the adapter is marked, bean stays
                    // null and the toast asks for a choice again.
                    PoiListBean bean = null;
                    List<PoiListBean> list = adapter.getAll();

                    if (TextUtil.isValidate(list))
                    {
                        for (int i = 0; i < list.size(); i++)
                        {
                            PoiListBean b = list.get(i);

                            if (b.isClick)
                            {
                                bean = b;
                            }
                        }
                    }

                    if (bean == null)
                    {
                        ToastUtil.showToast(context, getResources().getString(R.string.choose_wz), Toast.LENGTH_SHORT);
                    } else
                    {
                        intent.putExtra("type", 3);
                        intent.putExtra("city", city);
                        // Coordinates go into the Intent as String extras, not doubles, so the
                        // receiver must read them as strings.
                        intent.putExtra("latitude", "" + bean.location.getLatitude());
                        intent.putExtra("longitude", "" + bean.location.getLongitude());
                        intent.putExtra("name", bean.name);
                        intent.putExtra("address", bean.address);
                        setResult(200, intent);
                        finish();
                    }
                }

                break;
        }
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh reloads page 1 as a fresh search.
        pageNo = 1;
        isLoad = false;
        poiSearch();
    }

    @Override
    public void onLoadMore()
    {
        // Load-more asks for the next page; the search callback steps pageNo back if that page
        // fails.
        pageNo++;
        isLoad = true;
        poiSearch();
    }

    //搜索周边
    private void poiSearch()
    {
        // Pipe-separated POI categories that limit what the search returns.
        String types = "餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        PoiSearch.Query query = new PoiSearch.Query(keyWord, types, city);
        // Ten results per page, with pageNo choosing the page; for example, the second load-more
        // after a refresh asks for page 3.
        query.setPageSize(10);
        query.setPageNum(pageNo);
        PoiSearch poiSearch = new PoiSearch(context, query);
        // Searches within a radius of 1000 around the stored latitude and longitude, in the city
        // set by the last location fix.
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000);
        poiSearch.setBound(bound);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener()
        {
            @Override
            public void onPoiSearched(PoiResult result, int i)
            {
                // Hides the progress row and ends both pull gestures on every reply, whether the
                // search succeeded or not.
                progressLinear.setVisibility(View.GONE);
                listView.stopRefresh();
                listView.stopLoadMore();
                // A failed search brings a null result; it and a null item list are skipped, and
                // then the existing list stays.
                List<PoiItem> list = result == null ? null : result.getPois();

                // A failed load-more asks for the same page next time.
                if (result == null && isLoad)
                {
                    pageNo--;
                }

                if (list != null)
                {
                    // Copies each PoiItem's point, title and snippet into a PoiListBean, the type
                    // that the adapter and the done button work with.
                    List<PoiListBean> tmp = new ArrayList<>();

                    for (int j = 0; j < list.size(); j++)
                    {
                        PoiItem item = list.get(j);
                        PoiListBean b = new PoiListBean();
                        b.location = item.getLatLonPoint();
                        b.name = item.getTitle();
                        b.address = item.getSnippet();
                        tmp.add(b);
                    }

                    // isLoad tells the adapter whether these rows came from a load-more or from a
                    // fresh search.
                    adapter.addList(tmp, isLoad);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i)
            {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void getLocationSuccess(AMapLocation location)
    {
        // Each location fix updates the city and the search center, then reruns the search with
        // the current keyword and page.
        city = location.getCity();
        cityText.setText(city);
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        poiSearch();
    }

    @Override
    public void getLocationFail(AMapLocation aMapLocation)
    {
    }
}
