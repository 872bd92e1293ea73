/*
 * Shows the agree_apply layout and sets its header title from the agree_apply string; initView
 * runs only after init and initStat.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;

import com.oblania.taskReleaseApp.R;

public class AgreeApplyActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agree_apply_activity);
        init();
        initStat();
        initView();
    }

    private void initView()
    {
        headTitle.setText(getResources().getString(R.string.agree_apply));
    }
}
