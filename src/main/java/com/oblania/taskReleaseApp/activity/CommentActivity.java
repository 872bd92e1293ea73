/*
 * Collects a star rating and a text comment for a task and submits them under tag 43. The target
 * comes from the "id" and "type" extras. On success, observers get "NOTICE_TASKEVALUATE" with an
 * empty payload, a toast is shown, and the screen closes. Failures show netError for status "-1",
 * or the server message in params[2] otherwise.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.oblania.taskReleaseApp.util.JsonUtils;
import com.oblania.taskReleaseApp.util.NoticeObserver;
import com.oblania.taskReleaseApp.util.TextUtil;
import com.oblania.taskReleaseApp.util.ToastUtil;
import com.oblania.taskReleaseApp.view.LoadDialog;

/**
 * 评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private RatingBar ratingBar;
    private EditText contentEdit;
    private TextView submitText;
    private String id = "";
    /**
     * Defaults to 5, so leaving the rating untouched submits 5. The listener overwrites it on
     * every change.
     */
    private int star = 5;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        init();
        initStat();
        initView();

    }

    private void initView() {
        if (getIntent() != null) {
            // A missing extra gives null, which is then sent as the task id or type.
            id = getIntent().getStringExtra("id");
            type = getIntent().getStringExtra("type");
        }

        //标题
        headTitle.setText(getResources().getString(R.string.comment));

        //输入框
        contentEdit = (EditText) findViewById(R.id.comment_activity_edit);
        //提交
        submitText = (TextView) findViewById(R.id.comment_activity_submit);
        //评分
        ratingBar = (RatingBar) findViewById(R.id.comment_activity_ratingbar1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float starNum, boolean fromUser) {
                // The cast truncates, so a rating of 3.5 becomes 3 and 0.5 becomes 0. A value of 0
                // is rejected by the star < 1 check on submit.
                star = (int) starNum;

            }
        });


        //点击事件
        headLeft.setOnClickListener(this);
        submitText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left://返回
                finish();
                break;

            case R.id.comment_activity_submit://提交

                String content = contentEdit.getText().toString().trim();
                // The rating is checked before the text, so a zero rating with empty text shows
                // start_num_error.
                if (star < 1) {
                    ToastUtil.showToast(context, getResources().getString(R.string.start_num_error), Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(content)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.content_null), Toast.LENGTH_SHORT);
                } else {
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    // The rating is sent as a string; for example, 4 becomes "4".
                    JsonUtils.taskEvaluate(context, userBean.id, id, type, star + "", content, 43, httpCallback);
                }

                break;
        }

    }

    HttpCallback httpCallback =
            new HttpCallback() {
                @Override
                public void onResult(int tag, Object[] params) {
                    String status = (String) params[1];
                    // Tag 43 is the only request this screen sends, so the loading dialog shown
                    // before it is always dismissed here.
                    if (tag!=13) {
                        LoadDialog.dismiss(context);
                    }
                    if (status.equals("S")) {
                        if (tag == 43) {
                            NoticeObserver.getInstance().notifyObservers("NOTICE_TASKEVALUATE","");
                            ToastUtil.showToast(context,getResources().getString(R.string.comment_success),Toast.LENGTH_SHORT);
                            finish();
                        }
                    } else if (status.equals("-1")) {
                        netError();
                    } else {
                        ToastUtil.showToast(context, (String) params[2], Toast.LENGTH_SHORT);
                    }

                }
            };
}
