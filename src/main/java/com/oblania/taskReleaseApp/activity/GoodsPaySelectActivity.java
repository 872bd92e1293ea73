/*
 * Pays for an order whose id, product and display amount arrive as intent extras. The user picks
 * one of four methods through exclusive check marks: points, account balance with a six-digit
 * password, WeChat Pay through the WeChat Open SDK, or a code_url opened in an outside viewer.
 * Every server reply goes through httpCallback, which branches on the request code; each success
 * path broadcasts "NITICE_PAY_SUCCESS" through NoticeObserver and moves to PaySuccessActivity.
 * Payments finished outside the app are caught by the paid-status check in onResume and by the
 * "WXPay" key handled in update.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.DialogInterface;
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
import com.oblania.taskReleaseApp.bean.ProductListBean;
import com.oblania.taskReleaseApp.bean.WxPayBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.SysPrintUtil;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.ItemPasswordLayout;
import com.oblania.taskReleaseApp.view.LoadDialog;
import com.oblania.taskReleaseApp.view.ScoreDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class GoodsPaySelectActivity extends BaseActivity implements View.OnClickListener, NoticeObserver.Observer {
    private ProductListBean.ProductBean bean;
    private TextView jfText, yeText, mPri1;
    /**
     * The order being paid; it is sent with every payment and status request and forwarded to
     * PaySuccessActivity.
     */
    private String orderId = "";
    /**
     * Amount text shown in the balance password dialog; it is only displayed and is not sent with
     * any request.
     */
    private String mPri1s;

    private ImageView mImg1, mImg2, mImg3, mImg4;
    private LinearLayout mLinear1, mLinear2, mLinear3, mLinear4;


    private TextView mPay;
    /**
     * The selected method, 1 to 4, one per row; it starts at 1, so paying without touching a row
     * uses points.
     */
    private int payType = 1;
    /**
     * Created in initView and used by sendPayReq to hand the payment request to the WeChat app.
     */
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_pay_select_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            bean = (ProductListBean.ProductBean) getIntent().getSerializableExtra("ProductBean");
            orderId = getIntent().getStringExtra("orderId");
            mPri1s = getIntent().getStringExtra("mPri1");
        }

        // Registering lets update receive the "WXPay" key; onDestroy removes it, so the shared
        // NoticeObserver instance stops holding a finished activity.
        NoticeObserver.getInstance().addObserver(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        headTitle.setText(getResources().getString(R.string.sure_pay));
        jfText = (TextView) findViewById(R.id.goods_pay_select_activity_jf);
        yeText = (TextView) findViewById(R.id.goods_pay_select_activity_ye);
        // userBean is read without a null check, so this screen must only be opened while a user
        // is loaded.
        jfText.setText("积分：" + userBean.integral);
        yeText.setText("余额：" + userBean.balance);

        mImg1 = (ImageView) findViewById(R.id.goods_pay_select_activity_img1);
        mLinear1 = (LinearLayout) findViewById(R.id.goods_pay_select_activity_linear1);

        mImg2 = (ImageView) findViewById(R.id.goods_pay_select_activity_img2);
        mLinear2 = (LinearLayout) findViewById(R.id.goods_pay_select_activity_linear2);

        mImg3 = (ImageView) findViewById(R.id.goods_pay_select_activity_img3);
        mLinear3 = (LinearLayout) findViewById(R.id.goods_pay_select_activity_linear3);

        mImg4 = (ImageView) findViewById(R.id.goods_pay_select_activity_img4);
        mLinear4 = (LinearLayout) findViewById(R.id.goods_pay_select_activity_linear4);

        mPay = (TextView) findViewById(R.id.goods_pay_select_activity_pay);

        headLeft.setOnClickListener(this);
        mLinear1.setOnClickListener(this);
        mLinear2.setOnClickListener(this);
        mLinear3.setOnClickListener(this);
        mLinear4.setOnClickListener(this);
        mPay.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;


            case R.id.goods_pay_select_activity_linear1:
                // Each row sets its own check mark to the pressed image and the other three to the
                // plain one, so exactly one looks selected, and it records its number in payType.
                mImg1.setBackgroundResource(R.drawable.check_img_press);
                mImg2.setBackgroundResource(R.drawable.check_img);
                mImg3.setBackgroundResource(R.drawable.check_img);
                mImg4.setBackgroundResource(R.drawable.check_img);
                payType = 1;
                break;

            case R.id.goods_pay_select_activity_linear2:
                mImg1.setBackgroundResource(R.drawable.check_img);
                mImg2.setBackgroundResource(R.drawable.check_img_press);
                mImg3.setBackgroundResource(R.drawable.check_img);
                mImg4.setBackgroundResource(R.drawable.check_img);
                payType = 2;

                break;

            case R.id.goods_pay_select_activity_linear3:
                mImg1.setBackgroundResource(R.drawable.check_img);
                mImg2.setBackgroundResource(R.drawable.check_img);
                mImg3.setBackgroundResource(R.drawable.check_img_press);
                mImg4.setBackgroundResource(R.drawable.check_img);
                payType = 3;

                break;

            case R.id.goods_pay_select_activity_linear4:
                mImg1.setBackgroundResource(R.drawable.check_img);
                mImg2.setBackgroundResource(R.drawable.check_img);
                mImg3.setBackgroundResource(R.drawable.check_img);
                mImg4.setBackgroundResource(R.drawable.check_img_press);
                payType = 4;

                break;


            case R.id.goods_pay_select_activity_pay:
                // The loading dialog goes up before the branch. For types 1, 3 and 4, httpCallback
                // dismisses it. For type 2 it stays behind the password dialog until the cancel
                // button, a dialog cancel or the balance reply closes it.
                LoadDialog.show(context, getResources().getString(R.string.loading));
                if (payType == 1) {
                    JsonUtils.integralPay(context, userBean.id, orderId, 40, httpCallback);
                } else if (payType == 2) {
                    // Balance payment needs the password first, so request 41 is sent from the
                    // dialog's confirm button and not from here.
                    showDialogs(mPri1s);

                } else if (payType == 3) {
                    JsonUtils.wxpayUnifiedOrder(context, orderId, 65, httpCallback);

                } else if (payType == 4) {
                    JsonUtils.aliNativeTask(context, orderId, 63, httpCallback);
                }
                break;


        }
    }

    /**
     * 余额支付密码输入弹窗
     *
     * @param money 显示的金额
     */
    public void showDialogs(String money) {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.pop_pay,
                R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView moneyView = (TextView) dialog.findViewById(R.id.pop_money);
        final ItemPasswordLayout pop_pwd = (ItemPasswordLayout) dialog.findViewById(R.id.pop_pwd);
        moneyView.setText(money);

        dialog.findViewById(R.id.pop_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least six characters are needed: "12345" keeps the dialog open and shows a
                // toast. Confirming dismisses only this dialog and leaves the loading dialog to
                // httpCallback.
                if (pop_pwd.getStrPassword() != null && pop_pwd.getStrPassword().length() >= 6) {
                    dialog.dismiss();
                    JsonUtils.balancePay(context, userBean.id, orderId, pop_pwd.getStrPassword(), 41, httpCallback);
                } else {
                    Toast.makeText(GoodsPaySelectActivity.this, "请输入完整的6位支付密码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoadDialog.dismiss(context);
            }
        });
        // Covers closing the dialog without the cancel button, such as with the back key, so the
        // loading dialog does not stay on screen.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                LoadDialog.dismiss(context);
            }
        });

        dialog.getWindow().setWindowAnimations(R.style.dialog_more_style);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the user returns, for example from WeChat or
        // from the page opened for code_url, so a payment finished elsewhere is noticed through
        // reply 64.
        JsonUtils.orderIsPay(context, orderId, 64, httpCallback);
    }


    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] results) {
            // results[1] is the status and results[2] the message shown for statuses other than
            // "S" and "-1"; the loading dialog closes first on every reply, including the status
            // checks from onResume.
            String status = (String) results[1];
            LoadDialog.dismiss(context);

            if (status.equals("S")) {
                switch (requestCode) {

                    // Points (40) and balance (41) replies are handled alike: notify other
                    // observers, open PaySuccessActivity with the product and order id, and close
                    // this screen.
                    case 40:
                        NoticeObserver.getInstance().notifyObservers("NITICE_PAY_SUCCESS", "");
                        Intent intent = new Intent(context, PaySuccessActivity.class);
                        intent.putExtra("ProductBean", bean);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        finish();
                        break;


                    case 41:
                        NoticeObserver.getInstance().notifyObservers("NITICE_PAY_SUCCESS", "");
                        Intent intent2 = new Intent(context, PaySuccessActivity.class);
                        intent2.putExtra("ProductBean", bean);
                        intent2.putExtra("orderId", orderId);
                        startActivity(intent2);
                        finish();
                        break;


                    case 65:
                        List<WxPayBean> list3 = (List<WxPayBean>) results[0];
                        if (TextUtil.isValidate(list3)) {
                            // This local bean hides the product field; it carries the prepay
                            // parameters handed to sendPayReq.
                            WxPayBean bean = list3.get(0);

                            sendPayReq(bean);
                        }
                        break;


                    case 63:
                        List<AliPayBean> list4 = (List<AliPayBean>) results[0];
                        if (TextUtil.isValidate(list4)) {
                            AliPayBean bean = list4.get(0);
                            // code_url is opened with ACTION_VIEW, leaving the choice of app to
                            // the system; the result is picked up later by the check in onResume.
                            Uri uri = Uri.parse(bean.code_url);
                            Intent intent1 = new Intent(Intent.ACTION_VIEW,
                                    uri);
                            startActivity(intent1);

                        }
                        break;


                    case 64:
                        List<AliPayBean> list6 = (List<AliPayBean>) results[0];
                        if (TextUtil.isValidate(list6)) {
                            AliPayBean bean = list6.get(0);
                            // Only an isPay of exactly "yes" counts as paid; the product is read
                            // through GoodsPaySelectActivity.this because the local bean hides the
                            // field.
                            if (bean.isPay.equals("yes")) {

                                NoticeObserver.getInstance().notifyObservers("NITICE_PAY_SUCCESS", "");
                                Intent intent1 = new Intent(context, PaySuccessActivity.class);
                                intent1.putExtra("ProductBean", GoodsPaySelectActivity.this.bean);
                                intent1.putExtra("orderId", orderId);
                                startActivity(intent1);
                                finish();
                            }
                        }
                        break;
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) results[2], Toast.LENGTH_SHORT);
            }
        }
    };


    /**
     * 调起微信支付
     *
     * @param bean 统一下单返回的支付参数
     */
    private void sendPayReq(WxPayBean bean) {
        PayReq req = new PayReq();

        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        // The other fields are copied from the unified-order reply; packageValue is the fixed
        // string the WeChat Open SDK uses for app payments.
        req.packageValue = "Sign=WXPay";

        SysPrintUtil.pt("支付的数据为o", req.appId
                + " " + req.partnerId + " " + req.prepayId
                + " " + req.nonceStr + " " + req.timeStamp
                + " " + req.sign + " " + req.packageValue);

        System.out.println("支付签名" + req.sign);
        // sendReq reports whether the request reached the WeChat app; the flag is only logged, and
        // the payment result is picked up by update or by the onResume check.
        boolean flag = api.sendReq(req);

        SysPrintUtil.pt("支付结果", flag + "");


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoticeObserver.getInstance().removeObserver(this);
    }

    @Override
    public <T> void update(String key, T value) {
        // Only the "WXPay" key with an orderId that passes TextUtil.isValidate leads to the
        // success screen, which here opens without the product and order extras.
        if (key.equals("WXPay")) {
            if (TextUtil.isValidate(orderId)) {

                NoticeObserver.getInstance().notifyObservers("NITICE_PAY_SUCCESS", "");
                Intent intent3 = new Intent(context, PaySuccessActivity.class);
                startActivity(intent3);
                finish();
            }
        }
    }
}
