/*
 * Lets the user pay for one task by one of three methods, then moves to the success screen once
 * payment is confirmed. The task id and price come from the launching intent. Tapping a row sets
 * payType and its check image, and the pay button starts the matching request. Every request
 * reports back through the single httpCallback, which routes on its flag number: WeChat order data
 * goes to the WeChat SDK, a payment link opens in a viewer, and balance payment needs a password
 * first. Payment is confirmed by a paid-status query on each resume, a WXPay notice from
 * NoticeObserver, or a balance-pay success, and each of these broadcasts TASK_NITICE_PAY_SUCCESS
 * before finishing.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.AliPayBean;
import com.oblania.taskReleaseApp.bean.WxPayBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.newFunction.PayPwd.PayPwdActivity;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;
import com.oblania.taskReleaseApp.view.ItemPasswordLayout;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.oblania.taskReleaseApp.view.ScoreDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class SurePayActivity extends BaseActivity implements View.OnClickListener, NoticeObserver.Observer {
    private TextView priText, yeText, payText;
    private ImageView mImg1, mImg2, mImg3;

    private LinearLayout mLinear1, mLinear2, mLinear3;

    /**
     * Created in initView and used only by sendPayReq to hand the prepared order to WeChat.
     */
    private IWXAPI api;

    /**
     * Both come from the launching intent: id is sent with every payment and status request, while
     * price is only displayed.
     */
    private String id = "", price = "";
    //1 微信支付   2 支付宝支付  3 余额支付
    private int payType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_pay_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            price = getIntent().getStringExtra("price");
        }
        headTitle.setText(getResources().getString(R.string.sure_pay));
        // Registered here and removed in onDestroy, so update() receives notices only while this
        // screen exists.
        NoticeObserver.getInstance().addObserver(this);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        priText = (TextView) findViewById(R.id.sure_pay_activity_pri);

        priText.setText("¥ " + price);

        yeText = (TextView) findViewById(R.id.sure_pay_activity_ye);

        // Shows the balance held when the screen opened; the pay button reloads userBean but does
        // not refresh this text.
        yeText.setText("余额：" + userBean.balance);

        mImg1 = (ImageView) findViewById(R.id.sure_pay_activity_img1);
        mLinear1 = (LinearLayout) findViewById(R.id.sure_pay_activity_linear1);
        mImg2 = (ImageView) findViewById(R.id.sure_pay_activity_img2);
        mLinear2 = (LinearLayout) findViewById(R.id.sure_pay_activity_linear2);
        mImg3 = (ImageView) findViewById(R.id.sure_pay_activity_img3);
        mLinear3 = (LinearLayout) findViewById(R.id.sure_pay_activity_linear3);

        payText = (TextView) findViewById(R.id.sure_pay_activitypay);

        headLeft.setOnClickListener(this);
        mLinear1.setOnClickListener(this);
        mLinear2.setOnClickListener(this);
        mLinear3.setOnClickListener(this);
        payText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.sure_pay_activity_linear1:
                // Each row selects its method by marking its own image pressed and clearing the
                // other two; the default payType 1 applies until a row is tapped.
                mImg1.setBackgroundResource(R.drawable.check_img_press);
                mImg2.setBackgroundResource(R.drawable.check_img);
                mImg3.setBackgroundResource(R.drawable.check_img);

                payType = 1;
                break;
            case R.id.sure_pay_activity_linear2:
                mImg1.setBackgroundResource(R.drawable.check_img);
                mImg2.setBackgroundResource(R.drawable.check_img_press);
                mImg3.setBackgroundResource(R.drawable.check_img);

                payType = 2;
                break;
            case R.id.sure_pay_activity_linear3:
                mImg1.setBackgroundResource(R.drawable.check_img);
                mImg2.setBackgroundResource(R.drawable.check_img);
                mImg3.setBackgroundResource(R.drawable.check_img_press);

                payType = 3;
                break;
            case R.id.sure_pay_activitypay:
                // Reloads the stored user before paying, so the password flag and user id used
                // below are current rather than those from screen start.
                userBean = UserInfoUtil.getUserBean(context);
                if (payType == 1) {
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    // Flags 65 and 63 tag the two order requests, and httpCallback uses them to
                    // decide how the returned order is used.
                    JsonUtils.wxpayUnifiedTask(context, id, 65, httpCallback);
                } else if (payType == 2) {
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    JsonUtils.aliNativeTask1(context, id, 63, httpCallback);
                } else if (payType == 3) {
                    // Balance pay opens no loading dialog on either path: with a password set, the
                    // in-screen dialog collects it; otherwise PayPwdActivity opens under request
                    // code 101, which onActivityResult handles.
                    if (userBean.payPassword)
                        showDialogs(price);
                    else {
                        Intent i = new Intent(context, PayPwdActivity.class);
                        i.putExtra("type", 1);
                        startActivityForResult(i, 101);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = "";
        // Only request 101 with result code 200 counts; any other return, such as backing out,
        // leaves the payment unsent.
        if (requestCode == 101 && resultCode == 200) {
            if (data != null) {
                result = data.getStringExtra("pwd");
                // 回调回来后的事件处理
                JsonUtils.balancePay1(context, userBean.id, id, result, 41, httpCallback);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showDialogs(String money) {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.pop_pay, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView pop_money = (TextView) dialog.findViewById(R.id.pop_money);
        final ItemPasswordLayout pop_pwd = (ItemPasswordLayout) dialog.findViewById(R.id.pop_pwd);

        pop_money.setText("¥ " + money);
        dialog.findViewById(R.id.pop_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The password must have at least six characters; otherwise a toast appears and
                // the dialog stays open for another try.
                if (pop_pwd.getStrPassword() == null || pop_pwd.getStrPassword().length() < 6) {
                    Toast.makeText(SurePayActivity.this, "请输入完整的6位支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Closed before the request is sent, so a failed balance payment shows its error
                // toast with the dialog already gone and the user must press pay again.
                dialog.dismiss();
                //余额支付
                JsonUtils.balancePay1(context, userBean.id, id, pop_pwd.getStrPassword(), 41, httpCallback);

            }
        });
        dialog.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_more_style);
    }

    private void sendPayReq(WxPayBean bean) {

        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        // The package field is a fixed string, while every other field is copied from the server's
        // order bean.
        req.packageValue = "Sign=WXPay";

        SysPrintUtil.pt("支付的数据为o", req.appId + " " + req.partnerId
                + " " + req.prepayId + " " + req.nonceStr + " " + req.timeStamp + " "
                + req.sign + " " + req.packageValue
        );

        //进行支付
        System.out.println("支付签名" + req.sign);
        // sendReq reports only whether the request was handed to WeChat, not whether payment
        // succeeded; the outcome arrives later through the WXPay notice or the status check in
        // onResume.
        SysPrintUtil.pt("支付结果", api.sendReq(req) + "");

    }

    @Override
    protected void onResume() {
        // Runs on first show and on every return, including coming back from WeChat or the payment
        // link, so flag 66 catches a completed payment even without a notice.
        super.onResume();
        //查询订单是否已经支付了
        JsonUtils.taskIsPay(context, id, 66, httpCallback);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoticeObserver.getInstance().removeObserver(this);
    }

    @Override
    public <T> void update(String key, T object) {
        // Only the WXPay key is acted on, and only when a task id is present; the success notice
        // sent here uses a different key, so this observer ignores its own broadcast.
        if (key.equals("WXPay")) {
            if (TextUtil.isValidate(id)) {
                NoticeObserver.getInstance().notifyObservers("TASK_NITICE_PAY_SUCCESS", "");
                startActivity(new Intent(context, PaySuccessActivity.class));
                finish();
            }
        }
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int flag, Object[] objs) {
            // objs[1] is the status code: S means success with data in objs[0], -1 means a network
            // failure, and anything else is an error whose message is in objs[2].
            String code = (String) objs[1];
            // The loading dialog is closed on every response, even for the status query and
            // balance payments, which never opened it.
            LoadDialog.dismiss(context);
            if (code.equals("S")) {
                Intent i;
                switch (flag) {
                    case 65:
                        //微信支付下单返回
                        List<WxPayBean> wbeans = (List<WxPayBean>) objs[0];
                        // Only the first bean of a non-empty list is used; an empty list does
                        // nothing.
                        if (TextUtil.isValidate(wbeans)) {
                            WxPayBean bean = wbeans.get(0);
                            sendPayReq(bean);
                        }
                        break;
                    case 63:
                        //打开支付宝支付链接
                        List<AliPayBean> abeans = (List<AliPayBean>) objs[0];
                        if (TextUtil.isValidate(abeans)) {
                            // The returned code_url is opened with ACTION_VIEW, leaving payment to
                            // whatever app handles the link; the check in onResume then picks up
                            // completion.
                            Uri uri = Uri.parse(abeans.get(0).code_url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                        break;
                    case 66:
                        //查询订单是否已经支付
                        List<AliPayBean> cbeans = (List<AliPayBean>) objs[0];
                        if (TextUtil.isValidate(cbeans)) {
                            AliPayBean cbean = cbeans.get(0);
                            // Only the exact string yes counts as paid; any other value leaves the
                            // user on this screen.
                            if (cbean.isPay.equals("yes")) {
                                NoticeObserver.getInstance().notifyObservers("TASK_NITICE_PAY_SUCCESS", "");
                                i = new Intent(context, PaySuccessActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }
                        break;
                    // Flags 40 and 41 share the same success path: broadcast, open
                    // PaySuccessActivity, finish.
                    case 40:
                        NoticeObserver.getInstance().notifyObservers("TASK_NITICE_PAY_SUCCESS", "");
                        i = new Intent(context, PaySuccessActivity.class);
                        startActivity(i);
                        finish();
                        break;
                    case 41:
                        NoticeObserver.getInstance().notifyObservers("TASK_NITICE_PAY_SUCCESS", "");
                        i = new Intent(context, PaySuccessActivity.class);
                        startActivity(i);
                        finish();
                        break;
                }

            } else if (code.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }
        }
    };


}
