/*
 * Lets a user reset a forgotten password by phone. The code button checks the phone number, starts
 * a resend countdown and asks the server for a verification code. The save button checks all four
 * fields and submits the phone, the code and both passwords hashed with MD5. Both requests report
 * to the one httpCallback, which tells them apart by request code (74 for the code, 12 for the
 * reset) and closes the screen only after a successful reset.
 */
package com.oblania.taskReleaseApp.activity;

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
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.CheckFormatUtil;
import com.oblania.taskReleaseApp.util.EncryptUtil;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.TimeCount;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView mGetCode, mSave;
    //  手机号  验证码  新密码  确认密码
    private EditText mPhone, mYzm, mNewPwd, mSurePwd;
    //  电话号码   密码
    private String phoneStr = "", pwdStr = "";
    /**
     * Built in initView with a 60000 ms total and a 1000 ms step, giving 60 one-second ticks, and
     * handed the get-code button; it is started only after the phone number passes both checks.
     */
    private TimeCount time;

    private EventHandler eh;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd_activity);
        init();
        initStat();
        // initView runs last because it uses headTitle, headLeft and context, which this class
        // inherits rather than declares.
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.forget_pwd));

        mPhone = (EditText) findViewById(R.id.forget_pwd_activity_phone);
        mYzm = (EditText) findViewById(R.id.forget_pwd_activity_yzm);
        mNewPwd = (EditText) findViewById(R.id.forget_pwd_activity_new_pwd);
        mSurePwd = (EditText) findViewById(R.id.forget_pwd_activity_sure_pwd);
        mGetCode = (TextView) findViewById(R.id.forget_pwd_activity_get_code);
        mSave = (TextView) findViewById(R.id.forget_pwd_activity_save);

        headLeft.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mSave.setOnClickListener(this);
        time = new TimeCount(60000, 1000, mGetCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:

                finish();

                break;


            //  获取验证码
            case R.id.forget_pwd_activity_get_code:

                // Emptiness is checked before format, so a blank field shows phone_null1 rather
                // than phone_error.
                String phone = mPhone.getText().toString().trim();
                if (TextUtil.isEmpty(phone)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null1), Toast.LENGTH_SHORT);

                } else if (!CheckFormatUtil.checkPhone(phone)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);

                } else {
                    // The countdown starts before the server answers, so it keeps running even if
                    // the callback later reports an error.
                    time.start();
                    JsonUtils.sendRegisterCode(context, phone, 74, httpCallback);
                }
                break;


            //  提交新密码
            case R.id.forget_pwd_activity_save:
                phoneStr = mPhone.getText().toString().trim();
                String codeStr = mYzm.getText().toString().trim();
                // Passwords are not trimmed, so spaces count: "abc " and "abc" differ and show
                // pwd_dif.
                pwdStr = mNewPwd.getText().toString();
                String surePwdStr = mSurePwd.getText().toString();
                // Checks run in a fixed order, and the first one that fails shows its message and
                // stops the rest; the phone format is checked only after the code is known to be
                // non-empty.
                if (TextUtil.isEmpty(phoneStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null1), Toast.LENGTH_SHORT);

                } else if (TextUtil.isEmpty(codeStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.code_null), Toast.LENGTH_SHORT);

                } else if (!CheckFormatUtil.checkPhone(phoneStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);

                } else if (TextUtil.isEmpty(pwdStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.pwd_null), Toast.LENGTH_SHORT);
                } else if (!pwdStr.equals(surePwdStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.pwd_dif), Toast.LENGTH_SHORT);

                } else {
                    LoadDialog.show(context, getResources().getString(R.string.loading));

                    // Both fields are passed through EncryptUtil.md5, and since they are equal
                    // here the two hashes match; code 12 is how httpCallback recognises the reset
                    // reply.
                    JsonUtils.forgetPwd(context, phoneStr, "86", codeStr, EncryptUtil.md5(pwdStr), EncryptUtil.md5(surePwdStr), 12, httpCallback);
                }
                break;


        }
    }

    @Override

    protected void onStop() {
        super.onStop();
        SMSSDK.unregisterEventHandler(eh);
    }


    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] results) {
            // results[1] holds the status and results[2] the message shown for other statuses; a
            // successful reply to the code request (74) needs nothing more, since the countdown is
            // already running.
            String status = (String) results[1];
            LoadDialog.dismiss(context);

            if (status.equals("S")) {
                // Only a successful reset shows find_success and closes the screen.
                if (requestCode == 12) {
                    ToastUtil.showToast(context, getResources().getString(R.string.find_success), Toast.LENGTH_SHORT);
                    finish();
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) results[2], Toast.LENGTH_SHORT);
            }
        }
    };


}
