/*
 * Payment-success screen that sends the user back to MainActivity in a fresh task when they tap
 * the back arrow or the go-home text, or press the device back key. Each path builds the same
 * intent, with extras type 1 and entrance "1", and then finishes this screen.
 */
package com.oblania.taskReleaseApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;

/**
 * 描述：支付成功
 */
public class PayNewsSuccessActivity extends BaseActivity implements View.OnClickListener{

    private TextView goMainText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_success_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.pay_success));
        goMainText = (TextView) findViewById(R.id.pay_success_activity_main);
        headLeft.setOnClickListener(this);
        goMainText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
            case R.id.pay_success_activity_main:

                Intent intent = new Intent(context, MainActivity.class);
                // setFlags first replaces any existing flags, then NEW_TASK is added.
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with NEW_TASK, and together
                // they clear the existing task so earlier screens are not left behind
                // MainActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 1);
                intent.putExtra("entrance", "1");
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 1);
            intent.putExtra("entrance", "1");
            startActivity(intent);
            finish();
            return true;
        }
        // Back presses repeated while the key is held also return true without navigating; every
        // other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
