package com.melreto.social.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Count and duration texts, resource strings and file names.
 */
public class StringUtil {

    private static final int TEN_THOUSAND = 10000;

    /**
     * Counts from ten thousand on are shown in units of ten thousand with one decimal, e.g.
     * 12345 gives 1.2w; smaller counts are shown as they are.
     */
    public static String numberChangeToW(long number) {
        return numberChangeToW(number, TEN_THOUSAND);
    }

    /**
     * As numberChangeToW(long), but only counts from limit on are shortened.
     */
    public static String numberChangeToW(long number, long limit) {
        if (number < limit || number < TEN_THOUSAND) {
            return String.valueOf(number);
        }
        return String.format(Locale.US, "%.1fw", number / (float) TEN_THOUSAND);
    }

    /**
     * A count for a small badge: above 999 it reads 999+.
     */
    public static String numberChangeToX(long number) {
        return number > 999 ? "999+" : String.valueOf(number);
    }

    /**
     * Milliseconds as mm:ss (H:mm:ss from one hour on).
     */
    public static String generateTimeFromSymbol(long millis) {
        return DateUtil.getHourStringDateFromShort(millis);
    }

    /**
     * Seconds as minutes and seconds with the minute and second marks, e.g. 03'25".
     */
    public static String generateTimeFromSymbolMeter(long seconds) {
        long totalSeconds = Math.max(0, seconds);
        return String.format(Locale.US, "%02d'%02d\"", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Seconds as mm:ss (H:mm:ss from one hour on).
     */
    public static String generateTime(long seconds) {
        return DateUtil.getHourStringDateFromShort(seconds * 1000L);
    }

    /**
     * A track length in milliseconds as mm:ss.
     */
    public static String getMusicTime(double millis) {
        return DateUtil.getHourStringDateFromShort((long) millis);
    }

    /**
     * A media's formatDuration (seconds as text, possibly with a fraction, as DailyHotInfo reads
     * it) as mm:ss; text that is no number gives 00:00.
     */
    public static String getMusicTime(String seconds) {
        try {
            return getMusicTime(Double.parseDouble(seconds.trim()) * 1000);
        } catch (NumberFormatException e) {
            return getMusicTime(0);
        } catch (NullPointerException e) {
            return getMusicTime(0);
        }
    }

    public static String getResString(int resId) {
        return AppUtil.getString(resId);
    }

    /**
     * Name of today's upload log file, e.g. upload_2017-06-01.log (see DebugTool.pushLog).
     */
    public static String getLogFileName() {
        return "upload_" + DateUtil.getMessageStringDate(System.currentTimeMillis()) + ".log";
    }

    /**
     * The file path behind a content or file Uri (null when it cannot be found).
     */
    public static String getAbsolutePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
