/*
 * Screen for publishing a news post with a title, content, optional images and an optional
 * pinned-to-top fee. Submitting checks the input and then shows a loading dialog. If images were
 * picked, it first asks for OSS credentials (tag 13) and passes the submit runnable to upImgs.
 * Otherwise it sends the release request (tag 82) at once. One callback handles both replies.
 * After a release succeeds the screen closes, opening the payment screen first when the server
 * says payment is needed.
 */
package com.oblania.taskReleaseApp.newFunction.sharedNews;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.activity.BaseActivity;
import com.oblania.taskReleaseApp.bean.FileOsBean;
import com.oblania.taskReleaseApp.bean.ReleaseBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.CashierInputFilter;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.Collections;
import java.util.List;

/**
 * 发布资讯。money 是置顶金额（isTop 为 "1" 时填写）；服务器返回 isOrder "1" 时转去支付。
 */
public class ReleaseNewsActivity extends BaseActivity implements View.OnClickListener {

    private EditText titleEdit;
    private EditText contentEdit;
    private EditText moneyEdit;
    private ImageView topImg;
    private View moneyLinear;
    /**
     * These hold the values read at submit time, because the submit runnable may run later and
     * reads them from these fields.
     */
    private String title = "";
    private String content = "";
    private String money = "";
    /**
     * "1" means pinned to top, "0" means not. It toggles on each tap of the top row.
     */
    private String isTop = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_news_activity);
        init();
        initStat();
        headTitle.setText("发布资讯");
        titleEdit = (EditText) findViewById(R.id.release_news_activity_title);
        contentEdit = (EditText) findViewById(R.id.release_news_activity_content);
        moneyEdit = (EditText) findViewById(R.id.release_news_activity_money);
        moneyEdit.setFilters(new InputFilter[]{new CashierInputFilter()});
        topImg = (ImageView) findViewById(R.id.release_news_activity_top_img);
        moneyLinear = findViewById(R.id.release_news_activity_money_linear);
        addImg();
        headLeft.setOnClickListener(this);
        findViewById(R.id.release_news_activity_top_linear).setOnClickListener(this);
        findViewById(R.id.release_news_activity_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left://返回
                finish();
                break;
            case R.id.release_news_activity_top_linear://置顶
                // Each tap flips between the two values and updates both the check image and
                // whether the amount row is visible.
                isTop = isTop.equals("1") ? "0" : "1";
                topImg.setBackgroundResource(isTop.equals("1") ? R.drawable.check_img_press : R.drawable.check_img);
                moneyLinear.setVisibility(isTop.equals("1") ? View.VISIBLE : View.GONE);
                break;
            case R.id.release_news_activity_submit://发布
                title = titleEdit.getText().toString().trim();
                content = contentEdit.getText().toString().trim();
                // When not pinned, money is forced to "0", so the empty-amount check below can
                // fail only for a pinned post.
                money = isTop.equals("1") ? moneyEdit.getText().toString().trim() : "0";
                if (TextUtil.isEmpty(title)) {
                    ToastUtil.showToast(context, "请输入标题", Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(content)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.content_null), Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(money)) {
                    ToastUtil.showToast(context, "请输入置顶金额", Toast.LENGTH_SHORT);
                } else {
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    // upUrls is cleared before each attempt, so URLs from an earlier failed submit
                    // are not sent again.
                    upUrls = "";
                    // With at least one image, the upload must finish before the release request.
                    // Without images, the request is sent directly.
                    if (imglist.size() > 0) {
                        JsonUtils.getOssSts(context, 13, httpCallback);
                    } else {
                        submit.run();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE && data != null) {
            // Gallery results come back as a list under "select_result". A camera result is
            // wrapped as a one-item list of cameraPath.
            setImglayout(data.getStringArrayListExtra("select_result"), 1);
        } else if (resultCode == RESULT_OK && requestCode == CAMERA) {
            setImglayout(Collections.singletonList(cameraPath), 1);
        }
    }

    private Runnable submit = new Runnable() {
        @Override
        public void run() {
            // Sends the fields captured at submit time together with upUrls under tag 82.
            JsonUtils.release(context, userBean.id, title, money, content, isTop, upUrls, 82, httpCallback);
        }
    };

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int tag, Object[] params) {
            String status = (String) params[1];
            // The dialog stays up only after a successful credentials reply, because the upload
            // and release still follow. Any failure, and the tag 82 reply, closes it.
            if (tag != 13 || !status.equals("S")) {
                LoadDialog.dismiss(context);
            }
            if (status.equals("S")) {
                if (tag == 13) {
                    // The first item of the credentials reply goes to upImgs together with submit.
                    FileOsBean os = (FileOsBean) ((List) params[0]).get(0);
                    upImgs(os, submit);
                } else if (tag == 82) {
                    List list = (List) params[0];
                    ReleaseBean bean = TextUtil.isValidate(list) ? (ReleaseBean) list.get(0) : null;
                    // When bean is null or isOrder is not "1", the success toast is shown instead
                    // of the payment screen.
                    if (bean != null && bean.isOrder.equals("1")) {
                        Intent intent = new Intent(context, NewsReleasePayActivity.class);
                        intent.putExtra("id", bean.payId);
                        intent.putExtra("price", bean.money);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.up_success), Toast.LENGTH_SHORT);
                    }
                    // The screen closes after either branch, including when it hands over to
                    // payment.
                    finish();
                }
            } else if (status.equals("-1")) {
                // Status "-1" marks a network failure. Any other status shows the server's message
                // from params[2].
                netError();
            } else {
                ToastUtil.showToast(context, (String) params[2], Toast.LENGTH_SHORT);
            }
        }
    };
}
