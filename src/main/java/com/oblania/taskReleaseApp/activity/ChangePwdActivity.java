/*
 * Sets a new password for a phone number after SMS verification. The get-code button checks the
 * phone, starts a 60-second countdown on itself, and requests a code under tag 74. The submit
 * button checks all four fields and that the two passwords match, then sends the phone, the code
 * and the md5 of both passwords under tag 12. The shared httpCallback dismisses the loading
 * dialog, and only a tag 12 success shows a toast and closes the screen.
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

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.CheckFormatUtil;
import com.oblania.taskReleaseApp.util.EncryptUtil;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.TimeCount;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {


    private EditText phoneEdit;     //手机号
    private EditText codeEdit;      //验证码
    private TextView getCodeText;   //获取验证码
    private EditText newPwdEdit;    //新密码
    private EditText sureNewPwdEdit;    //重复新密码
    private TextView sureText;          //确定

    // 事件接收
    private EventHandler eh;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_activity);
        init();
        initStat();
        initView();

    }

    private void initView() {
        //标题
        headTitle.setText(getResources().getString(R.string.change_pwd));

        //手机号
        phoneEdit = (EditText) findViewById(R.id.change_pwd_activity_phone);
        //验证码
        codeEdit = (EditText) findViewById(R.id.change_pwd_activity_code);
        //获取验证码
        getCodeText = (TextView) findViewById(R.id.change_pwd_activity_get_code);
        //新密码
        newPwdEdit = (EditText) findViewById(R.id.change_pwd_activity_new_pwd);
        //重复新密码
        sureNewPwdEdit = (EditText) findViewById(R.id.change_pwd_activity_sure_new_pwd);
        //确定
        sureText = (TextView) findViewById(R.id.change_pwd_activity_sure);

        //发送短信，倒计时用
        time = new TimeCount(60000, 1000, getCodeText);

        //点击事件
        headLeft.setOnClickListener(this);
        sureText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left://返回
                finish();
                break;

            case R.id.change_pwd_activity_get_code://获取验证码
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtil.isEmpty(phone)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null1), Toast.LENGTH_SHORT);

                } else if (!CheckFormatUtil.checkPhone(phone)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);

                } else {
                    // The countdown starts before the request, and no loading dialog is shown for
                    // this one. The callback has no success branch for tag 74, so a sent code
                    // gives no toast.
                    time.start();
                    JsonUtils.sendRegisterCode(context,phone,74,httpCallback);


                }
                break;
            case R.id.change_pwd_activity_sure://提交
                String phone1 = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();
                String sureNewPwd = sureNewPwdEdit.getText().toString().trim();
                // Empty checks come first (phone, code, new password, confirmation), then phone
                // format, then the match check. For example, phone "123" with an empty code shows
                // code_null, not phone_error.
                if (TextUtil.isEmpty(phone1)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null1), Toast.LENGTH_SHORT);

                } else if (TextUtil.isEmpty(code)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.code_null), Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(newPwd)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.pwd_null), Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(sureNewPwd)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.sure_pwd_null), Toast.LENGTH_SHORT);
                } else if (!CheckFormatUtil.checkPhone(phone1)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);

                } else if (!newPwd.equals(sureNewPwd)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.pwd_dif), Toast.LENGTH_SHORT);
                } else {
                    LoadDialog.show(context,getResources().getString(R.string.loading));
                    // Only the md5 hashes of the two passwords are passed to forgetPwd. The
                    // loading dialog covers this request and is dismissed in the callback.
                    JsonUtils.forgetPwd(context,phone1,"86",code,EncryptUtil.md5(newPwd),EncryptUtil.md5(sureNewPwd),12,httpCallback);

                }
                break;
        }
    }

    HttpCallback httpCallback =
            new HttpCallback() {
                @Override
                public void onResult(int tag, Object[] params) {
                    // params[1] is the status string. The dialog is dismissed before the status is
                    // examined, whatever the outcome.
                    String status = (String) params[1];
                    LoadDialog.dismiss(context);

                    if (status.equals("S")) {
                        // Tag 12 is the submit request; only its success shows change_success and
                        // closes the screen.
                        if (tag == 12) {
                            ToastUtil.showToast(context,getResources().getString(R.string.change_success),Toast.LENGTH_SHORT);
                            finish();

                        }
                    } else if (status.equals("-1")) {
                        netError();
                    } else {
                        ToastUtil.showToast(context, (String) params[2], Toast.LENGTH_SHORT);
                    }

                }
            };
}
