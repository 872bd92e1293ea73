/*
 * Wraps the text in a SpannableString without changing it. A null text becomes an empty one.
 */
package com.oblania.taskReleaseApp.util;

import android.text.SpannableString;

/**
 * 表情文本处理：表情为unicode字符，原样显示，长度不变
 */
public class EmojiManager {

    public static CharSequence parse(String text, float textSize) {
        return new SpannableString(text == null ? "" : text);
    }
}
