/*
 * Lets the user pay an amount they type in to pin the item named by the "id" intent extra, using
 * one of three payment methods. onClick records the chosen method in payType. On the pay button it
 * either requests a WeChat order (code 89) or an Alipay order (code 90) through JsonUtils, or
 * opens a password dialog for a balance payment (code 91). All replies share httpCallback, which
 * routes them by request code. A WeChat order goes to the WeChat SDK through sendPayReq, and its
 * completion arrives later as a NoticeObserver update, so the activity registers in initView and
 * unregisters in onDestroy.
 */
package com.oblania.taskReleaseApp.newFunction.sharedNews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.BaseActivity;
import com.oblania.taskReleaseApp.activity.PaySuccessActivity;
import com.oblania.taskReleaseApp.bean.AliPayBean;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.bean.WxPayBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.CashierInputFilter;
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

/**
 * 信息置顶支付
 */
public class NewsPayActivity extends BaseActivity implements View.OnClickListener,NoticeObserver.Observer {
    /**
     * Each mImg shows whether the row next to it is selected; onClick gives the pressed drawable
     * to the tapped row's image and the plain drawable to the other two.
     */
    private ImageView mImg1;
    private LinearLayout mLinear1;
    private ImageView mImg2;
    private LinearLayout mLinear2;
    private ImageView mImg3;
    private LinearLayout mLinear3;
    /**
     * Selected method: 1 leads to wxPayTop, 2 to aliPayTop and 3 to the balance password dialog.
     * It starts at 1, so tapping pay without choosing a row goes through the WeChat branch.
     */
    private int payType = 1;
    private TextView payText;
    private TextView yeText;
    private EditText et_money;
    /**
     * Read once in initView and sent with every pay request; update also checks it before treating
     * a WeChat notice as success.
     */
    private String id ;

    /**
     * Created in initView; sendPayReq uses it, so it must exist before any code-89 reply is
     * handled.
     */
    private IWXAPI api;
    private UserBean userBean;
    /**
     * Single callback for every request started here. results[1] is a status flag: "S" means
     * results[0] holds the reply list for requestCode, "-1" goes to netError, and any other value
     * shows results[2] as a message. The loading dialog is dismissed before the branch, so every
     * outcome closes it.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int requestCode, Object[] results) {
            String flag = (String) results[1];
            LoadDialog.dismiss(context);
            if (flag
                    .equals("S")) {
                switch (requestCode) {
                    // WeChat order reply: only the first bean of the list is sent. An empty or
                    // invalid list only closes the loading dialog.
                    case 89: {
                        List<WxPayBean> wxlist = (List<WxPayBean>) results[0];
                        if (TextUtil.isValidate(wxlist)) {
                            WxPayBean wxBean = wxlist.get(0);
                            sendPayReq(wxBean);
                        }
                    }
                    break;
                    // Alipay reply: code_url is opened with ACTION_VIEW, so whichever app handles
                    // the link shows the payment page. Nothing in this callback learns how that
                    // payment ends.
                    case 90: {
                        List<AliPayBean> alilist = (List<AliPayBean>) results[0];
                        if (TextUtil.isValidate(alilist)) {
                            AliPayBean aliBean = alilist.get(0);
                            final Uri uri = Uri.parse(aliBean.code_url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        }
                    }
                    break;
                    // Balance payment accepted by the server: other observers get the success
                    // notice first, and then this screen is replaced by the success screen.
                    case 91:{
                        NoticeObserver.getInstance().notifyObservers("TASK_NITICE_PAY_SUCCESS","");
                        Intent intent = new Intent(context, PaySuccessActivity.class);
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
        // initView runs last because it looks up views in the layout set here.
        setContentView(R.layout.aty_news_pay);
        init();
        initStat();
        initView();
    }

    /**
     * Loads the user whose id goes into each request and whose balance is shown, registers for
     * NoticeObserver events, and filters the amount field with CashierInputFilter. It then sends
     * every clickable view to onClick and reads the item id.
     */
    public void initView() {
        userBean = UserInfoUtil.getUserBean(context);
        userBean = UserInfoUtil.getUserBean(context);
        NoticeObserver.getInstance().addObserver(this);
        headTitle.setText(getResources().getString(R.string.release_news_pay));
        et_money = (EditText) findViewById(R.id.aty_pay_et_money);
        InputFilter[] filters = { new CashierInputFilter()};
        et_money.setFilters(filters);
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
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
        headLeft.setOnClickListener(this);
        id = getIntent().getStringExtra("id");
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
                // Only an empty amount is rejected here. Otherwise the same text is sent unchanged
                // as the amount for whichever method is chosen.
                if (et_money.getText().toString().isEmpty()) {
                    Toast.makeText(this,"请输入置顶金额",Toast.LENGTH_SHORT).show();
                }else{
                    // Shown before the branch, so it appears for all three methods; httpCallback
                    // dismisses it when a reply comes back.
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    if (payType == 1){
                        JsonUtils.wxPayTop(context,userBean.id, id, et_money.getText().toString(),89, httpCallback);
                    }else if (payType == 2){
                        JsonUtils.aliPayTop(context, userBean.id, id, et_money.getText().toString(), 90, httpCallback);
                    }else if (payType == 3){
                        showDialogs(et_money.getText().toString());
                    }
                }


                break;
        }
    }

    /**
     * Bottom dialog for a balance payment. It shows money and collects the pay password. Confirm
     * sends request 91 only when the password has at least six characters; the amount sent is read
     * again from et_money rather than taken from money. Cancel only closes the dialog.
     */
    public void showDialogs(String money){
        final ScoreDialog dialog = new ScoreDialog(context,
                R.layout.pop_pay, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView view = (TextView) dialog.findViewById(R.id.pop_money);
        final ItemPasswordLayout pop_pwd = (ItemPasswordLayout) dialog.findViewById(R.id.pop_pwd);
        view.setText("¥ "+money);
        dialog.findViewById(R.id.pop_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop_pwd.getStrPassword() != null &&pop_pwd.getStrPassword().length()>=6 ){
                    dialog.dismiss();
                    JsonUtils.yuePayTop(context, userBean.id, id, et_money.getText().toString(), pop_pwd.getStrPassword(), 91, httpCallback);
                }else{
                    Toast.makeText(NewsPayActivity.this,"请输入完整的6位支付密码",Toast.LENGTH_SHORT).show();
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

    /**
     * NoticeObserver callback. A "WXPay" notice counts as completion of the WeChat payment started
     * here, provided id passes TextUtil.isValidate. In that case the success notice is rebroadcast
     * and the success screen opened, the same steps as case 91.
     */
    @Override
    public <T> void update(String type, T obj) {
        if (type.equals("WXPay") && TextUtil.isValidate(id)) {
            NoticeObserver.getInstance().notifyObservers("TASK_NITICE_PAY_SUCCESS","");
            startActivity(new Intent(context, PaySuccessActivity.class));
            finish();
        }
    }

    /**
     * Copies the server-signed order fields into a WeChat PayReq and hands it to the SDK;
     * packageValue is the fixed string the WeChat app-pay request expects. The boolean from
     * sendReq only says whether the request was handed off, and it is only logged; completion is
     * handled in update.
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
        // Without this the shared NoticeObserver would keep this finished activity and keep
        // calling it.
        NoticeObserver.getInstance().removeObserver(this);
    }
}
