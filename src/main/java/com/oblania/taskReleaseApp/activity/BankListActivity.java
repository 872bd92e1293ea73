/*
 * Loads the bank list once when the screen opens and shows it in a ListView through
 * BankListAdapter. A loading dialog is shown before the request with tag 53 and dismissed at the
 * start of every reply. On success, a list that passes isValidate is handed to the adapter. Status
 * "-1" goes to netError, and any other status shows the server message from results[2].
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.adapter.BankListAdapter;
import com.oblania.taskReleaseApp.bean.BankBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.List;

/**
 * Lists the banks; the adapter returns the tapped one with result 200 and extra "BankBean".
 */
public class BankListActivity extends BaseActivity implements View.OnClickListener {
    private BankListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_list_activity);
        init();
        initStat();
        headTitle.setText(getResources().getString(R.string.bank_null));
        adapter = new BankListAdapter(context);
        ((ListView) findViewById(R.id.bank_list_activity_list)).setAdapter(adapter);
        headLeft.setOnClickListener(this);
        LoadDialog.show(context, getResources().getString(R.string.loading));
        JsonUtils.getBankList(context, 53, httpCallback);
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int code, Object[] results) {
            // Dismissed before the status check so every outcome ends the loading, including
            // errors.
            LoadDialog.dismiss(context);
            String status = (String) results[1];
            if (status.equals("S")) {
                List<BankBean> list = (List<BankBean>) results[0];
                // A list that fails isValidate leaves the adapter and the list view unchanged.
                if (TextUtil.isValidate(list)) {
                    adapter.addList(list, false);
                    adapter.notifyDataSetChanged();
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                // The server's message for a failed request sits in results[2].
                ToastUtil.showToast(context, (String) results[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_left) {
            finish();
        }
    }
}
