/*
 * Shows one message's title, time and content from intent extras and reports the message as read
 * to the server. The "flag" extra picks the request: 1 sends readSysnotice with mark 72, 2 sends
 * readNotice with mark 71, and any other value sends nothing. httpCallback closes the LoadDialog
 * for those answers and shows nothing from them.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.List;

/**
 * 用途：消息详情
 */
public class MsgDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText,timeText,cotentText;
    private String title = "", time = "", content = "";
    private int flag = 0; //1为系统消息详情 2为通知详情
    /**
     * Message id sent with the read request; getStringExtra gives null if it is absent.
     */
    private String id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_details_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent()!= null){
            id = getIntent().getStringExtra("id");
           flag = getIntent().getIntExtra("flag",0);
           title = getIntent().getStringExtra("title");
           time = getIntent().getStringExtra("time");
           content = getIntent().getStringExtra("content");
        }
        headTitle.setText(getResources().getString(R.string.msg_details));
        titleText = (TextView) findViewById(R.id.msg_details_activity_title);
        timeText = (TextView) findViewById(R.id.msg_details_activity_time);
        cotentText = (TextView) findViewById(R.id.msg_details_activity_content);
        // Missing text extras arrive as null, and TextView shows null as empty text.
        titleText.setText(title);
        timeText.setText(time);
        cotentText.setText(content);
        headLeft.setOnClickListener(this);
        if (flag == 1) {//1为系统消息详情 2为通知详情
            JsonUtils.readSysnotice(context, userBean.id, id,72, httpCallback);
        } else if (flag == 2){
            JsonUtils.readNotice(context, userBean.id, id, 71,httpCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int mark, Object[] result) {
            String error = (String) result[1];
            // Every mark except 13 closes the loading dialog, which covers both read requests sent
            // from initView.
            if (mark != 13)
                LoadDialog.dismiss(context);
            if (error.equals("S")) {
                if (mark == 13) {
                    List<Object> object = (List<Object>) result[0];
                    if (TextUtil.isValidate(object)){

                    }
                }
            } else if (error.equals("-1")) {  //网络异常

            }
        }
    };
}
