/*
 * Checks each edit against the text it would produce and either keeps the edit or keeps what was
 * there before.
 */
package com.oblania.taskReleaseApp.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只允许数字和一个小数点，小数点前须有数字，最多两位小数
 */
public class CashierInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the whole text as it would look after the edit: the part before, the new part,
        // and the part after.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.matches("(\\d+(\\.\\d{0,2})?)?")) {
            return null;
        }
        // Returning the replaced part of dest cancels the edit. For example, typing "5" after
        // "12.34" gives "12.345", which is rejected.
        return dest.subSequence(dstart, dend);
    }
}
