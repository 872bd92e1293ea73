/*
 * Sends a settlement request from the arbitration form, reusing its text input, image upload and
 * reply handling.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;

import com.oblania.taskReleaseApp.util.JsonUtils;

/**
 * 申请结算：与提交仲裁同一界面，提交结算申请
 */
public class ApplyJsActivity extends ArbitramentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which sets its own title first.
        headTitle.setText("申请结算");
    }

    @Override
    protected void submit() {
        JsonUtils.isSettlement(context, userBean.id, id, content, upUrls, 50, httpCallback);
    }
}
