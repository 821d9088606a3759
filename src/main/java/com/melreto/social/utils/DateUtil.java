package com.melreto.social.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts. Times are in milliseconds unless a name says seconds.
 */
public class DateUtil {

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A duration in milliseconds as mm:ss, or H:mm:ss from one hour on.
     */
    public static String getHourStringDateFromShort(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Date and time of an order, e.g. 2017-06-01 20:30.
     */
    public static String getFormatStringOrderDate(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * The date alone, e.g. 2017.06.01.
     */
    public static String getFormStringDate(long millis) {
        return format(millis, "yyyy.MM.dd");
    }

    public static String getFormatStringDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * The day as yyyy-MM-dd; also names the day's upload log file.
     */
    public static String getMessageStringDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * The start of a yyyy-MM-dd day in milliseconds, or 0 when the text is no such date.
     */
    public static long getTimeDateMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * A count of seconds as mm:ss, e.g. 905 gives 15:05.
     */
    public static String getHourAndSecondFromSecond(int seconds) {
        int value = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", value / 60, value % 60);
    }

    /**
     * A time stamp in seconds (as text) shown as HH:mm; text that is no number is shown as is.
     */
    public static String getHourAndMinute(String seconds) {
        try {
            return format(Long.parseLong(seconds.trim()) * 1000L, "HH:mm");
        } catch (NumberFormatException e) {
            return seconds;
        } catch (NullPointerException e) {
            return "";
        }
    }

    public static String getCurrentYear(long millis) {
        return format(millis, "yyyy");
    }
}
