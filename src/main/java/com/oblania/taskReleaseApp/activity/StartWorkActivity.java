/*
 * Start-work information screen. It sets its header title and a submit label on the right, and
 * handles only the back button, which closes the screen; initView runs after setContentView, init
 * and initStat.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;

import com.oblania.taskReleaseApp.R;

/**
 * 开工信息界面
 */
public class StartWorkActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_work_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.start_work));
        setRightImg(R.string.submit);
        headLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left:
                finish();
                break;
        }
    }
}
