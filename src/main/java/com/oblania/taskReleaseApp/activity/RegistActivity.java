/*
 * Registers a new account by phone number, SMS code and password. The get-code action validates
 * the phone, starts a 60-second countdown on its button and requests a code. The register action
 * checks the fields and the agreement box in a fixed order, then sends the phone and the MD5 of
 * the password. Both requests report back to the same httpCallback, which acts only on the
 * register response. On success it saves the returned user, opens MainActivity and closes this
 * screen.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.CheckFormatUtil;
import com.oblania.taskReleaseApp.util.EncryptUtil;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.TimeCount;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.List;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private TextView mGoLogin, mGetCode, mAgree, mRegist;
    private EditText mPhone, mYzm, mPwd;
    private ImageView mRemImg;
    private LinearLayout mCheckLinear;
    /**
     * Countdown bound to the get-code button and started each time a code is requested.
     */
    private TimeCount time;
    private EventHandler eh;

    /**
     * phoneStr2 and pwdStr are fields rather than locals because httpCallback reads pwdStr after
     * the asynchronous register response arrives.
     */
    private String phoneStr2 = "";
    private String pwdStr = "";
    /**
     * Agreement state. It starts true, so registration is allowed until the user unticks the box.
     */
    private boolean isCheck = true;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        mGoLogin = (TextView) findViewById(R.id.regist_activity_go_login);
        mPhone = (EditText) findViewById(R.id.regist_activity_phone);
        mGetCode = (TextView) findViewById(R.id.regist_activity_get_code);
        mYzm = (EditText) findViewById(R.id.regist_activity_yzm);
        mPwd = (EditText) findViewById(R.id.regist_activity_pwd);
        mRemImg = (ImageView) findViewById(R.id.regist_activity_rem_img);
        mAgree = (TextView) findViewById(R.id.regist_activity_agree);
        mCheckLinear = (LinearLayout) findViewById(R.id.regist_activity_check_linear);
        mRegist = (TextView) findViewById(R.id.regist_activity_regist);

        // Runs for 60000 ms in 1000 ms steps, driving the get-code view.
        time = new TimeCount(60000, 1000, mGetCode);

        headLeft.setOnClickListener(this);
        mGoLogin.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mAgree.setOnClickListener(this);
        mCheckLinear.setOnClickListener(this);
        mRegist.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.regist_activity_check_linear:
                // The image is chosen from the value before the flip. The first tap shows
                // check_img and sets isCheck to false; the second shows login_check_img_press and
                // sets it back to true.
                if (isCheck) {
                    mRemImg.setBackgroundResource(R.drawable.check_img);
                } else {
                    mRemImg.setBackgroundResource(R.drawable.login_check_img_press);
                }
                isCheck = !isCheck;
                break;
            case R.id.regist_activity_get_code:
                String phoneStr1 = mPhone.getText().toString().trim();
                if (TextUtil.isEmpty(phoneStr1)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null1), Toast.LENGTH_SHORT);
                } else if (!CheckFormatUtil.checkPhone(phoneStr1)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);
                } else {
                    // The countdown starts before the request is sent and does not depend on its
                    // outcome, so it runs the full 60 seconds even if sending fails.
                    time.start();
                    JsonUtils.sendRegisterCode(context, phoneStr1, 74, httpCallback);
                }
                break;
            case R.id.regist_activity_agree:
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("flag", 3);
                startActivity(intent);
                break;
            //注册
            case R.id.regist_activity_regist:
                phoneStr2 = mPhone.getText().toString().trim();
                String yzmStr = mYzm.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces become part of both
                // the hash sent and the stored value.
                pwdStr = mPwd.getText().toString();

                // Checks stop at the first failure, in this order: empty phone, empty code, phone
                // format, empty password, agreement. For example, a filled phone and code with an
                // empty password and an unticked box reports only the empty password.
                if (TextUtil.isEmpty(phoneStr2)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null1), Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(yzmStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.code_null), Toast.LENGTH_SHORT);
                } else if (!CheckFormatUtil.checkPhone(phoneStr2)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(pwdStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.pwd_null), Toast.LENGTH_SHORT);
                } else if (!isCheck) {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_agree), Toast.LENGTH_SHORT);
                } else {
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    // Only the MD5 of the password goes to the server, and the phone is passed
                    // twice. The 10 is the flag that onResult matches to treat this as the
                    // register response.
                    JsonUtils.register(context, phoneStr2, "86", yzmStr, phoneStr2, EncryptUtil.md5(pwdStr), 10, httpCallback);
                }
                break;
            case R.id.regist_activity_go_login:
                finish();
                break;
            default:
                break;
        }
    }


    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int flag, Object[] object) {
            // object[1] holds the status: "S" means success, "-1" means a network failure, and
            // anything else is a server error whose message text is in object[2].
            String result = (String) object[1];
            // Runs for every response, including the code request, which never showed the dialog.
            LoadDialog.dismiss(context);
            if (result.equals("S")) {
                // Only flag 10 is handled. A successful response with any other flag, such as the
                // code request's, does nothing further.
                switch (flag) {
                    case 10:    //注册
                        List<UserBean> userList = (List<UserBean>) object[0];
                        // If this check fails, no user is saved and the screen stays open with no
                        // message.
                        if (TextUtil.isValidate(userList)) {
                            UserBean userBean = userList.get(0);
                            // The stored bean carries the password as typed, not the hash that was
                            // sent. Finishing after opening MainActivity keeps the back key from
                            // returning to registration.
                            userBean.pwd = pwdStr;
                            UserInfoUtil.saveUserBean(context, userBean);
                            ToastUtil.showToast(context, getResources().getString(R.string.regist_success), Toast.LENGTH_SHORT);
                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                        }
                        break;
                }
            } else if (result.equals("-1")) {
                netError();
            } else {
                String text = (String) object[2];
                ToastUtil.showToast(context, text, Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }
}
