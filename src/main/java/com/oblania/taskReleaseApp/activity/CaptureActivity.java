/*
 * Scans a QR code with a ZBarView and submits the text after "code" through JsonUtils.addCode
 * under tag 68. A result without "code" shows a toast and closes the screen. A successful
 * submission shows the bind-success toast and closes it. The scanner view is told of onDestroy
 * before the activity is torn down.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

public class CaptureActivity extends BaseActivity implements View.OnClickListener,
        QRCodeView.Delegate {

    private ZBarView zBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        init();
        initStat();
        initView();

    }

    private void initView() {
        //设置标题
        headTitle.setText(getResources().getString(R.string.s_qr));
        zBarView = (ZBarView) findViewById(R.id.capture_activity_zbarview);
        // A zero delay followed by startSpot starts scanning at once. setDelegate then routes the
        // results to onScanQRCodeSuccess.
        zBarView.startSpotDelay(0);
        zBarView.startSpot();
        zBarView.setDelegate(this);

        headLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left://返回
                finish();
                break;

        }

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // indexOf finds the first "code". For "x?code=AB12", pos is 2, pos+5 is 7 (skipping "code"
        // and the one character after it), and "AB12" is sent.
        int pos = result.indexOf("code");
        if (pos != -1) {
            if (TextUtil.isValidate(result)) {
                LoadDialog.show(context,getResources().getString(R.string.loading));
                // Math.min stops the start index from passing the end. For "code" alone, pos+5 is
                // 5 but the length is 4, so substring(4,4) sends an empty string instead of
                // throwing.
                JsonUtils.addCode(context,userBean.id,result.substring(Math.min(pos+5,result.length()),result.length()),68,httpCallback);
            }
        } else {
            ToastUtil.showToast(context,getResources().getString(R.string.no_have_code),Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    HttpCallback httpCallback =
            new HttpCallback() {
                @Override
                public void onResult(int tag, Object[] params) {
                    // Same status convention as the other screens: "S" means success, "-1" means
                    // network error, and otherwise params[2] is the message. The dialog is
                    // dismissed before any branch.
                    String status = (String) params[1];
                    LoadDialog.dismiss(context);
                    if (status.equals("S")) {
                        // Only tag 68 is sent from this screen; on success it shows the toast and
                        // closes.
                        if (tag == 68) {
                            ToastUtil.showToast(context,getResources().getString(R.string.bind_success),Toast.LENGTH_SHORT);
                            finish();
                        }
                    } else if (status.equals("-1")) {
                        netError();
                    } else {
                        ToastUtil.showToast(context, (String) params[2], Toast.LENGTH_SHORT);
                    }

                }
            };

    @Override
    protected void onDestroy() {
        zBarView.onDestroy();
        super.onDestroy();
    }
}
