// Stand-in for PickerView 3.x OptionsPickerView: a dialog of three linked NumberPicker columns.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int option1, option2, option3;
        private boolean cancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            title = text;
            return this;
        }

        public Builder setSelectOptions(int o1, int o2, int o3) {
            option1 = o1;
            option2 = o2;
            option3 = o3;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        // Colours and text size are not applied.
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setTitleBgColor(int color) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder b;
    private List<?> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;

    private OptionsPickerView(Builder builder) {
        b = builder;
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
    }

    /**
     * In this stub the picker is an AlertDialog of NumberPicker columns with OK and Cancel
     * buttons, not PickerView's wheel panel over the activity.
     */
    public void show() {
        final LinearLayout row = new LinearLayout(b.context);
        final NumberPicker p1 = column(row), p2 = column(row), p3 = column(row);
        fill(p1, items1, b.option1);
        fill(p2, at(items2, p1.getValue()), b.option2);
        fill(p3, at(at(items3, p1.getValue()), p2.getValue()), b.option3);
        p1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(p2, at(items2, newVal), 0);
                fill(p3, at(at(items3, newVal), 0), 0);
            }
        });
        p2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(p3, at(at(items3, p1.getValue()), newVal), 0);
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(b.context).setTitle(b.title).setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        b.listener.onOptionsSelect(p1.getValue(), p2.getValue(), p3.getValue(), row);
                    }
                })
                .setNegativeButton("取消", null).create();
        dialog.setCanceledOnTouchOutside(b.cancelable);
        dialog.show();
    }

    private static NumberPicker column(LinearLayout row) {
        NumberPicker p = new NumberPicker(row.getContext());
        row.addView(p, new LinearLayout.LayoutParams(0, -2, 1));
        return p;
    }

    private static <T> T at(List<? extends T> list, int i) {
        return list == null || i >= list.size() ? null : list.get(i);
    }

    private static void fill(NumberPicker p, List<?> items, int selected) {
        int n = items == null ? 0 : items.size();
        // A null or empty list still yields one blank row, so that column shows an empty entry and
        // reports index 0 to the listener, whereas PickerView 3.x hides the wheel of a null list.
        String[] names = new String[Math.max(n, 1)];
        names[0] = "";
        for (int i = 0; i < n; i++) {
            Object o = items.get(i);
            names[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(Math.max(0, Math.min(selected, names.length - 1)));
    }
}
