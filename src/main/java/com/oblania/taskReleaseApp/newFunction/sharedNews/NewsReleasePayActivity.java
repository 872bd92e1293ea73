/*
 * Pays the fixed price of a released news item, whose id and price come from the launching intent,
 * by WeChat, Alipay or account balance. onClick keeps the chosen method in payType. On the pay
 * button it requests a WeChat order (code 92) or an Alipay order (code 93), or starts a balance
 * payment (code 96). A balance payment needs a pay password: a user who has one types it into a
 * dialog, and other users are sent to PayPwdActivity, whose result brings the password back
 * through onActivityResult. All replies go through httpCallback, and WeChat completion arrives
 * through update, so the activity registers with NoticeObserver in initView and unregisters in
 * onDestroy.
 */
package com.oblania.taskReleaseApp.newFunction.sharedNews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.BaseActivity;
import com.oblania.taskReleaseApp.activity.PayNewsSuccessActivity;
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

public class NewsReleasePayActivity extends BaseActivity implements View.OnClickListener,NoticeObserver.Observer {

    private ImageView mImg1;
    private LinearLayout mLinear1;
    private ImageView mImg2;
    private LinearLayout mLinear2;
    private ImageView mImg3;
    private LinearLayout mLinear3;
    /**
     * Chosen method: 1 requests a WeChat order, 2 an Alipay order and 3 a balance payment. It
     * stays 1 unless another row is tapped.
     */
    private int payType = 1;
    private TextView payText;
    private TextView priText;
    private TextView yeText;
    /**
     * These start as empty strings; initView replaces them with the intent extras, and
     * getStringExtra gives null for an extra that is absent.
     */
    private String id = "";
    private String price = "";

    private IWXAPI api;
    /**
     * Routes every reply. results[1] is the status: "S" means results[0] holds the list for
     * requestCode, "-1" calls netError, and any other value shows results[2] as a message. The
     * loading dialog is dismissed before the branch.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] results) {
            String flag = (String) results[1];
            LoadDialog.dismiss(context);
            if (flag
                    .equals("S")) {
                switch (requestCode) {
                    // WeChat order: only the first bean of the list is passed to sendPayReq.
                    case 92: {
                        List<WxPayBean> wxlist = (List<WxPayBean>) results[0];
                        if (TextUtil.isValidate(wxlist)) {
                            WxPayBean wxBean = wxlist.get(0);
                            sendPayReq(wxBean);
                        }
                    }
                    break;
                    // Alipay order: the intent names one browser activity by class, so only that
                    // browser is asked to open code_url, not any app that handles the link.
                    case 93: {
                        List<AliPayBean> alilist = (List<AliPayBean>) results[0];
                        if (TextUtil.isValidate(alilist)) {
                            AliPayBean aliBean = alilist.get(0);
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(aliBean.code_url);
                            intent.setData(content_url);
                            intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                            startActivity(intent);
                        }
                    }
                    break;
                    // Balance payment accepted: observers get the success notice, and then this
                    // screen is replaced by PayNewsSuccessActivity.
                    case 96:{
                        NoticeObserver.getInstance().notifyObservers("TASK_NITICE_PAY_SUCCESS","");
                        Intent intent = new Intent(context, PayNewsSuccessActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                }
            } else if (flag
                    .equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) results[2],Toast.LENGTH_SHORT);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_pay_activity);
        init();
        initStat();
        initView();
    }

    /**
     * Reads id and price, shows the price and the balance, registers for notices and wires clicks.
     * price is only displayed and passed to the password dialog; the three pay requests send id
     * and user data but never price.
     */
    private void initView() {
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            price = getIntent().getStringExtra("price");
        }
        headTitle.setText(getResources().getString(R.string.sure_pay));
        NoticeObserver.getInstance().addObserver(this);
        api = WXAPIFactory.createWXAPI(this,
                "YOUR_WX_APP_ID");
        priText = (TextView) findViewById(R.id.sure_pay_activity_pri);
        priText.setText("￥ " + price);
        yeText = (TextView) findViewById(R.id.sure_pay_activity_ye);
        yeText.setText("余额："+userBean.balance);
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
                mImg1.setBackgroundResource(R.drawable.check_img_press);
                mImg2.setBackgroundResource(R.drawable.check_img);
                mImg3.setBackgroundResource(R.drawable.check_img);
                this.payType = 1;
                break;
            case R.id.sure_pay_activity_linear2:
                mImg1.setBackgroundResource(R.drawable.check_img);
                mImg2.setBackgroundResource(R.drawable.check_img_press);
                mImg3.setBackgroundResource(R.drawable.check_img);
                this.payType = 2;
                break;
            case R.id.sure_pay_activity_linear3:
                mImg1.setBackgroundResource(R.drawable.check_img);
                mImg2.setBackgroundResource(R.drawable.check_img);
                mImg3.setBackgroundResource(R.drawable.check_img_press);
                this.payType = 3;
                break;
            case R.id.sure_pay_activitypay:
                // The user is reloaded on each pay tap, so the payPassword flag and the id used
                // below reflect the stored user at the moment of paying.
                userBean = UserInfoUtil.getUserBean(context);
                // The WeChat and Alipay branches show a loading dialog here; the balance branch
                // shows none before its request.
                if (payType == 1){
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    JsonUtils.wxpayUnifiedInfo(context,id,  92, httpCallback);
                }else if (payType == 2){
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    JsonUtils.aliNativeInfo(context, id, 93, httpCallback);
                }else if (payType == 3){
                    // A user with a pay password types it into the dialog. Any other user is sent
                    // to PayPwdActivity with type 1 under request code 101, and the password it
                    // returns is used to pay at once.
                    if (userBean.payPassword){
                        showDialogs(price);
                    }else{
                        Intent intent = new Intent(context, PayPwdActivity.class);
                        intent.putExtra("type",1);
                        startActivityForResult(intent, 101);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply to request 101 with result code 200 and non-null data is used. Its "pwd"
        // extra becomes the password for balance payment 96, so setting a password and paying
        // happen in one step. Any other result, such as backing out, starts no payment.
        if (requestCode == 101 && resultCode == 200 && data != null) {
            JsonUtils.infoPay(context, userBean.id, id, data.getStringExtra("pwd"), 96, httpCallback);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bottom password dialog for a balance payment, showing money. Confirm closes the dialog and
     * pays with code 96 only when at least six characters are entered; otherwise it asks for the
     * full password. Cancel only closes the dialog.
     */
    public void showDialogs(String money){
        final ScoreDialog dialog = new ScoreDialog(context,
                R.layout.pop_pay, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView view = (TextView) dialog.findViewById(R.id.pop_money);
        final ItemPasswordLayout pop_pwd = (ItemPasswordLayout) dialog.findViewById(R.id.pop_pwd);
        view.setText("￥ "+money);
        dialog.findViewById(R.id.pop_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop_pwd.getStrPassword() != null &&pop_pwd.getStrPassword().length()>=6 ){
                    dialog.dismiss();
                    JsonUtils.infoPay(context,userBean.id,id,pop_pwd.getStrPassword(),96,httpCallback);
                }else{
                    Toast.makeText(NewsReleasePayActivity.this,"请输入完整的6位支付密码",Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_more_style); //设置窗口弹出动画
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills a WeChat PayReq from the server-signed order fields, with the fixed packageValue that
     * the app-pay request expects, and sends it through api. The result of sendReq only tells
     * whether the request was handed off and is only logged; the payment outcome is handled in
     * update.
     */
    private void sendPayReq(WxPayBean wxBean) {
        PayReq req = new PayReq();
        req.appId = wxBean.appid;
        req.partnerId = wxBean.partnerid;
        req.prepayId = wxBean.prepayid;
        req.nonceStr = wxBean.noncestr;
        req.timeStamp = wxBean.timeStamp;
        req.sign = wxBean.sign;
        req.packageValue = "Sign=WXPay";
        SysPrintUtil.pt("支付的数据为o", req.appId + " " + req.partnerId + " "
                + req.prepayId + " " + req.nonceStr + " " + req.timeStamp
                + " " + req.sign + " " + req.packageValue);
        System.out.println("支付签名" + req.sign);
        SysPrintUtil.pt("支付结果", api.sendReq(req) + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared NoticeObserver so finished screens are no longer
        // called.
        NoticeObserver.getInstance().removeObserver(this);
    }

    /**
     * A "WXPay" notice counts as success for this item when id passes TextUtil.isValidate. The
     * success notice is then rebroadcast and PayNewsSuccessActivity opened, the same steps as
     * reply 96.
     */
    @Override
    public <T> void update(String type, T obj) {
        if (type.equals("WXPay") && TextUtil.isValidate(id)) {
            NoticeObserver.getInstance().notifyObservers("TASK_NITICE_PAY_SUCCESS","");
            startActivity(new Intent(context, PayNewsSuccessActivity.class));
            finish();
        }
    }
}
