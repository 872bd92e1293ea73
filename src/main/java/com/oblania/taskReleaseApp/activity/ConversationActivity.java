/*
 * Hosts a chat conversation. The header shows the "title" query parameter of the intent's data
 * URI, and a ConversationFragment fills the container.
 */
package com.oblania.taskReleaseApp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.oblania.taskReleaseApp.R;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 私聊：标题为对方名字，会话内容由 ConversationFragment 按 intent 的 rong:// 数据显示
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_activity);
        init();
        initStat();
        Uri data = getIntent().getData();
        // Without a data URI the title is left unset.
        if (data != null) {
            headTitle.setText(data.getQueryParameter("title"));
        }
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adds the fragment only on a first start. After recreation the fragment manager restores
        // it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.conversation_activity_container, new ConversationFragment()).commit();
        }
    }
}
