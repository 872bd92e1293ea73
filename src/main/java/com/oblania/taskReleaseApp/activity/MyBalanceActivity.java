/*
 * Shows the signed-in user's balance and links to the bill record and withdrawal screens. initView
 * shows a loading dialog and requests the user's details with request code 29. The shared
 * httpCallback dismisses the dialog, replaces the inherited userBean with the first returned
 * record and writes its balance into priText. Tapping the withdraw text starts WithdrawActivity
 * with that balance under request code 101. When it returns result code 200, onActivityResult
 * sends the same request-29 fetch so the shown balance is refreshed.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.List;

/**
 * 描述：我的余额
 */
public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {

    private TextView priText,txText; // 余额，提现
    /**
     * Responses arrive as an array. Index 1 holds a status string, index 0 the payload list, and
     * index 2 a message that is shown when the status is neither "S" nor "-1". A status of "-1" is
     * routed to netError().
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int type, Object[] object) {
            String stat = (String) object[1];
            // Dismissed before the status is checked, so the loading dialog closes on success,
            // network error and server error alike.
            LoadDialog.dismiss(context);
            if (stat.equals("S")) {
                List<UserBean> dList = null;
                switch (type) {
                    case 29:
                        dList = (List<UserBean>) object[0];
                        if (TextUtil.isValidate(dList)) {
                            // Replacing the inherited userBean means the next withdraw tap passes
                            // the freshly fetched balance. For example, a returned balance of
                            // 88.00 shows as ￥88.00 and is also the value WithdrawActivity
                            // receives.
                            userBean = dList.get(0);
                            priText.setText("￥" + userBean.balance);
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
        setContentView(R.layout.my_balance_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.my_balance));
        setRightText(getResources().getString(R.string.ls_mx));
        priText = (TextView) findViewById(R.id.my_balance_activity_pri);
        txText = (TextView) findViewById(R.id.my_balance_activity_tx);
        headLeft.setOnClickListener(this);
        txText.setOnClickListener(this);
        headRight.setOnClickListener(this);
        LoadDialog.show(context,getResources().getString(R.string.loading));
        JsonUtils.getDetails(context,userBean.id,29,httpCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;

            case R.id.head_right:
                startActivity(new Intent(context,BillRecordActivity.class));
                break;

            case R.id.my_balance_activity_tx:// 提现
                Intent intent = new Intent(context,WithdrawActivity.class);
                intent.putExtra("balance",userBean.balance);
                startActivityForResult(intent,101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == 200) {
            JsonUtils.getDetails(context,userBean.id,29,httpCallback);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
