/*
 * Shows the payment-succeeded screen. onCreate loads the layout and runs the base setup. It then
 * reads the product and order id from the launching intent and wires the header's left button to
 * close the screen. Its HTTP callback closes the loading dialog before anything else. On status
 * "S" for request type 42 it shows the upload-success message and finishes, on "-1" it reports a
 * network error, and otherwise it shows the server's message.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.ProductListBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

/**
 * 支付成功
 */
public class GoodsPaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private ProductListBean.ProductBean bean;
    private String orderId = "";
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addrText;
    private TextView submitText;
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int type, Object[] result) {
            // The status is the second result element; the message shown on failure is the third.
            String status = (String) result[1];
            LoadDialog.dismiss(context);
            if (status.equals("S")) {
                switch (type) {
                    case 42:
                        ToastUtil.showToast(context, getResources().getString(R.string.up_success), Toast.LENGTH_SHORT);
                        finish();
                        break;
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) result[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_pay_success_activity);
        init();
        initStat();
        initView();
    }
    private void initView(){
        if (getIntent() != null) {
            // Both extras are read only when an intent exists; otherwise bean stays null and
            // orderId stays empty.
            bean = (ProductListBean.ProductBean) getIntent().getSerializableExtra("ProductBean");
            orderId = getIntent().getStringExtra("orderId");
        }
        headTitle.setText(getResources().getString(R.string.pay_success));
        headLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the header's left button is registered with this listener, so any other id does
        // nothing.
        if (id == R.id.head_left) {
            finish();
        }
    }
}
