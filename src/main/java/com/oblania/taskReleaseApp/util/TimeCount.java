package com.oblania.taskReleaseApp.util;

import android.os.CountDownTimer;
import android.text.Html;
import android.widget.TextView;

/**
 * Countdown that shows the remaining seconds in a TextView and keeps it unclickable until time
 * runs out, then restores its text and clickability.
 */
public class TimeCount extends CountDownTimer {

    private TextView checking;
    /**
     *
     * @param millisInFuture 总倒计时总时间
     * @param countDownInterval //时间单位
     * @param checking 显示倒计时的控件
     */
    public TimeCount(long millisInFuture, long countDownInterval, TextView checking) {
        super(millisInFuture, countDownInterval);
        this.checking = checking;
    }

    /**
     * Leaves checking null, so onTick and onFinish need an instance built with the three-argument
     * constructor.
     */
    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 每隔一个间隔执行一次这里
        checking.setClickable(false);
        // Shows whole seconds remaining, truncated: 4999 ms shows 4.
        String time = "<font color='#A0B1B8'>"+millisUntilFinished / 1000+"</font><font color= '#2682EA'>s后重新获取</font>";
        checking.setText(Html.fromHtml(time));
    }

    //倒计时结束
    @Override
    public void onFinish() {
        checking.setText("重新验证");
        checking.setClickable(true);
    }

}
