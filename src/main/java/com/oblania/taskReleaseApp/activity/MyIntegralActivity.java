/*
 * Shows the user's points total and a pull-to-refresh list of point records. initView writes
 * userBean.integral into numText, then getData() requests the records with request code 22.
 * httpCallback hands a non-empty list to MyIntegralListAdapter or shows a no-data toast. The right
 * header text opens WebActivity. The exchange text closes this screen and broadcasts
 * "NOTICE_INTEGRAL_CHANGE" through NoticeObserver.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.MyIntegralListAdapter;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.List;

/**
 * 描述：我的积分
 */
public class MyIntegralActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    private TextView numText, changeText;
    private XListView listView;
    private LinearLayout progressLinear;
    private MyIntegralListAdapter adapter;
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int type, Object[] object) {
            // The progress bar and both list indicators are reset before the status is read, so
            // they stop on success and failure alike.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            String stat = (String) object[1];
            if (stat.equals("S")) {
                List dList = null;
                switch (type) {
                    case 22:
                        dList = (List) object[0];
                        if (TextUtil.isValidate(dList)) {
                            // Passes false as the second argument, the same value
                            // PersonCommentActivity passes when a refresh reloads page 1.
                            adapter.addList(dList, false);
                            adapter.notifyDataSetChanged();
                        } else {
                            // On an empty result the adapter is not called, so a refresh that
                            // returns nothing keeps the earlier records on screen and only shows
                            // the no-data toast; load-more is also switched off.
                            listView.setPullLoadEnable(false);
                            ToastUtil.showToast(context, getResources().getString(R.string.no_data),
                                    Toast.LENGTH_SHORT);
                        }
                        break;

                    default:
                        break;
                }

            } else if (stat.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) object[2],
                        Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_integral_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.my_integral));
        setRightText(R.string.integral_sm);
        numText = (TextView) findViewById(R.id.my_integral_activity_num);
        numText.setText(userBean.integral);
        changeText = (TextView) findViewById(R.id.my_integral_activity_change);
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);

        listView = (XListView) findViewById(R.id.my_integral_activity_listView);
        listView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled; getData sends no page number, so each refresh asks for
        // the same record set.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new MyIntegralListAdapter(context);
        listView.setAdapter(adapter);
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        changeText.setOnClickListener(this);

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;

            case R.id.head_right:
                startActivity(new Intent(context,WebActivity.class));
                break;

            case R.id.my_integral_activity_change:// 兑换
                // finish() does not stop this method, so the notice is still sent. Observers
                // registered with NoticeObserver receive the key with an empty string as payload.
                finish();
                NoticeObserver.getInstance().notifyObservers("NOTICE_INTEGRAL_CHANGE","");
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    private void getData() {
        JsonUtils.integralDetails(context, userBean.id, 22, httpCallback);
    }
}
