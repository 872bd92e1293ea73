/*
 * Shows the commission balance and its record list, with pull-to-refresh and a header button that
 * opens WithdrawActivity. getData requests the records under tag 62. The callback hides the
 * progress view, stops the refresh animation, writes the first item's money into numText, and
 * feeds that item's List to the adapter. When the withdrawal screen returns result 200 for request
 * 101, the data is fetched again.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.BrokerageRecordListAdapter;
import com.oblania.taskReleaseApp.bean.PromoteMoneyListBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.List;

/**
 * 佣金记录
 */
public class BrokerageRecordActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {

    private TextView numText;
    private XListView listView;
    private BrokerageRecordListAdapter adapter;
    private LinearLayout progressLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brokerage_record_activity);
        init();
        initStat();
        initView();

    }

    private void initView() {
        //标题
        headTitle.setText(getResources().getString(R.string.brokerage_record));
        //右边文字
        setRightText(R.string.tx);
        //佣金
        numText = (TextView) findViewById(R.id.brokerage_record_activity_pri);

        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        //列表
        listView = (XListView) findViewById(R.id.brokerage_record_activity_listView);
        listView.setPullRefreshEnable(true);
        // Load-more is off, which matches the empty onLoadMore; only pull-to-refresh reloads.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new BrokerageRecordListAdapter(context);
        listView.setAdapter(adapter);

        //点击事件
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        //获取数据
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left://返回
                finish();
                break;
            case R.id.head_right://提现
                // The balance text currently on screen is passed as the "balance" extra, along
                // with flag 1. Request code 101 is what onActivityResult checks for.
                startActivityForResult(new Intent(context, WithdrawActivity.class)
                        .putExtra("flag", 1).putExtra("balance", numText.getText().toString()), 101);
                break;

        }
    }


    //获取数据
    private void getData() {
        // Every call uses the same user id and fixed arguments, so a refresh repeats exactly the
        // first request.
        JsonUtils.promoteMoney(context, userBean.id, null, 1, "100", 62, httpCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair 101/200 reloads. Any other result, such as backing out of the withdrawal
        // screen, leaves the shown data as it is.
        if (requestCode == 101 && resultCode == 200) getData();
        super.onActivityResult(requestCode, resultCode, data);
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int what, Object[] object) {
            // These two steps come before the status check, so the spinner and the refresh
            // animation are cleared on success, on network error and on server error alike.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            String status = (String) object[1];
            if (status.equals("S")) {
                List<PromoteMoneyListBean> list = (List<PromoteMoneyListBean>) object[0];
                if (TextUtil.isValidate(list)) {
                    // Only the first element of the response is read. Its money fills the balance,
                    // and its List is handed to the adapter, but only when the list passes
                    // TextUtil.isValidate.
                    numText.setText(list.get(0).money);
                    adapter.addList(list.get(0).List);
                    adapter.notifyDataSetChanged();
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) object[2], Toast.LENGTH_SHORT);
            }
        }
    };


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {

    }

}
