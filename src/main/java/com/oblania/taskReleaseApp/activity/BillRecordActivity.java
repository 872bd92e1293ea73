/*
 * Shows the user's wallet transaction records in a pull-to-refresh list. onCreate sets the layout,
 * then runs init and initStat from BaseActivity, then initView, which wires the list and fetches
 * the data. Each refresh repeats the same request with code 23, and its reply arrives in
 * httpCallback, which fills the adapter.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.BillRecordListAdapter;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.List;

public class BillRecordActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;
    private BillRecordListAdapter adapter;
    private LinearLayout progressLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_record_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.bill_record));
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.bill_record_activity_listView);
        listView.setPullRefreshEnable(true);
        // Loading more is turned off, so onLoadMore stays empty and only pull-to-refresh triggers
        // a reload.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new BillRecordListAdapter(context);
        listView.setAdapter(adapter);
        headLeft.setOnClickListener(this);

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:  //返回
                finish();
                break;
        }
    }

    private void getData() {
        // 23 is the request code that comes back as what in httpCallback; on success, replies with
        // any other code are ignored.
        JsonUtils.walletDetails(context, userBean.id, 23, httpCallback);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override   //加载
    public void onLoadMore() {
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int what, Object[] object) {
            // Hides the progress bar and ends any refresh or load animation before the status is
            // examined, so the list stops on failure as well.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            // object[1] holds the status: "S" for success, "-1" for a network problem, and
            // anything else comes with a message in object[2].
            String status = (String) object[1];
            if (status.equals("S")) {
                if (what == 23) {
                    List list = (List) object[0];
                    if (TextUtil.isValidate(list)) {
                        adapter.addList(list, false);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty or invalid list shows a no-data toast and leaves the adapter as
                        // it was.
                        listView.setPullLoadEnable(false);
                        ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                    }
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                String message = (String) object[2];
                ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
            }
        }
    };
}
