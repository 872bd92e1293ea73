/*
 * Message-centre screen with two entries, system messages and task notices, each opening its own
 * activity, plus a red dot for each. On every resume it asks JsonUtils.isRade for the user's read
 * state under mark 69, and httpCallback shows or hides the two dots from the first ReadStatBean
 * returned. For other statuses it either calls netError or toasts the server's message.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.ReadStatBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;

import java.util.List;

/**
 * 用途：消息中心
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout sysMsgLinear,taskMsgLinear;
    /**
     * httpCallback drives redImg1 from sysNotice and redImg2 from taskNotice.
     */
    private ImageView redImg1,redImg2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.msg));
        sysMsgLinear = (RelativeLayout) findViewById(R.id.msg_activity_sys_msg_linear);
        taskMsgLinear = (RelativeLayout) findViewById(R.id.msg_activity_task_msg_linear);
        redImg1 = (ImageView) findViewById(R.id.red_img1);
        redImg2 = (ImageView) findViewById(R.id.red_img2);

        headLeft.setOnClickListener(this);
        sysMsgLinear.setOnClickListener(this);
        taskMsgLinear.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left:
                finish();
                break;
            case R.id.msg_activity_sys_msg_linear:
                Intent intent = new Intent(context,SystemMsgActivity.class);
                startActivity(intent);

                break;
            case R.id.msg_activity_task_msg_linear:
                Intent intent1 = new Intent(context,TaskNoticeActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * result[1] carries the status string, result[0] the parsed list when the status is "S", and
     * result[2] the message that is toasted for other statuses.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int mark, Object[] result) {
            String error = (String) result[1];
            if (error.equals("S")) {
                if (mark == 69) {
                    List<ReadStatBean> bean_list = (List<ReadStatBean>) result[0];
                    // Only the first bean is read; an empty or invalid list leaves both dots as
                    // they were.
                    if (TextUtil.isValidate(bean_list)) {
                        ReadStatBean bean = bean_list.get(0);
                        // The value "yes" hides the dot, and any other value shows it.
                        if (bean.sysNotice.equals("yes")) {
                            redImg1.setVisibility(View.GONE);
                        }else {
                            redImg1.setVisibility(View.VISIBLE);
                        }

                        if (bean.taskNotice.equals("yes")) {
                            redImg2.setVisibility(View.GONE);
                        }else {
                            redImg2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (error.equals("-1")) {  //网络异常
                netError();
            } else {
                ToastUtil.showToast(context, (String) result[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate refreshes the dots each time the user comes back
        // to this screen.
        JsonUtils.isRade(context, userBean.id, 69, httpCallback);
    }

}
