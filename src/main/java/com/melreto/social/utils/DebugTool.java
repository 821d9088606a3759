/*
 * Wraps android.util.Log with a default tag and turns a null message into the text "null" through
 * String.valueOf. pushLog logs at info level and takes the time on the calling thread. It then
 * queues the file write on a single-thread executor, so writes never overlap and keep call order.
 * Each write creates the log folder when needed and opens the file in append mode.
 */
package com.melreto.social.utils;

import android.util.Log;

import com.melreto.social.base.Constant;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logging for the whole app. debug/info/warn/error go to logcat; pushLog also appends the line to
 * today's upload log file (Constant.PIC_UPLOAD_LOG_PATH/StringUtil.getLogFileName()), the file that
 * UserUploadManager.uploadLogToServer zips and sends.
 */
public class DebugTool {

    private static final String TAG = "melreto";

    /**
     * Shared by every pushLog call and never shut down, so its thread lives as long as the
     * process.
     */
    private static final ExecutorService sLogWriter = Executors.newSingleThreadExecutor();

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg, Throwable throwable) {
        error(TAG, msg, throwable);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    /**
     * Logs the line and appends it, with the time, to today's upload log file. Writing happens on
     * one background thread, in call order.
     */
    public static void pushLog(final String msg) {
        info(TAG, msg);
        // Taken before queuing, so a line's time is when pushLog was called, not when the write
        // ran.
        final String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        sLogWriter.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Constant.PIC_UPLOAD_LOG_PATH);
                // When the folder is missing and cannot be created, the line is dropped with no
                // logcat message.
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                FileWriter writer = null;
                try {
                    // Opened in append mode and closed after each line, so nothing stays buffered
                    // between calls.
                    writer = new FileWriter(new File(dir, StringUtil.getLogFileName()), true);
                    writer.write(time + " " + msg + "\n");
                } catch (IOException e) {
                    // A write failure reaches only logcat; the caller is never told.
                    Log.w(TAG, "pushLog: " + e);
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }
}
