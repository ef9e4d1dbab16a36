/*
 * Converts between timestamps and display strings and formats a duration. getStringToDate returns
 * seconds, the long-argument formatters expect milliseconds, and getDateToString2 expects a
 * seconds string, so callers must match the unit each method uses. All parsing and formatting uses
 * the device's default time zone.
 */
package com.zalnetec.coupe.company.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static long getStringToDate(String time){
        // Expects the year-month-day pattern with 年, 月 and 日, followed by hour and minute. The
        // result is Unix seconds, not milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date();
        try{
            // On a parse failure, date keeps its initial value, so the current time is returned
            // instead of an error.
            date = sdf.parse(time);
        } catch (ParseException e){
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    public static String getDateToString(long time){
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sf.format(d);
    }

    public static String getDate(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    public static String getDateToString(String time){
        // Non-numeric input throws NumberFormatException. The number is taken as milliseconds.
        long tempTime = Long.parseLong(time);
        Date d = new Date(tempTime);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    public static String getDateToString2(String time){
        long tempTime = Long.parseLong(time);
        // The string holds seconds, hence the multiplication by 1000 before building the Date.
        Date d = new Date(tempTime * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        return sf.format(d);
    }

    public static String format(long milliseconds){
        int msPerSecond = 1000;
        int msPerMinute = msPerSecond * 60;
        int msPerHour = msPerMinute * 60;

        // Example: 3723004 ms gives hour 1, minute 2, second 3 and 4 ms, so the result is 01:02:03
        // 004.
        long hour = milliseconds / msPerHour;
        long minute = (milliseconds - hour * msPerHour) / msPerMinute;
        long second = (milliseconds - hour * msPerHour - minute * msPerMinute) / msPerSecond;
        long milliSecond = milliseconds - hour * msPerHour -
                minute * msPerMinute - second * msPerSecond;
        String strHour;
        // Hours are padded to at least two digits but never capped, so 100 hours prints as 100.
        if (hour < 10){
            strHour = "0" + hour;
        } else {
            strHour = "" + hour;
        }
        String strMinute;
        if (minute < 10){
            strMinute = "0" + minute;
        } else {
            strMinute = "" + minute;
        }
        String strSecond;
        if (second < 10){
            strSecond = "0" + second;
        } else {
            strSecond = "" + second;
        }
        String strMilliSecond;
        // Two padding steps make the milliseconds three digits: 4 becomes 04 and then 004, 50
        // becomes 050, and 150 stays unchanged.
        if (milliSecond < 10){
            strMilliSecond = "0" + milliSecond;
        } else {
            strMilliSecond = "" + milliSecond;
        }
        if (milliSecond < 100){
            strMilliSecond = "0" + strMilliSecond;
        } else {
            strMilliSecond = "" + strMilliSecond;
        }
        return strHour + ":" + strMinute + ":" + strSecond
                + " " + strMilliSecond;
    }
}
