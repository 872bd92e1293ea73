/*
 * Builds a fixed panel of tappable symbols and passes the tapped entry's string to a single
 * listener. The last entry, the marker /DEL, shows a different glyph but is still passed on as
 * /DEL, so the listener can treat it as delete. Rows are created as the loop runs, and each item
 * gets equal weight within its row.
 */
package com.oblania.taskReleaseApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表情面板：两行表情，最后一项"/DEL"为删除
 */
public class EmojiBoard extends LinearLayout {

    public interface OnEmojiItemClickListener {
        void onClick(String name);
    }

    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D",
            "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764", "\uD83C\uDF39", "/DEL"};

    private OnEmojiItemClickListener listener;

    public EmojiBoard(Context context) {
        this(context, null);
    }

    public EmojiBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < EMOJI.length; i++) {
            // Indexes 0 and 8 start rows, so the 16 entries split into two rows of eight; because
            // a row is made at index 0, row is never null when an item is added.
            if (i % 8 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final String name = EMOJI[i];
            TextView item = new TextView(context);
            item.setText(name.equals("/DEL") ? "\u232B" : name);
            item.setTextSize(24);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 16, 0, 16);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(name);
                    }
                }
            });
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setItemClickListener(OnEmojiItemClickListener listener) {
        this.listener = listener;
    }
}
