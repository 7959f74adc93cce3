/*
 * Formats timestamps and durations into short display strings, using the device's default time
 * zone through Date's getters. formatTime picks a relative form by asking isTotay and isThisYear,
 * which compare calendar fields against the current clock.
 */
package com.ralridor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * @param time 毫秒数
     * @return 时间格式--分''秒''
     */
    public static String ms2str(int time) {
        // For example, 125000 ms gives minute 2 and second 5, producing 02'05''; minutes are not
        // wrapped at 60.
        int time_minute = time / 60000;
        int time_sec = (time % 60000) / 1000;
        String m = time_minute < 10 ? "0" + time_minute : time_minute + "";
        String s = time_sec < 10 ? "0" + time_sec : time_sec + "";
        return m + "'" + s + "''";
    }

    /**
     * @param time 时间
     * @return 时间格式 00-00
     */
    public static String formatTime(long time) {
        // Decides units by digit count: values of up to 10 digits are treated as seconds, so a
        // 10-digit timestamp is multiplied by 1000 while a 13-digit one is used as is.
        int length = (time + "").length();
        // 不超过10位视为秒，转换为毫秒
        if (length <= 10) {
            time = time * 1000;
        }
        // Negative input stays negative after scaling and returns null.
        if (time < 0)
            return null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        String result = sdf.format(date);
        int min = date.getMinutes();
        int h = date.getHours();
        int m = date.getMonth() + 1;
        int d = date.getDate();
        // Today gives "今天 HH:mm", another day this year gives "MM-dd HH:mm", and other years keep
        // the full pattern.
        if (isTotay(time)) {
            result = "今天 " + (h < 10 ? ("0" + h) : h) + ":"
                    + (min < 10 ? "0" + min : min);
        } else if (isThisYear(time)){
            result = (m < 10 ? "0" + m : m) + "-"
                    + (d < 10 ? ("0" + d) : d) + " "
                    + (h < 10 ? ("0" + h) : h) + ":"
                    + (min < 10 ? "0" + min : min);
        }
        return result;
    }



    /**
     * @param time 时间
     * @return 时间格式 00月00日
     */
    public static String formatMonthDay(long time) {
        // Expects milliseconds; unlike formatTime, second values are not scaled.
        if (time < 0)
            return null;
        Date date = new Date(time);
        int m = date.getMonth() + 1;
        int d = date.getDate();


        String result = (m < 10 ? "0" + m : m) + "月"
                    + (d < 10 ? ("0" + d) : d) + "日";
        return result;
    }


    /**
     *
     * @param time 2017-06-22 11:18:00
     * @return  --毫秒值
     */
    public static long stirng2long(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long t = 0;
        try {
            Date dt2 = sdf.parse(time);
            t = dt2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 是否是同一天
     */
    public static boolean isTotay(long time) {
        Date date1 = new Date(System.currentTimeMillis());
        int today = date1.getDate();
        int thisMonth = date1.getMonth();

        Date date2 = new Date(time);
        int day = date2.getDate();
        int month = date2.getMonth();

        // The year must match too; otherwise the same day and month of another year would count as
        // today.
        if (isThisYear(time) && today == day && thisMonth == month)
            return true;
        else
            return false;
    }

    public static boolean isThisYear(long time){
        Date date = new Date(time);
        // getYear counts years since 1900; both sides use it, so the offset cancels.
        int year = date.getYear();

        Date date1 = new Date(System.currentTimeMillis());
        int nowYear = date1.getYear();
        return  year==nowYear;
    }

    /**
     *
     * @param time
     * @return 月份，非今年时带年份
     */
    public static String  getYear_Month(long time){
        Date date = new Date(time);
        int year = date.getYear()+1900;
        int month = date.getMonth()+1;
        String last = "";
        if (isThisYear(time))
            last = (month < 10 ? "0" + month : month) + "月";
        else
            last = year + "年" + (month < 10 ? "0" + month : month) + "月";

        return last;
    }

    /**
     *
     * @param time
     * @return year ---年
     */
    public static int getYear(long time){
        Date date = new Date(time);
        return date.getYear()+1900;
    }


}
