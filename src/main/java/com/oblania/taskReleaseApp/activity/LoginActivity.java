/*
 * Runs the login screen, which signs in either with phone number and password or through QQ or
 * WeChat authorization via the Umeng share SDK. A phone login is checked locally, then
 * JsonUtils.login sends an MD5 digest of the password under action 11. A third-party login first
 * authorizes with umAuthListener, then fetches the profile with platformInfoListener, then calls
 * JsonUtils.otherLgnReg under action 49. Both requests report to httpCallback, which saves the
 * returned UserBean, then either opens MainActivity or notifies observers, and finishes. An
 * account not yet bound to a phone goes to BindPhoneActivity first, and a successful result from
 * it closes this screen.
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

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.CheckFormatUtil;
import com.oblania.taskReleaseApp.util.EncryptUtil;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 注册
     */
    private TextView registText;
    /**
     * Its text is trimmed before validation, so leading or trailing spaces never reach the server.
     */
    private EditText phoneEdit;
    /**
     * 密码
     */
    private EditText pwdEdit;
    /**
     * 登录按钮
     */
    private TextView loginText;
    private LinearLayout remPwdLinear;
    private ImageView remPwdImg;
    private TextView forgetPwdLinear;
    private TextView forgetPwdText;
    private TextView noLoginText;
    private LinearLayout wxLinear;
    private LinearLayout qqLinear;
    /**
     * Remember-password flag, loaded from UserInfoUtil in initView, shown by the checkbox image
     * and saved again on every toggle.
     */
    private boolean pwdTag;
    /**
     * The last submitted phone and raw password; httpCallback copies pwd onto the saved UserBean
     * so the form can be refilled when pwdTag is set.
     */
    private String phone = "";
    private String pwd = "";
    private UMShareAPI mShareAPI;
    /**
     * Set only from the QQ or WeChat click; httpCallback reads it later to tell BindPhoneActivity
     * which platform to bind.
     */
    private SHARE_MEDIA platform;
    /**
     * First step of third-party login; a completed authorization moves on to the profile fetch,
     * while an error or cancel only closes the loading dialog opened in onClick.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The authorization map is not used; the fields needed for login come from the profile
            // request that follows.
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, platformInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadDialog.dismiss(context);
            SysPrintUtil.pt("第三方登录异常",t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadDialog.dismiss(context);
        }
    };
    /**
     * Read from the launching intent's "type" extra, default 0; a value of 1 makes a successful
     * login open MainActivity, and it is forwarded to the bind screen as "type1".
     */
    private int type;
    /**
     * Kept so that httpCallback can hand it to BindPhoneActivity when the account is not yet
     * bound.
     */
    private String openId = "";

    /**
     * Second step of third-party login: receives the profile map and sends it to the server as
     * action 49.
     */
    private UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LoadDialog.dismiss(context);
            ToastUtil.showToast(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT);
            StringBuilder builder = new StringBuilder();
            //只记录返回信息的键名，不记录令牌等值
            for (String key : data.keySet()) {
                builder.append(key + "  ");
            }
            SysPrintUtil.pt("TestData", builder.toString());
            // The keys openid, screen_name, gender and profile_image_url must all be present,
            // because toString is called on each value; a platform other than QQ or WeChat gets
            // the toast but sends no request.
            if (platform == SHARE_MEDIA.QQ) {
                openId = data.get("openid").toString();
                JsonUtils.otherLgnReg(context, data.get("openid").toString(), "qq", data.get("screen_name").toString(), data.get("gender").toString(), data.get("profile_image_url").toString(), 49, httpCallback);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                openId = data.get("openid").toString();
                JsonUtils.otherLgnReg(context, data.get("openid").toString(), "weixin", data.get("screen_name").toString(), data.get("gender").toString(), data.get("profile_image_url").toString(), 49, httpCallback);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SysPrintUtil.pt("第三方登录异常1",t.toString());
            LoadDialog.dismiss(context);
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadDialog.dismiss(context);
            Toast.makeText(getApplicationContext(), "登录取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * initView runs after the base-class setup calls, because it uses context, headLeft and
     * userBean, which this class never assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        // Without an intent, type keeps its default of 0.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
        }
        mShareAPI = UMShareAPI.get(this);
        loginText = (TextView) findViewById(R.id.login_activity_login);
        registText = (TextView) findViewById(R.id.login_activity_regist);
        phoneEdit = (EditText) findViewById(R.id.login_activity_phone);
        pwdEdit = (EditText) findViewById(R.id.login_activity_pwd);
        remPwdLinear = (LinearLayout) findViewById(R.id.login_activity_rem_pwd_linear);
        remPwdImg = (ImageView) findViewById(R.id.login_activity_rem_img);
        forgetPwdLinear = (TextView) findViewById(R.id.login_activity_forget_pwd);
        forgetPwdText = (TextView) findViewById(R.id.login_activity_forget_pwd);
        noLoginText = (TextView) findViewById(R.id.login_activity_no_login);
        wxLinear = (LinearLayout) findViewById(R.id.login_activity_wx_linear);
        qqLinear = (LinearLayout) findViewById(R.id.login_activity_qq_linear);
        pwdTag = UserInfoUtil.getPwdTag(context);
        // When the flag is on, the checked image is shown and the fields are filled from the saved
        // user's phone and password.
        if (pwdTag) {
            remPwdImg.setBackgroundResource(R.drawable.login_check_img_press);
            phoneEdit.setText(userBean.phone);
            pwdEdit.setText(userBean.pwd);
        }
        headLeft.setOnClickListener(this);
        registText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        noLoginText.setOnClickListener(this);
        remPwdLinear.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        wxLinear.setOnClickListener(this);
        qqLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.head_left://返回
                finish();
                break;
            case R.id.login_activity_login://登录
                // Only the phone is trimmed; spaces in the password are kept and become part of
                // the hashed value.
                phone = phoneEdit.getText().toString().trim();
                pwd = pwdEdit.getText().toString();
                // The checks run in order: empty phone, empty password, then phone format. The
                // first failure shows its toast and no request is sent.
                if (TextUtil.isEmpty(phone)) {//判断手机号是否为空
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null1), Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(pwd)) {//密码是否为空
                    ToastUtil.showToast(context, getResources().getString(R.string.pwd_null), Toast.LENGTH_SHORT);
                } else if (!CheckFormatUtil.checkPhone(phone)) {//手机号码是否符合规则
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);
                } else {//请求登录
                    LoadDialog.show(context, getResources().getString(R.string.logining));//显示进度条
                    // Action code 11 routes the reply to the phone-login branch of httpCallback.
                    JsonUtils.login(context, phone, EncryptUtil.md5(pwd), 11, httpCallback);
                }
                break;
            case R.id.login_activity_forget_pwd://忘记密码
                Intent intent1 = new Intent(context, ForgetPwdActivity.class);
                startActivity(intent1);
                break;
            case R.id.login_activity_qq_linear://qq登录
                // The loading dialog is shown before the install check; on success the SDK
                // listeners close it.
                LoadDialog.show(context, getResources().getString(R.string.loading));
                if (mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
                    platform = SHARE_MEDIA.QQ;
                    authorize(platform);
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.az_qq), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.login_activity_regist://注册
                intent = new Intent(context, RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.login_activity_rem_pwd_linear://记住密码
                // The image is set to the new state before the flag flips, and the flipped value
                // is then saved.
                if (pwdTag) {
                    remPwdImg.setBackgroundResource(R.drawable.login_check_img);
                } else {
                    remPwdImg.setBackgroundResource(R.drawable.login_check_img_press);
                }
                pwdTag = !pwdTag;
                UserInfoUtil.rememberPwd(context, pwdTag);
                break;
            case R.id.login_activity_wx_linear://微信登录
                LoadDialog.show(context, getResources().getString(R.string.loading));
                if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    platform = SHARE_MEDIA.WEIXIN;
                    authorize(platform);
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.az_wx), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.login_activity_no_login://不登录
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Expects msg.obj as an Object array whose index 1 holds the status code and index 2 the
     * message; "-1" is treated as a network failure.
     */
    private Handler chandler1 = new Handler() {
        public void handleMessage(Message msg) {
            LoadDialog.dismiss(context);
            Object[] objs = (Object[]) msg.obj;
            String result = (String) objs[1];
            if (result.equals("200")) {//返回结果为成功
                switch (msg.what) {
                }
            } else if (result.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 with result 200 refills the form from the returned phone and pwd extras; 102
        // or 103 with result 200 closes this screen, and 103 is the bind screen launched from
        // httpCallback.
        if (requestCode == 101 && resultCode == 200 && data != null) {
            String phone = data.getStringExtra("phone");
            String pwd = data.getStringExtra("pwd");
            phoneEdit.setText(phone);
            pwdEdit.setText(pwd);
        } else if (requestCode == 102 && resultCode == 200) {
            finish();
        } else if (requestCode == 103 && resultCode == 200) {//绑定成功
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the Umeng SDK, including those handled above, so that a
        // pending authorization can deliver its callbacks.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared reply handler for both logins: objects[0] is the result list, objects[1] the state,
     * objects[2] the server message.
     */
    HttpCallback httpCallback = new HttpCallback() {

        @Override
        public void onResult(int action, Object[] objects) {
            //objects[0]=list;objects[1]=state;objects[2]=msg
            String state = (String) objects[1];
            // The dialog is closed first on every reply, so no path below leaves it showing.
            LoadDialog.dismiss(context);
            if (state.equals("-1")) {
                netError();
                return;
            }
            // "S" marks success; any state other than "S" or "-1" shows the server message from
            // objects[2].
            if (state.equals("S")) {
                switch (action) {
                    case 11://登录
                        List list = (List) objects[0];
                        // Only a list that passes TextUtil.isValidate logs the user in; otherwise
                        // the screen stays open with no message.
                        if (TextUtil.isValidate(list)) {
                            UserBean data = (UserBean) list.get(0);
                            // The plain password typed on this screen is stored with the user so a
                            // remembered login can refill the field.
                            data.pwd = pwd;
                            UserInfoUtil.saveUserBean(context, data);
                            ToastUtil.showToast(context, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT);
                            // type 1 opens MainActivity; any other value sends an "im" notice to
                            // observers instead.
                            if (type == 1) {
                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                            } else {
                                NoticeObserver.getInstance().notifyObservers("im", "");
                            }
                            finish();
                            // The LOGIN_SUCCESS notice carries the user id and is sent after
                            // finish has been requested.
                            NoticeObserver.getInstance().notifyObservers("LOGIN_SUCCESS", data.id);
                        }
                        break;
                    case 49://第三方登录
                        List list2 = (List) objects[0];
                        // An empty or null list leaves the screen as it is.
                        if (list2 != null && list2.size() > 0) {
                            UserBean data = (UserBean) list2.get(0);
                            // An unbound account opens BindPhoneActivity with openId, the launch
                            // type as "type1", the user id and the platform as "qq" or "weixin";
                            // request code 103 closes this screen on result 200.
                            if (data.isBind == false) {//未绑定手机号
                                Intent intent = new Intent(context, BindPhoneActivity.class);
                                intent.putExtra("openId", openId);
                                intent.putExtra("type1", type);
                                intent.putExtra("id", data.id);
                                if (platform == SHARE_MEDIA.QQ) {
                                    intent.putExtra("type", "qq");
                                } else if (platform == SHARE_MEDIA.WEIXIN) {
                                    intent.putExtra("type", "weixin");
                                }
                                startActivityForResult(intent, 103);
                            } else {
                                // A bound account follows the same save, route and notify steps as
                                // the phone login, but no password is attached.
                                UserInfoUtil.saveUserBean(context, data);
                                ToastUtil.showToast(context, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT);
                                if (type == 1) {
                                    Intent intent = new Intent(context, MainActivity.class);
                                    startActivity(intent);
                                } else {
                                    NoticeObserver.getInstance().notifyObservers("im", "");
                                }
                                finish();
                                NoticeObserver.getInstance().notifyObservers("LOGIN_SUCCESS", data.id);
                            }
                        }
                        break;
                }
            } else {
                ToastUtil.showToast(context, (String) objects[2], Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Starts the Umeng OAuth step; the outcome arrives through umAuthListener.
     */
    private void authorize(SHARE_MEDIA platform) {
        mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
    }
}
