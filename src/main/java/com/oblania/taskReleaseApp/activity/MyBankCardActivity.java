/*
 * Lists the user's bank cards in a pull-to-refresh list and opens AddBankCardActivity to add one.
 * initView reads an int "flag" extra (0 when absent), hands it to MyBankCardListAdapter, and calls
 * getData(), which requests the card list with request code 52. Pull-to-refresh calls getData()
 * again. httpCallback stops both list animations and puts the returned list into the adapter.
 * Returning from AddBankCardActivity with result code 200 under request code 101 triggers another
 * getData(), so a newly added card appears.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.MyBankCardListAdapter;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.XListView;

import java.util.List;

/**
 * 描述：我的银行卡
 */
public class MyBankCardActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener{

    private XListView listView;
    private LinearLayout progressLinear;
    private MyBankCardListAdapter adapter;
    /**
     * Read from the launching intent in initView and passed only to the adapter's constructor, so
     * it must be set before the adapter is created.
     */
    private int flag  = 0;
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int type, Object[] object) {
            // The progress bar is hidden for every response type except 18; the card-list request
            // uses 52, so its response hides it.
            if(type != 18) {
                progressLinear.setVisibility(View.GONE);
            }
            // Both the refresh and load-more indicators are stopped on any outcome, so a failed
            // request does not leave the list spinning.
            listView.stopRefresh();
            listView.stopLoadMore();
            String stat = (String) object[1];
            if (stat.equals("S")) {
                List dList = null;
                switch (type) {
                    case 52: // 获取银行卡列表
                        dList = (List) object[0];
                        if (TextUtil.isValidate(dList)) {
                            adapter.addList(dList, false);
                            adapter.notifyDataSetChanged();
                        } else {
                            // The empty branch still hands dList to the adapter with the same
                            // false argument and redraws, and it also keeps load-more switched
                            // off.
                            listView.setPullLoadEnable(false);
                            adapter.addList(dList, false);
                            adapter.notifyDataSetChanged();
                        }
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
        setContentView(R.layout.my_bank_card_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            flag = getIntent().getIntExtra("flag", 0);
        }

        headTitle.setText(getResources().getString(R.string.my_bank_card));
        setRightImg(R.drawable.add_img1);
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);

        listView = (XListView) findViewById(R.id.home_fragment_listView);
        listView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled; getData sends no page number, so each request asks for
        // the whole card list.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new MyBankCardListAdapter(context, flag);
        listView.setAdapter(adapter);
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;

            case R.id.head_right: // 添加银行卡
                startActivityForResult(new Intent(context, AddBankCardActivity.class),101);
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
        JsonUtils.getCardList(context, userBean.id, 52, httpCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == 200) getData();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
