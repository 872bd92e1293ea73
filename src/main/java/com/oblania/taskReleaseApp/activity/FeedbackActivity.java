/*
 * Sends the user's feedback text and closes on success. Submit trims the text, rejects an empty
 * result with a toast, shows a loading dialog and sends the text with the user id and tag 58. The
 * callback dismisses the dialog for every reply. It then closes with a success toast, calls
 * netError on status "-1", or shows the server message from results[2].
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

/**
 * Sends the user's feedback text.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        init();
        initStat();
        headTitle.setText("意见反馈");
        contentEdit = (EditText) findViewById(R.id.feedback_activity_edit);
        headLeft.setOnClickListener(this);
        findViewById(R.id.feedback_activity_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.feedback_activity_submit:
                String content = contentEdit.getText().toString().trim();
                // Whitespace-only input counts as empty because trimming happens first; returning
                // here leaves the screen unchanged and sends nothing.
                if (content.isEmpty()) {
                    ToastUtil.showToast(context, getResources().getString(R.string.content_null), Toast.LENGTH_SHORT);
                    return;
                }
                // Shown only after the text passes the check, so a rejected tap never leaves a
                // dialog open.
                LoadDialog.show(context, getResources().getString(R.string.loading));
                JsonUtils.addFeedback(context, userBean.id, content, 58, httpCallback);
                break;
        }
    }

    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onResult(int code, Object[] results) {
            // Dismissed first so the dialog closes whichever branch follows.
            LoadDialog.dismiss(context);
            String status = (String) results[1];
            if (status.equals("S")) {
                ToastUtil.showToast(context, getResources().getString(R.string.up_success), Toast.LENGTH_SHORT);
                finish();
            } else if (status.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) results[2], Toast.LENGTH_SHORT);
            }
        }
    };
}
