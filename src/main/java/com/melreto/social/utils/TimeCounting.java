package com.melreto.social.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * A countdown shown as HH:mm:ss in a TextView, e.g. the time left to pay an order; the
 * FinishListener hears when it runs out. secToTime formats any number of seconds the same way.
 */
public class TimeCounting extends CountDownTimer {

    public interface FinishListener {
        void onFinishing();
    }

    private TextView mTimeView;

    private FinishListener mListener;

    /**
     * A countdown without a view of its own (used for secToTime). The context is not kept.
     */
    public TimeCounting(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public TimeCounting(Context context, long millisInFuture, long countDownInterval, TextView timeView) {
        super(millisInFuture, countDownInterval);
        this.mTimeView = timeView;
    }

    public void setListener(FinishListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTimeView != null) {
            mTimeView.setText(secToTime((int) ((millisUntilFinished + 999) / 1000)));
        }
    }

    @Override
    public void onFinish() {
        if (mTimeView != null) {
            mTimeView.setText(secToTime(0));
        }
        if (mListener != null) {
            mListener.onFinishing();
        }
    }

    /**
     * Seconds as HH:mm:ss, e.g. 3725 gives 01:02:05; negative counts give 00:00:00.
     */
    public String secToTime(int seconds) {
        int value = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", value / 3600, value / 60 % 60, value % 60);
    }
}
