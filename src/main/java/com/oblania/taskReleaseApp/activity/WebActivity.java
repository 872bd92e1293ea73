/*
 * Loads one text page from a system-settings request and shows it as HTML in a TextView. The
 * "flag" extra picks the page key and the title: 2 gives "regard", 3 gives "register", and any
 * other value, including 0 from a missing extra, gives "IntegralRules". The request is sent with
 * mark 51 right after the loading dialog is shown, and the shared callback renders the reply.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.HtmlBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.MyImageGetter;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

import java.util.List;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    private TextView contentText;
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        String html = "";
        if (getIntent() != null) {
            flag = getIntent().getIntExtra("flag", 0);
        }
        if (flag == 2) {
            html = "regard";
            headTitle.setText(getResources().getString(R.string.about));
        } else if (flag == 3) {
            html = "register";
            headTitle.setText(getResources().getString(R.string.agree));
        } else {
            html = "IntegralRules";
            headTitle.setText(getResources().getString(R.string.integral_sm));
        }
        contentText = (TextView) findViewById(R.id.web_activity_text);
        LoadDialog.show(context, getResources().getString(R.string.loading));
        JsonUtils.getSystemSet(context, html, 51, httpCallback);
        headLeft.setOnClickListener(this);
    }

    HttpCallback httpCallback = new HttpCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onResult(int mark, Object[] objects) {
            String result = (String) objects[1];
            // Dismissing before the status checks closes the dialog on success, network error and
            // server error alike.
            LoadDialog.dismiss(context);
            if (result.equals("S")) {
                if (mark == 51) {
                    List<HtmlBean> list = (List<HtmlBean>) objects[0];
                    // Only when TextUtil.isValidate accepts the list is its first HtmlBean
                    // rendered; later entries are not shown.
                    if (TextUtil.isValidate(list)) {
                        HtmlBean htmlBean = list.get(0);
                        // Every "input" substring becomes "img", so "<input src=a>" turns into
                        // "<img src=a>" and Html.fromHtml passes that source to MyImageGetter; the
                        // same letters inside ordinary words are replaced too.
                        contentText.setText(Html.fromHtml(htmlBean.content.replaceAll("input", "img"), new MyImageGetter(contentText, context), null));
                    }
                }
            } else if (result.equals("-1")) {
                // Status "-1" goes to netError; any other non-success status shows the server
                // message from objects[2].
                netError();
            } else {
                String msg = (String) objects[2];
                ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }
}
