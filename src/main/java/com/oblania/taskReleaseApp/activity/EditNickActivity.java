/*
 * Edits one line of text and hands it back to the caller. The "flag" extra only picks the title
 * and hint: any value other than 2, including a missing extra that defaults to 1, is treated as a
 * nickname. Tapping the right header text returns the trimmed text as extra "s" with result code
 * 200. The back button finishes without setting a result, so the caller receives the default
 * canceled result.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.util.ToastUtil;

/**
 * Edits one text: extra "flag" 1 = nickname, 2 = detailed address. Returns 200 with extra "s".
 */
public class EditNickActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_nick_activity);
        init();
        initStat();
        editText = (EditText) findViewById(R.id.edit_nick_activity_edit);
        if (getIntent().getIntExtra("flag", 1) == 2) {
            headTitle.setText("详细地址");
            editText.setHint("请输入详细地址");
        } else {
            headTitle.setText("修改昵称");
            editText.setHint("请输入昵称");
        }
        setRightText(R.string.complete);
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                String s = editText.getText().toString().trim();
                // Input that is empty after trimming, for example only spaces, shows a toast and
                // keeps the screen open with nothing returned.
                if (s.isEmpty()) {
                    ToastUtil.showToast(context, getResources().getString(R.string.content_null), Toast.LENGTH_SHORT);
                    return;
                }
                setResult(200, new Intent().putExtra("s", s));
                finish();
                break;
        }
    }
}
