/*
 * Runs the order-confirmation screen for one product: it shows the product passed in the intent,
 * prefills name, phone and address, and lets the count be raised or lowered, rewriting the points
 * and price totals each time. Submitting checks that name, phone and address are filled, shows a
 * loading dialog and sends the order as request type 39; a successful reply opens the payment
 * selection screen with the new order id. The screen registers with NoticeObserver in initView,
 * closes itself when the pay-success notice arrives, and unregisters in onDestroy. Both the
 * header's back button and the device back key ask for confirmation before leaving.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.BaseBean;
import com.oblania.taskReleaseApp.bean.ProductListBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.GlideUtils;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.math.BigDecimal;
import java.util.List;

/**
 * 确认订单
 */
public class GoodsSurePayActivity extends BaseActivity implements View.OnClickListener, NoticeObserver.Observer {
    /**
     * Product read from the launching intent; the count buttons and the submit read its integral,
     * price and id, so they need it to be non-null.
     */
    private ProductListBean.ProductBean bean;
    private TextView payText;
    private ImageView mImg;
    private TextView mName;
    private TextView mJf;
    private TextView mPri;
    private TextView totalIntegral;
    private TextView totalPriText;
    private TextView totalNumText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addrText;
    private RelativeLayout delRela;
    private RelativeLayout addRela;
    private TextView numText;
    private TextView submitText;
    private int payType = 1;
    /**
     * Count sent with the order, copied from the count label just before each submit.
     */
    private String number = "1";
    private PopupWindow popupWindow;
    HttpCallback httpCallback = new HttpCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onResult(int type, Object[] result) {
            String sign = (String) result[1];
            // The loading dialog is closed first, so it goes away on every outcome, errors
            // included.
            LoadDialog.dismiss(context);
            if (sign.equals("S")) {
                switch (type) {
                    // Order creation reply: the first bean's id is the new order id, passed on
                    // with the product and the displayed total; this screen stays open until the
                    // pay-success notice arrives.
                    case 39:
                        List<BaseBean> list1 = (List<BaseBean>) result[0];
                        if (TextUtil.isValidate(list1)) {
                            BaseBean baseBean = list1.get(0);
                            Intent intent = new Intent(context, GoodsPaySelectActivity.class);
                            intent.putExtra("ProductBean", bean);
                            intent.putExtra("orderId", baseBean.id);
                            // The total is passed as the displayed text, for example "￥30.00", not
                            // recomputed from the price and count.
                            intent.putExtra("mPri1", totalPriText.getText().toString());
                            startActivity(intent);
                        }
                        break;
                    // Types 40 and 41 take the same path: open PaySuccessActivity with the product
                    // and close this screen.
                    case 40:
                        Intent intent1 = new Intent(context, PaySuccessActivity.class);
                        intent1.putExtra("ProductBean", bean);
                        startActivity(intent1);
                        finish();
                        break;
                    case 41:
                        Intent intent11 = new Intent(context, PaySuccessActivity.class);
                        intent11.putExtra("ProductBean", bean);
                        startActivity(intent11);
                        finish();
                        break;
                }
            } else if (sign.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) result[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_sure_pay_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            bean = (ProductListBean.ProductBean) getIntent().getSerializableExtra("ProductBean");
        }

        // Registered here and removed in onDestroy so the shared NoticeObserver instance stops
        // notifying this screen once it is destroyed.
        NoticeObserver.getInstance().addObserver(this);
        headTitle.setText(getResources().getString(R.string.tx_order));
        payText = (TextView) findViewById(R.id.goods_sure_pay_activity_pay);
        mImg = (ImageView) findViewById(R.id.goods_sure_pay_activity_img);
        mName = (TextView) findViewById(R.id.goods_sure_pay_activity_name);
        mJf = (TextView) findViewById(R.id.goods_sure_pay_activity_jf);
        mPri = (TextView) findViewById(R.id.goods_sure_pay_activity_pri);
        totalIntegral = (TextView) findViewById(R.id.goods_sure_pay_activity_total_integral);
        totalPriText = (TextView) findViewById(R.id.goods_sure_pay_activity_pri1);
        totalNumText = (TextView) findViewById(R.id.goods_sure_pay_activity_num);
        nameEdit = (EditText) findViewById(R.id.goods_sure_pay_activity_name1);
        phoneEdit = (EditText) findViewById(R.id.goods_sure_pay_activity_phone);
        addrText = (EditText) findViewById(R.id.goods_sure_pay_activity_addr);
        delRela = (RelativeLayout) findViewById(R.id.goods_sure_pay_activity_del);
        numText = (TextView) findViewById(R.id.goods_sure_pay_activity_text);
        addRela = (RelativeLayout) findViewById(R.id.goods_sure_pay_activity_add);
        submitText = (TextView) findViewById(R.id.goods_sure_pay_activity_pay);
        // Product fields are shown only when a product arrived; the totals start at a count of
        // one, so they equal the unit values.
        if (bean != null) {
            GlideUtils.disPlayImage(context, bean.url, mImg);
            mName.setText(bean.name);
            mJf.setText("兑换积分数：" + bean.integral);
            totalIntegral.setText("需要积分：" + bean.integral);

            mPri.setText("¥" + bean.price);
            totalPriText.setText("¥" + bean.price);
        }
        // Contact fields are prefilled from the base class's userBean and can be edited before
        // submitting.
        nameEdit.setText(userBean.userName);
        phoneEdit.setText(userBean.phone);
        addrText.setText(userBean.address);

        delRela.setOnClickListener(this);
        addRela.setOnClickListener(this);
        headLeft.setOnClickListener(this);
        payText.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.goods_sure_pay_activity_add) {
            String numStr = numText.getText().toString().trim();
            // The count comes back from the label, which holds only digits. Example: going from 1
            // to 2 with integral "100" and price "15.00" shows 200 points and "￥30.00", the exact
            // product at the price's own decimals.
            int num = Integer.valueOf(numStr) + 1;
            numText.setText(num + "");
            totalNumText.setText("共" + num + "件商品合计");
            // Points use int arithmetic, so integral must parse as a whole number; price uses
            // BigDecimal so its decimals are kept exactly.
            int total = Integer.valueOf(bean.integral) * num;
            totalIntegral.setText("需要积分：" + total);
            BigDecimal totalPri = new BigDecimal(bean.price).multiply(new BigDecimal(num));
            totalPriText.setText("￥" + totalPri);
        } else if (id == R.id.goods_sure_pay_activity_del) {
            String numStr = numText.getText().toString().trim();
            int num = Integer.valueOf(numStr);
            // The count never drops below 1: at 1 the label stays as is, but the totals below are
            // still rewritten for a count of 1.
            if (num > 1) {
                num--;
                numText.setText(num + "");
            }

            totalNumText.setText("共" + num + "件商品合计");
            int total = Integer.valueOf(bean.integral) * num;
            totalIntegral.setText("需要积分：" + total);

            BigDecimal totalPri = new BigDecimal(bean.price).multiply(new BigDecimal(num));
            totalPriText.setText("￥" + totalPri);
        } else if (id == R.id.goods_sure_pay_activity_pay) {
            String name = nameEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String addr = addrText.getText().toString().trim();
            // The count is read from the label at submit time, so the order carries whatever the
            // add and remove buttons last showed.
            number = numText.getText().toString().trim();
            // Checks run in the order name, phone, address; only the first empty field is
            // reported, and nothing is sent until all three are filled.
            if (TextUtil.isEmpty(name)) {
                ToastUtil.showToast(context, getResources().getString(R.string.name_null), Toast.LENGTH_SHORT);
            } else if (TextUtil.isEmpty(phone)) {
                ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
            } else if (TextUtil.isEmpty(addr)) {
                ToastUtil.showToast(context, getResources().getString(R.string.addr_null1), Toast.LENGTH_SHORT);
            } else {
                LoadDialog.show(context, getResources().getString(R.string.loading));
                // Request type 39 is what the callback matches to open the payment selection
                // screen.
                JsonUtils.submitOrder(context, userBean.id, bean.id, number + "", phone, name, addr, 39,
                        httpCallback);
            }
        } else if (id == R.id.head_left) {
            // The header's back button does not close directly; it opens the leave-confirmation
            // popup.
            initDelWindow(v);
        }
    }

    @Override
    public <T> void update(String key, T value) {
        // Only the pay-success key closes the screen; every other key is ignored.
        if (key.equals("NITICE_PAY_SUCCESS")) {
            finish();
        }
    }

    /**
     * Builds and shows a full-screen confirm popup on each call, replacing the popupWindow field;
     * confirming closes the popup and the activity, while cancelling only closes the popup.
     */
    public void initDelWindow(View view) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.del_pop_view, null);
        TextView title = (TextView) popupView.findViewById(R.id.title);
        final TextView okText = (TextView) popupView.findViewById(R.id.del_pop_view_sure);
        TextView cancelText = (TextView) popupView.findViewById(R.id.del_pop_view_cancel);
        title.setText(context.getResources().getString(R.string.tc_ts));
        // The last argument true makes the popup focusable, so the back key closes the popup
        // instead of reaching this activity's onKeyDown.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(popupView);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background set for outside touches to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 得到anchor在屏幕的坐标
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        // 得到popup View 的size
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //测量窗口大小
        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();
        //anchor 的position
        view.getLocationOnScreen(position);
        // Shown at the screen's top-left with no gravity; at full-screen size it covers the whole
        // window, so the anchor view only supplies the window token.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The popup is dismissed before finish so it is not left attached to the closing
                // activity's window.
                finish();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the activity is not closed by default;
        // the confirm popup is shown anchored on the header button instead, and other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            initDelWindow(headLeft);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initView.
        NoticeObserver.getInstance().removeObserver(this);
    }
}
