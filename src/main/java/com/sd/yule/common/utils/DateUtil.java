/*
 * Formats and parses dates as Chinese display strings using Locale.CHINA patterns.
 * getTimestampString picks a relative wording from the elapsed milliseconds, then from
 * calendar-day comparisons through isSameDay; the other public methods are fixed-pattern wrappers.
 * A new SimpleDateFormat is created on every call, so no formatter state is shared between callers
 * or threads.
 */
package com.sd.yule.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {
    /**
     * MINUTE is 60,000 ms and HOUR is 3,600,000 ms.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1. Sunday is 1 in Calendar, so index 0 is Sunday.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 相对时间：刚刚、x分钟前、x小时前、昨天 HH:mm、MM-dd HH:mm
     */
    public static String getTimestampString(Date date) {
        long now = System.currentTimeMillis();
        long duration = now - date.getTime();
        // A date in the future gives a negative duration and also lands here.
        if (duration < MINUTE) {
            return "刚刚";
        }
        if (duration < HOUR) {
            return duration / MINUTE + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        // Same calendar day and at least an hour ago: whole hours, truncated. For example, 150
        // minutes gives "2小时前".
        if (isSameDay(today, target)) {
            return duration / HOUR + "小时前";
        }
        // The current year is read before today is moved back a day, so the year check below still
        // compares against this year when the move crosses Jan 1.
        int thisYear = today.get(Calendar.YEAR);
        // Moves today back one day, rolling over month and year boundaries, to test whether the
        // date was yesterday.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(today, target)) {
            return "昨天 " + format(date, "HH:mm");
        }
        if (thisYear == target.get(Calendar.YEAR)) {
            return format(date, "MM-dd HH:mm");
        }
        return format(date, "yyyy-MM-dd HH:mm");
    }

    public static String date2yyyyMMddHHmm(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 按格式解析，失败返回 null
     */
    public static Date string2Date(String str, String pattern) {
        // A null str returns null. An unparseable string prints the stack trace and also returns
        // null.
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 如 "2016.05.20 星期五"；date 为 null 时返回 ""
     */
    public static String date2yyyyMMddWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // For example, a Friday has DAY_OF_WEEK 6, which maps to WEEKS[5], "星期五".
        return format(date, "yyyy.MM.dd") + " " + WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
