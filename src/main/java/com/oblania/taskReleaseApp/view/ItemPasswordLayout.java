/*
 * A six-digit numeric entry field: an invisible EditText lies over a row of six bordered boxes.
 * The row is added first and the EditText after it, so the EditText sits on top and receives the
 * taps and keystrokes. After every text change the watcher puts one dot per typed digit into the
 * boxes from the left, and getStrPassword returns the raw digits from the hidden field.
 */
package com.oblania.taskReleaseApp.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六位支付密码输入框：透明的输入框盖在六个格子上，每输入一位数字格子里显示一个圆点
 */
public class ItemPasswordLayout extends FrameLayout {
    private EditText edit;
    private TextView[] boxes = new TextView[6];

    public ItemPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Box height is 45dp in pixels, e.g. 90 px at density 2.0; the row and the EditText share
        // this height, so they overlap exactly.
        int h = (int) (45 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < boxes.length; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(0xffffffff);
            border.setStroke(1, 0xffcccccc);
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextColor(0xff333333);
            boxes[i].setBackground(border);
            row.addView(boxes[i], new LinearLayout.LayoutParams(0, h, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, h));
        edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps input at six characters, the number of boxes, so the dot loop never has more digits
        // than boxes.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Alpha 0 hides the field while it still takes touches and focus, which INVISIBLE would
        // not allow.
        edit.setAlpha(0);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < boxes.length; i++) {
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
            }
        });
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, h));
    }

    public String getStrPassword() {
        return edit.getText().toString();
    }
}
