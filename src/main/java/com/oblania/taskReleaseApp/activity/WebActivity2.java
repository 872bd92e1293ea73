/*
 * Renders the HTML from the "content" extra as styled text in a TextView, with images fetched
 * through MyImageGetter.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.util.MyImageGetter;

/**
 * Shows the HTML passed in the "content" extra (a home banner's content).
 */
public class WebActivity2 extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web2_activity);
        init();
        initStat();
        headTitle.setText("详情");
        String content = getIntent().getStringExtra("content");
        TextView contentText = (TextView) findViewById(R.id.web2_activity_text);
        if (content != null) {
            // replaceAll turns every "input" in the string into "img", so input tags reach the
            // image getter as images. Null content leaves the view empty.
            contentText.setText(Html.fromHtml(content.replaceAll("input", "img"), new MyImageGetter(contentText, context), null));
        }
        headLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_left) {
            finish();
        }
    }
}
