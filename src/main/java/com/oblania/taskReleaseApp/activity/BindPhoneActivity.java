/*
 * Binds a phone number to an account once an SMS verification code sent to that number is entered.
 * initView reads the launch extras and wires the buttons. The get-code button starts a 60-second
 * countdown on itself and requests a code under tag 75. The save button checks the inputs and
 * submits the bind request under tag 70. Both requests report to the one shared httpCallback, and
 * only tag 70 has a success branch, which saves the returned user, announces the login, and then
 * either opens MainActivity or hands result 200 back to the caller.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.CheckFormatUtil;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.TimeCount;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.List;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhone;
    private String phoneStr = "";
    private TextView mGetCode;
    private TimeCount time;
    private EditText mYzm;
    private TextView mSave;
    // 事件接收
    private EventHandler eh;
    private String type = "";
    private String openId = "";
    /**
     * Filled from the int extra "type1". Value 1 makes a successful bind open MainActivity. Any
     * other value, including the default 0 when the extra is missing, returns result 200 to the
     * calling screen instead.
     */
    private int loginType = 0;//绑定成功前往主页面传入的type
    /**
     * Sent with the phone number when a verification code is requested under tag 75.
     */
    private String id="";

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_activity);
        init();
        initStat();
        // initView runs last because it uses the inherited headTitle, headLeft and context fields.
        initView();

    }

    private void initView() {

        if (getIntent() != null) {
            // getStringExtra returns null for a missing key, so openId, type and id can become
            // null despite their "" defaults, and they are then sent as they are.
            openId = getIntent().getStringExtra("openId");
            type = getIntent().getStringExtra("type");
            id= getIntent().getStringExtra("id");
            loginType = getIntent()
                    .getIntExtra("type1", 0);
        }

        //标题
        headTitle.setText(getResources().getString(R.string.bind_phone));

        mPhone = (EditText) findViewById(R.id.forget_pwd_activity_phone);

        mGetCode = (TextView) findViewById(R.id.forget_pwd_activity_get_code);

        mYzm = (EditText) findViewById(R.id.forget_pwd_activity_yzm);

        mSave = (TextView) findViewById(R.id.forget_pwd_activity_save);

        //点击事件
        headLeft.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mSave.setOnClickListener(this);

        //发送短信，倒计时用
        time = new TimeCount(60000, 1000, mGetCode);

    }

    @Override
    protected void onStop() {
        super.onStop();
        SMSSDK.unregisterEventHandler(eh);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left://返回
                finish();
                break;
            case R.id.forget_pwd_activity_save://确定
                // Checks run in order: empty phone, then empty code, then phone format. Only the
                // first failure is toasted; for example, a malformed phone with an empty code
                // shows code_null.
                phoneStr = mPhone.getText().toString().trim();
                String code = mYzm.getText().toString().trim();

                if (TextUtil.isEmpty(phoneStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null1), Toast.LENGTH_SHORT);

                } else if (TextUtil.isEmpty(code)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.code_null), Toast.LENGTH_SHORT);
                } else if (!CheckFormatUtil.checkPhone(phoneStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);

                } else {
                    // The loading dialog is shown only for the bind request. The callback
                    // dismisses it for every result.
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    //提交
                    JsonUtils.bindPhone(context, phoneStr, "86", code, openId, type, 70, httpCallback);

                }

                break;
            case R.id.forget_pwd_activity_get_code://发送验证码
                String phone = mPhone.getText().toString().trim();
                if (TextUtil.isEmpty(phone)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null1), Toast.LENGTH_SHORT);

                } else if (!CheckFormatUtil.checkPhone(phone)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);

                } else {
                    // The countdown starts before the request is sent, and nothing in httpCallback
                    // stops it, so it keeps running even if sending the code fails.
                    time.start();
                    JsonUtils.otherPhoneCode(context, id,phone, 75, httpCallback);

                }
                break;
        }
    }


    /**
     * params[1] is the status string. "S" means success, "-1" goes to netError, and any other
     * value shows params[2] as the message. For tag 70, params[0] holds a list of UserBean.
     */
    HttpCallback httpCallback =
            new HttpCallback() {
                @Override
                public void onResult(int tag, Object[] params) {
                    String status = (String) params[1];
                    LoadDialog.dismiss(context);

                    if (status.equals("S")) {

                        if (tag == 70) {
                            @SuppressWarnings("unchecked")
                            List<UserBean> users = (List<UserBean>) params[0];
                            // Only the first user of the list is used. A null or empty list shows
                            // no toast and leaves the screen open.
                            if (users != null && users.size() > 0) {
                                UserBean account = users.get(0);
                                UserInfoUtil.saveUserBean(context, account);


                                ToastUtil.showToast(context, getResources().getString(R.string.bind_success), Toast.LENGTH_SHORT);
                                if (loginType==1){
                                    startActivity(new Intent(context, MainActivity.class));
                                }else{
                                    // setResult must come before finish for the caller to receive
                                    // code 200.
                                    setResult(200, new Intent());
                                }

                                finish();


                                // finish does not end this method, so the "LOGIN_SUCCESS" notice
                                // still goes out, carrying the saved account's id.
                                NoticeObserver.getInstance().notifyObservers("LOGIN_SUCCESS", account.id);

                            }

                        }

                    } else if (status.equals("-1")) {
                        netError();
                    } else {
                        ToastUtil.showToast(context, (String) params[2], Toast.LENGTH_SHORT);
                    }
                }
            };

}
