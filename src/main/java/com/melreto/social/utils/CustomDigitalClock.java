/*
 * Counts down on the main thread by reposting one Runnable. setEndTime cancels any pending tick
 * and posts a fresh one; each tick redraws the remaining time and schedules the next tick at the
 * following whole-second boundary. Detaching from the window removes the pending tick, and the
 * ticker reads mEndTime and mClockListener afresh at each run.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView counting down to an end time (mm:ss, or H:mm:ss from one hour on). At the end it
 * shows 00:00 and tells the ClockListener once.
 */
public class CustomDigitalClock extends TextView {

    public interface ClockListener {
        void timeEnd();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mEndTime;

    private ClockListener mClockListener;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - System.currentTimeMillis();
            if (left <= 0) {
                setText("00:00");
                if (mClockListener != null) {
                    mClockListener.timeEnd();
                }
                return;
            }
            // Rounds up so the text drops only when a full second has passed: 1500 ms left shows
            // 00:02, 1 ms shows 00:01, and 00:00 appears only once left reaches 0.
            long seconds = (left + 999) / 1000;
            if (seconds >= 3600) {
                setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            } else {
                setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }
            // Waits until the next boundary: with 2300 ms left, the next tick comes in 300 ms,
            // when 2000 ms remain and the text shows 00:02.
            mHandler.postDelayed(this, 1000 - (left % 1000));
        }
    };

    public CustomDigitalClock(Context context) {
        super(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts counting down to endTime (milliseconds since 1970).
     */
    public void setEndTime(long endTime) {
        mEndTime = endTime;
        mHandler.removeCallbacks(mTicker);
        mHandler.post(mTicker);
    }

    public void setClockListener(ClockListener clockListener) {
        mClockListener = clockListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }
}
