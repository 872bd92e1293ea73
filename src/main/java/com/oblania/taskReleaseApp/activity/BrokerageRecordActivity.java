package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.BrokerageRecordListAdapter;
import com.oblania.taskReleaseApp.view.XListView;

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
        numText.setText(userBean.integral);

        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        //列表
        listView = (XListView) findViewById(R.id.brokerage_record_activity_listView);
        listView.setPullRefreshEnable(true);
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
                startActivity(new Intent(context, WithdrawActivity.class));
                break;

        }
    }


    //获取数据
    private void getData() {
    }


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
