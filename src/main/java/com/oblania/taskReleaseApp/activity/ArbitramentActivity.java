/*
 * Collects a text and optional images and sends an arbitration request for the order whose id and
 * type arrive as intent extras. Tapping submit checks the text, shows a loading dialog, then
 * either asks for upload credentials with tag 13 when images are picked or calls submit() at once.
 * One httpCallback handles both replies: a successful tag 13 reply passes the first credentials
 * object and the submit Runnable to upImgs, and any other success notifies observers and closes
 * the screen. Subclasses override submit() to send a different request through the same flow.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.FileOsBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.Collections;
import java.util.List;

/**
 * 提交仲裁
 */
public class ArbitramentActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;
    /**
     * Order id from the "id" extra; protected so subclasses can send it in their own request.
     */
    protected String id = "";
    private String type = "";
    /**
     * Trimmed text captured at tap time and read later by submit(), which may run from the
     * callback rather than from the click.
     */
    protected String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arbitrament_activity);
        init();
        initStat();
        // getStringExtra returns null when the extra is missing, replacing the empty-string
        // defaults.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        headTitle.setText("提交仲裁");
        contentEdit = (EditText) findViewById(R.id.arbitrament_activity_edit);
        addImg();
        headLeft.setOnClickListener(this);
        findViewById(R.id.arbitrament_activity_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left://返回
                finish();
                break;
            case R.id.arbitrament_activity_submit://提交
                content = contentEdit.getText().toString().trim();
                if (TextUtil.isEmpty(content)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.content_null), Toast.LENGTH_SHORT);
                    break;
                }
                LoadDialog.show(context, getResources().getString(R.string.loading));
                // Reset on each tap so a value left by an earlier attempt is not sent again.
                upUrls = "";
                // With images, credentials are fetched first and the request goes out later from
                // the callback; without images, the request is sent right away.
                if (imglist.size() > 0) {
                    JsonUtils.getOssSts(context, 13, httpCallback);
                } else {
                    submit.run();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results arrive as the "select_result" list and need a data intent; the camera
        // branch reads cameraPath and does not require data.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE && data != null) {
            setImglayout(data.getStringArrayListExtra("select_result"), 1);
        } else if (resultCode == RESULT_OK && requestCode == CAMERA) {
            setImglayout(Collections.singletonList(cameraPath), 1);
        }
    }

    /**
     * Wraps submit() so it can be handed to upImgs as a callback; calling through the method keeps
     * subclass overrides in effect.
     */
    private Runnable submit = new Runnable() {
        @Override
        public void run() {
            submit();
        }
    };

    protected void submit() {
        JsonUtils.arbitration(context, userBean.id, id, type, content, upUrls, 33, httpCallback);
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int tag, Object[] params) {
            String status = (String) params[1];
            // The dialog stays up only for a successful tag 13 reply, because the upload and the
            // final request still follow. For example, tag 13 with "S" keeps it, tag 33 with "S"
            // dismisses it, and tag 13 with "-1" dismisses it.
            if (tag != 13 || !status.equals("S")) {
                LoadDialog.dismiss(context);
            }
            if (status.equals("S")) {
                if (tag == 13) {
                    // Only the first element of the returned list is used.
                    FileOsBean os = (FileOsBean) ((List) params[0]).get(0);
                    upImgs(os, submit);
                } else {
                    // Tells observers of this key that an order's state changed, then confirms and
                    // closes.
                    NoticeObserver.getInstance().notifyObservers("NOTICE_ORDER_STAT_CHANGE", "");
                    ToastUtil.showToast(context, getResources().getString(R.string.up_success), Toast.LENGTH_SHORT);
                    finish();
                }
            } else if (status.equals("-1")) {
                netError();
            } else {
                // Any other status carries a message in params[2], which is shown as is.
                ToastUtil.showToast(context, (String) params[2], Toast.LENGTH_SHORT);
            }
        }
    };
}
