package com.ralvafen.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts. Times are epoch milliseconds unless a name says otherwise.
 */
public class DateUtil {

    public static String getDateFomat(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String getDateFomat(Long time, String pattern) {
        return getDateFomat(time == null ? 0L : time.longValue(), pattern);
    }

    public static String getDate(long time) {
        return getDateFomat(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateFomatMill(long time) {
        return getDateFomat(time, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Time of day of an estimated finish time.
     */
    public static String getData2(long time) {
        return getDateFomat(time, "HH:mm");
    }

    public static String getDateName(long time) {
        return getDateFomat(time, "yyyyMMddHHmmss");
    }

    public static String getFilePrefix(long time) {
        return getDateFomat(time, "yyyyMMdd_HHmmss_");
    }

    public static String getDateTitle(long time) {
        return getDateFomat(time, "MM/dd HH:mm");
    }

    public static String ms2HourMin(long time) {
        return getDateFomat(time, "MM/dd HH:mm");
    }

    public static String ms2HourMinContainsYear(long time) {
        return getDateFomat(time, "yyyy/MM/dd HH:mm");
    }

    /**
     * English month names, since the texts around it are English.
     */
    public static String getLocalDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }

    /**
     * Parses text with the given format; text that does not parse gives 0.
     */
    public static long getDateLine(String text, SimpleDateFormat format) {
        try {
            Date date = format.parse(text);
            return date == null ? 0L : date.getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    /**
     * A duration as HH:mm:ss, e.g. 3723000 gives "01:02:03".
     */
    public static String ms2HourMinSec(long ms) {
        long seconds = Math.max(ms, 0L) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A duration as mm:ss, or HH:mm:ss from one hour on, e.g. 65000 gives "01:05".
     */
    public static String ms2HourMinSecDes(long ms) {
        long seconds = Math.max(ms, 0L) / 1000;
        if (seconds >= 3600) {
            return ms2HourMinSec(ms);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String ms2HourMinSecDes(int ms) {
        return ms2HourMinSecDes((long) ms);
    }

    /**
     * A time-line label as mm:ss, minutes not wrapped at the hour.
     */
    public static String getDatePoint2(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A recording duration given in seconds, as HH:mm:ss.
     */
    public static String formatTitleDuration(int seconds) {
        return ms2HourMinSec(seconds * 1000L);
    }
}
