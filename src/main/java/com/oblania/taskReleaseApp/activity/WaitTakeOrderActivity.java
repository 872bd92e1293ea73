/*
 * Shows one order in a stage chosen by the integer "flag" extra, using the codes 1 to 5 listed on
 * the field. onCreate sets the layout and runs the base class's init() and initStat() before
 * initView, which uses headTitle and headLeft. initView sets the title from the flag, finds the
 * views, and then shows either the waiting text (1) or the button row (2 to 5), restyling the
 * third button for stages 3, 4 and 5. Tapping the back control finishes the activity.
 */
package com.oblania.taskReleaseApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.taskReleaseApp.R;

public class WaitTakeOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView waitText, btn1, btn2, btn3;
    private LinearLayout sureLinear;
    private int flag = 0; //1 待接单  2 已确认  3 开始  4 完成  5 取消

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_take_order_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            // A missing extra gives 0, which matches no branch: the title is not set here and
            // neither the waiting text nor the button row is made visible.
            flag = getIntent().getIntExtra("flag", 0);
        }
        if (flag == 1) {
            headTitle.setText(getResources().getString(R.string.wait_take_order));
        } else if (flag == 2) {
            headTitle.setText(getResources().getString(R.string.sure_take_order));
        } else if (flag == 3) {
            headTitle.setText(getResources().getString(R.string.start_take_order));
        } else if (flag == 4) {
            headTitle.setText(getResources().getString(R.string.complete_take_order));
        } else if (flag == 5) {
            headTitle.setText(getResources().getString(R.string.cancel_take_order));
        }
        waitText = (TextView) findViewById(R.id.wait_take_order_activity_wait);
        sureLinear = (LinearLayout) findViewById(R.id.wait_take_order_activity_sure_linear);
        btn1 = (TextView) findViewById(R.id.wait_take_order_activity_btn1);
        btn2 = (TextView) findViewById(R.id.wait_take_order_activity_btn2);
        btn3 = (TextView) findViewById(R.id.wait_take_order_activity_btn3);
        headLeft.setOnClickListener(this);
        waitText.setOnClickListener(this);
        sureLinear.setOnClickListener(this);
        if (flag == 1) {
            waitText.setVisibility(View.VISIBLE);
        } else if (flag == 2) {
            sureLinear.setVisibility(View.VISIBLE);
        } else if (flag == 3) {
            // Stages 3 to 5 reuse the same button row and differ only in btn3's background, text
            // and colour.
            sureLinear.setVisibility(View.VISIBLE);
            btn3.setBackgroundResource(R.drawable.tl_btn_img2);
            btn3.setText("开始");
            btn3.setTextColor(getResources().getColor(R.color.tl_23BFF5));
        } else if (flag == 4) {
            sureLinear.setVisibility(View.VISIBLE);
            btn3.setBackgroundResource(R.drawable.red_btn_img2);
            btn3.setText("去评价");
            btn3.setTextColor(getResources().getColor(R.color.red_F52323));
        } else if (flag == 5) {
            // For a cancelled order btn1 and btn2 are removed from the layout, leaving btn3 alone
            // in gray.
            sureLinear.setVisibility(View.VISIBLE);
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setBackgroundResource(R.drawable.gray_btn_img2);
            btn3.setText("已取消");
            btn3.setTextColor(getResources().getColor(R.color.gray_C8C8C8));
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; the head_left id closes the screen.
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }
}
