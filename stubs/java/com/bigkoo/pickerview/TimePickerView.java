// Stand-in for PickerView 3.x TimePickerView: a dialog of NumberPickers for the date fields asked.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date = Calendar.getInstance();
        private boolean cancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        // year, month, day, hour, minute, second
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private final Builder b;

    private TimePickerView(Builder builder) {
        b = builder;
    }

    /**
     * The withAnim argument is not used in this stub.
     */
    public void show(boolean withAnim) {
        final LinearLayout row = new LinearLayout(b.context);
        final NumberPicker[] pickers = new NumberPicker[6];
        for (int i = 0; i < 6; i++) {
            if (b.type[i]) {
                pickers[i] = new NumberPicker(b.context);
                // In this stub the day column always runs from 1 to 31 whatever month is shown,
                // where PickerView fits it to the month. On confirm the day is cut to the month's
                // length, so 31 picked in a 30-day month gives 30.
                pickers[i].setMinValue(MIN[i]);
                pickers[i].setMaxValue(MAX[i]);
                pickers[i].setValue(b.date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
                row.addView(pickers[i], new LinearLayout.LayoutParams(0, -2, 1));
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(b.context).setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar c = (Calendar) b.date.clone();
                        int day = c.get(Calendar.DAY_OF_MONTH);
                        c.set(Calendar.DAY_OF_MONTH, 1);
                        for (int i = 0; i < 6; i++) {
                            int v = pickers[i] == null ? c.get(FIELDS[i]) : pickers[i].getValue() - (i == 1 ? 1 : 0);
                            if (i == 2) {
                                v = Math.min(pickers[i] == null ? day : v, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                            }
                            c.set(FIELDS[i], v);
                        }
                        b.listener.onTimeSelect(c.getTime(), row);
                    }
                })
                .setNegativeButton("取消", null).create();
        dialog.setCanceledOnTouchOutside(b.cancelable);
        dialog.show();
    }
}
