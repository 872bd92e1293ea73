/*
 * Settings screen. It shows the combined size of the app's internal and external cache folders,
 * clears both on tap, and opens the pay-password, login-password, feedback and about screens.
 * Logout replaces the stored user with one that holds only the phone and password, then starts the
 * login screen as a new task.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.newFunction.PayPwd.PayPwdActivity;
import com.oblania.taskReleaseApp.util.DataCleanManager;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;

import java.io.File;

//设置
public class SetActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout clearLinear,changePwdLinear,payPwdLinear,feedbackLinear,aboutLinear;
    private TextView logoutText,clearSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        init();
        initStat();
        // initView runs last because its view lookups need the layout set above.
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.set));

        clearLinear = (LinearLayout) findViewById(R.id.set_activity_clear_linear);
        clearSizeText = (TextView) findViewById(R.id.set_activity_clear_size);
        changePwdLinear=(LinearLayout)findViewById(R.id.set_activity_change_pwd_linear);
        payPwdLinear = (LinearLayout) findViewById(R.id.set_activity_pay_pwd_linear);
        feedbackLinear = (LinearLayout) findViewById(R.id.set_activity_feedback_linear);
        aboutLinear = (LinearLayout) findViewById(R.id.set_activity_about_linear);
        logoutText = (TextView) findViewById(R.id.set_activity_logout);

        //设置监听
        headLeft.setOnClickListener(this);
        clearLinear.setOnClickListener(this);
        changePwdLinear.setOnClickListener(this);
        payPwdLinear.setOnClickListener(this);
        feedbackLinear.setOnClickListener(this);
        aboutLinear.setOnClickListener(this);
        logoutText.setOnClickListener(this);

        try {
            // The internal cache path is built from the package name, and both sizes are added
            // before formatting; an exception in either lookup leaves the label with its layout
            // text.
            long cache = DataCleanManager.getFolderSize(new File("/data/data/" + context.getPackageName() + "/cache/"));
            long files = DataCleanManager.getFolderSize(new File(getApplication().getExternalCacheDir().getPath()));
            SysPrintUtil.pt("缓存的大小为",cache + "");
            clearSizeText.setText(DataCleanManager.getFormatSize(cache + files));
        } catch (Exception e) {//缓存大小
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_activity_clear_linear://清除缓存
                // The label is set to 0KB before deleting and is not measured again afterwards.
                clearSizeText.setText("0KB");
                DataCleanManager.deleteFolderFile("/data/data/" + context.getPackageName() + "/cache/", false);
                // With no external storage there is no external cache dir to clear.
                if (getApplication().getExternalCacheDir() != null) {
                    DataCleanManager.deleteFolderFile(getApplication().getExternalCacheDir().getPath(), false);
                }
                setToastShow();
                break;
            case R.id.set_activity_pay_pwd_linear://支付密码
                startActivity(new Intent(context, PayPwdActivity.class));
                break;
            case R.id.set_activity_change_pwd_linear://更改登录密码
                startActivity(new Intent(context,ChangePwdActivity.class));
                break;
            case R.id.set_activity_feedback_linear://意见反馈
                startActivity(new Intent(context,FeedbackActivity.class));
                break;
            case R.id.set_activity_about_linear://关于我们
                Intent about = new Intent(context, WebActivity.class);
                about.putExtra("flag", 2);
                startActivity(about);
                break;
            case R.id.set_activity_logout://退出登录
                // The order matters: the stored user is cleared first, then a new bean holding
                // only phone and password is saved, so those two values are all that stay stored.
                UserInfoUtil.clearUserBean(context);
                UserBean bean = new UserBean();
                bean.phone = userBean.phone;
                bean.pwd = userBean.pwd;
                UserInfoUtil.saveUserBean(context,bean);
                Intent intent = new Intent(context, LoginActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK; together they empty the
                // back stack, so the login screen starts a fresh task and Back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type",1);
                startActivity(intent);
                finish();
                break;
            case R.id.head_left:
                finish();
                break;
        }
    }

    /**
     * 清除缓存提示
     */
    private void setToastShow() {
        // Shows a centered toast built from its own layout instead of a plain text toast.
        View toastRoot = mInflater.inflate(R.layout.clear_toast_view, null);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }
}
