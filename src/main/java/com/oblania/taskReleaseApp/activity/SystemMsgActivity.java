/*
 * Shows the user's system notices in a pull-to-refresh list that loads one page at a time. Refresh
 * asks for page 1 with isLoad false, and load-more asks for the next page with isLoad true. Both
 * go through getData, whose single callback (flag 46) passes each page and that flag to the
 * adapter. Load-more is enabled only after a full page arrives, and a failed load-more steps
 * pageNo back.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.SystemMsgAdapter;
import com.oblania.taskReleaseApp.bean.SysNoticeBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.List;

public class SystemMsgActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;

    private SystemMsgAdapter adapter;

    /**
     * Kept as a string for the request and parsed to an int when a page's size is checked.
     */
    private String pageSize = "10";

    /**
     * True while the latest request is a load-more; it is passed to the adapter with each page and
     * decides whether a failure rolls pageNo back.
     */
    private boolean isLoad = false;

    private LinearLayout progressLinear;

    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_msg_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.system_msg));

        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);

        listView = (XListView) findViewById(R.id.system_msg_activity_listView);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled and is turned on only once a page comes back full.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        adapter = new SystemMsgAdapter(context);
        listView.setAdapter(adapter);

        headLeft.setOnClickListener(this);

        // Loads page 1 on open; the progress view stays visible until this first response arrives.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }

    public void onRefresh() {
        isLoad = false;
        pageNo = 1;
        getData();
    }

    public void onLoadMore() {
        isLoad = true;
        // pageNo is incremented before the response; a failed load-more steps it back, so the
        // next attempt requests the same page again.
        pageNo++;
        getData();
    }

    private void getData() {
        // Sends the current pageNo under flag 46; how the response is applied depends on isLoad as
        // set by the caller.
        JsonUtils.sysNotice(context, userBean.id, pageNo, pageSize, 46, httpCallback);
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int flag, Object[] objs) {
            // Both list spinners and the progress view are stopped on every response, whether it
            // succeeded or not.
            listView.stopRefresh();
            listView.stopLoadMore();
            progressLinear.setVisibility(View.GONE);
            String code = (String) objs[1];
            // For example, a failed load of page 3 sets pageNo back to 2.
            if (isLoad && !code.equals("S")) {
                pageNo--;
            }
            if (code.equals("S")) {
                switch (flag) {
                    case 46:
                        List<SysNoticeBean> beans = (List<SysNoticeBean>) objs[0];
                        if (TextUtil.isValidate(beans)) {
                            SysNoticeBean bean = beans.get(0);
                            if (TextUtil.isValidate(bean.sysNotice)) {
                                // A full page means more may follow: with pageSize 10, ten items
                                // enable load-more and seven disable it.
                                if (bean.sysNotice.size() < Integer.parseInt(pageSize))
                                    listView.setPullLoadEnable(false);
                                else
                                    listView.setPullLoadEnable(true);
                                adapter.addList(bean.sysNotice, isLoad);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page ends paging; on load-more only a toast appears,
                                // while on refresh the empty result still goes to the adapter with
                                // isLoad false before the no-data toast.
                                listView.setPullLoadEnable(false);
                                if (isLoad) {
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                } else {
                                    adapter.addList(bean.sysNotice, isLoad);
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                                }
                            }

                        }
                        break;

                }
            } else if (code.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }
        }
    };
}
