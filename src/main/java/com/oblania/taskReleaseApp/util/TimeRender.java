/*
 * Converts between formatted date strings, epoch values and Date objects in several patterns, and
 * produces now-based strings, hour differences, durations and "time ago" labels. Each method
 * builds its own SimpleDateFormat in the device's default time zone, so no format state is shared
 * between calls. Parse failures are printed and turned into null, 0 or the epoch rather than
 * thrown, while methods taking numeric strings throw NumberFormatException on bad input.
 * getFormatTime reuses getStrTime3 for its absolute-date fallback.
 */
package com.oblania.taskReleaseApp.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeRender {

    /**
     * Parses "yyyy/MM/dd HH:mm:ss" and keeps the first ten digits of the millisecond value, which
     * for a 13-digit value is epoch seconds as text: 1600000000123 becomes "1600000000". Returns
     * null when parsing fails.
     */
    public static String getTime(String user_time1) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time1);
            long l = d.getTime();
            String str = String.valueOf(l);
            re_time = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * Same steps as getTime, but expects "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime1(String user_time1) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time1);
            long l = d.getTime();
            String str = String.valueOf(l);
            re_time = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * Formats to minute precision; seconds are dropped.
     */
    public static String dateToStr(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 将字符串转为时间戳
     */
    public static long getTime2(String user_time){
        // Returns epoch milliseconds, not seconds, and 0 when the text does not match "yyyy-MM-dd
        // HH:mm".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date;
        try {
            date = sdf.parse(user_time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null on a parse failure, so callers must check the result before use.
     */
    public static Date getTime5(String user_time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date;
        try {
            date = sdf.parse(user_time);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Parses a date-only string, giving midnight local time in milliseconds; returns 0 on failure
     * because date stays null.
     */
    public static long getTime4(String user_time){
        // 将输入的字符串转为日期类型
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // 定义日期实例
        Date date = null;
        try {
            date = format.parse(user_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 返回日期的毫秒值
        return date == null ? 0 : date.getTime();
    }

    /**
     * 秒级时间戳转字符串，格式仅支持yyyy-MM-dd格式输出
     * @param date
     * @return String
     */
    public static String timeToStr(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Input is seconds, multiplied by 1000 for Date: 86400 becomes one day after the epoch.
        return format.format(new Date(date*1000));
    }

    /**
     * Date-only variant of getTime: midnight of a "yyyy/MM/dd" date as a ten-digit seconds string,
     * or null on failure.
     */
    public static String getTime3(String timestampString) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date d;
        try {
            d = sdf.parse(timestampString);
            long l = d.getTime();
            String str = String.valueOf(l);
            re_time = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * Treats cc_time as epoch seconds; Long.valueOf throws NumberFormatException on null or
     * non-numeric text, and the 1000L keeps the multiplication in long. getYTime and getStrTime1
     * to getStrTime7 follow the same steps with other patterns.
     */
    public static String getStrTime(String cc_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lcc_time = Long.valueOf(cc_time);
        re_time = sdf.format(new Date(lcc_time * 1000L));
        return re_time;
    }

    public static String getYTime(String cc_time) {
        String re_time = null;
        // Outputs the date with Chinese year, month and day characters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        long lcc_time = Long.valueOf(cc_time);
        re_time = sdf.format(new Date(lcc_time * 1000L));
        return re_time;
    }

    public static String getStrTime4(String cc_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc_time = Long.valueOf(cc_time);
        re_time = sdf.format(new Date(lcc_time * 1000L));
        return re_time;
    }

    public static String getStrTime3(String cc_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lcc_time = Long.valueOf(cc_time);
        re_time = sdf.format(new Date(lcc_time * 1000L));
        return re_time;
    }

    public static String getStrTime2(String cc_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        long lcc_time = Long.valueOf(cc_time);
        re_time = sdf.format(new Date(lcc_time * 1000L));
        return re_time;
    }

    public static String getStrTime5(String cc_time) {
        String re_time = null;
        // Year and month only; getStrTime7 uses the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        long lcc_time = Long.valueOf(cc_time);
        re_time = sdf.format(new Date(lcc_time * 1000L));
        return re_time;
    }

    public static String getStrTime6(String cc_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc_time = Long.valueOf(cc_time);
        re_time = sdf.format(new Date(lcc_time * 1000L));
        return re_time;
    }

    public static String getStrTime7(String cc_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        long lcc_time = Long.valueOf(cc_time);
        re_time = sdf.format(new Date(lcc_time * 1000L));
        return re_time;
    }

    public static String dateToStr1(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    public static String dateToStr2(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    public static String getStrTime1(String cc_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc_time = Long.valueOf(cc_time);
        re_time = sdf.format(new Date(lcc_time * 1000L));
        return re_time;
    }

    public static String getFullDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date time = new Date(System.currentTimeMillis());
        return sdf.format(time);
    }

    public static String getFullDateString2() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd HH:mm");
        Date time = new Date(System.currentTimeMillis());
        return sdf.format(time);
    }
    public static String getFullDateString1() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Tomorrow at this time: 1000 * 60 * 60 * 24 is 86,400,000, which fits in int before being
        // added to the long.
        Date time = new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
        return sdf.format(time);
    }

    public static String getFullDateStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date time = new Date(System.currentTimeMillis());
        return sdf.format(time);
    }

    public static String getFullDateStr3() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date time = new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
        return sdf.format(time);
    }

    public static String getFullDateStr1() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date time = new Date(System.currentTimeMillis());
        return sdf.format(time);
    }

    public static String getFullDateStr2() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Starts two hours ahead of now and rounds the minute to a ten-minute mark, splitting
        // "yyyy-MM-dd HH:mm" at the last space and colon into date part, hour and minute.
        Date time = new Date(System.currentTimeMillis() + 2 * 1000 * 60 * 60);
        String fdate = sdf.format(time);
        String ndate = fdate.substring(0, fdate.lastIndexOf(":") + 1);
        String minuteStr = fdate.substring(fdate.lastIndexOf(":") + 1, fdate.length()); // 分钟数
        String hourStr = fdate.substring(fdate.lastIndexOf(" ") + 1, fdate.lastIndexOf(":"));// 小时
        String datePart = fdate.substring(0, fdate.lastIndexOf(" ") + 1);
        // 截取分钟数，如果分钟数为大于等于5而小于等于15，则改为10，如果大于15小于等于25，则改为20

        int minute = Integer.valueOf(minuteStr);
        // Trace: 14:03 gives 14:00, 14:15 gives 14:10, 14:37 gives 14:40. Minutes 56 to 59 move to
        // the next hour, zero-padded, so 08:57 gives 09:00.
        if (minute < 5 && minute >= 0) {
            fdate = ndate + "00";
        } else if (minute <= 15 && minute >= 5) {
            fdate = ndate + "10";
        } else if (minute <= 25 && minute > 15) {
            fdate = ndate + "20";
        } else if (minute <= 35 && minute > 25) {
            fdate = ndate + "30";
        } else if (minute <= 45 && minute > 35) {
            fdate = ndate + "40";
        } else if (minute <= 55 && minute > 45) {
            fdate = ndate + "50";
        } else if (minute <= 60 && minute > 55) {
            int hour = Integer.valueOf(hourStr);
            int nextHour = hour + 1;
            String nextHourStr = String.valueOf(nextHour);
            if (nextHour < 10) {
                nextHourStr = "0" + nextHourStr;
            }
            fdate = datePart + nextHourStr + ":00";

        }
        return fdate;
    }

    /**
     * 计算两个时间之间相差的小时数
     */
    public static long compareTime(String startTime, String endTime) {
        // Whole hours from startTime to endTime, truncated toward zero and negative when endTime
        // is earlier: 10:00 to 12:59 is 179 minutes, giving 2. Returns 0 when either string fails
        // to parse.
        long hour = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date1, date2;
        try {
            date1 = format.parse(startTime);
            date2 = format.parse(endTime);
            long diff = date2.getTime() - date1.getTime();
            long minute = diff / (60 * 1000);
            hour = diff / (60 * 60 * 1000);//获取时间差
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;

    }

    public static long compareTime1(String startTime, String endTime) {

        // Same steps as compareTime on date-only strings, so the result is normally a multiple of
        // 24: two consecutive days give 24.
        long hour = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date1, date2;
        try {
            date1 = format.parse(startTime);
            date2 = format.parse(endTime);
            long diff = date2.getTime() - date1.getTime();//差值为毫秒
            long minute = diff / (60 * 1000);
            hour = diff / (60 * 60 * 1000);//获取时间差
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;

    }


    /**
     * 将秒转化为HH:mm:ss格式
     */
    public static String formatTime(long second) {

        // Splits seconds into hours, minutes and seconds without zero padding: 3725 gives "1:2:5",
        // 65 gives "1:5", 5 gives "5s" and 0 gives "0s".
        long hh = 0;
        long mm = 0;
        long ss = 0;
        String str = "00:00:01";
        hh = second / 3600;
        mm = (second % 3600) / 60;
        ss = (second - hh * 60 * 60 - mm * 60);

        if (hh > 0) {
            str = (int) hh + ":" + (int) mm + ":" + (int) ss;
        } else {
            if (mm > 0) {
                str = (int) mm + ":" + (int) ss;
            } else {
                str = (int) ss + "s";
            }
        }
        return str;
    }

    /**
     * 获取格式化时间
     *
     * @param dateStr
     * @return
     */
    public static String getFormatTime(String dateStr) {
        // Turns a "yyyy-MM-dd HH:mm:ss" time into a relative label based on the seconds elapsed
        // until now.
        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long nowtime = c.getTimeInMillis();
        Log.i("作者测试时间的毫秒值", nowtime + "");
        // If parsing fails timeDate stays 0, so the elapsed time is counted from the epoch and the
        // result is the epoch formatted by getStrTime3.
        long timeDate = 0;
        try {
            timeDate = mSimpleDateFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: 150 seconds ago gives 150 / 60 = 2, so "2分钟前"; 2 days and 5 hours ago gives
        // "2天前".
        long inspaceDate = (nowtime - timeDate) / 1000;
        StringBuffer myBuffer = new StringBuffer();
        // Each branch tests a half-open range in seconds: under a minute, under an hour, under a
        // day, then one, two and three whole days.
        if ((inspaceDate > 0) & (inspaceDate < 60)) {
            myBuffer.append("刚刚");
            return myBuffer.toString();
        } else if (inspaceDate >= 60 && inspaceDate < 3600) {
            myBuffer.append(inspaceDate / 60 + "分钟前");
            return myBuffer.toString();
        } else if (inspaceDate >= 3600 && inspaceDate < 24 * 3600) {
            myBuffer.append(inspaceDate / 3600 + "小时前");
            return myBuffer.toString();
        } else if (inspaceDate >= 24 * 3600 && inspaceDate < 48 * 3600) {
            myBuffer.append("1天前");
            return myBuffer.toString();
        } else if (inspaceDate >= 2 * 24 * 3600 && inspaceDate < 3 * 24 * 3600) {
            myBuffer.append("2天前");
            return myBuffer.toString();
        } else if (inspaceDate >= 3 * 24 * 3600 && inspaceDate < 4 * 24 * 3600) {
            myBuffer.append("3天前");
            return myBuffer.toString();
        } else if (inspaceDate >= 8 * 24 * 3600) {
            myBuffer.append(getStrTime3(String.valueOf(timeDate / 1000)));
            return myBuffer.toString();
        }

        return getStrTime3(String.valueOf(timeDate / 1000));
    }

}
