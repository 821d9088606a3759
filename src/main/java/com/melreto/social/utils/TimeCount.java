package com.melreto.social.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The countdown of a "get code" button after a verification code was sent: the button shows the
 * seconds left (e.g. 59s) and cannot be pressed; the mobile field, when given, cannot be changed
 * meanwhile. At the end both work again and the button shows its text from before. The context
 * (the screen) is not kept.
 */
public class TimeCount extends CountDownTimer {

    private final TextView mCodeView;

    private final EditText mMobileView;

    private final CharSequence mOriginalText;

    public TimeCount(Context context, long millisInFuture, long countDownInterval, TextView codeView) {
        this(context, millisInFuture, countDownInterval, codeView, null);
    }

    public TimeCount(Context context, long millisInFuture, long countDownInterval, TextView codeView, EditText mobileView) {
        super(millisInFuture, countDownInterval);
        this.mCodeView = codeView;
        this.mMobileView = mobileView;
        this.mOriginalText = codeView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mCodeView.setClickable(false);
        mCodeView.setEnabled(false);
        if (mMobileView != null) {
            mMobileView.setEnabled(false);
        }
        mCodeView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mCodeView.setText(mOriginalText);
        mCodeView.setEnabled(true);
        mCodeView.setClickable(true);
        if (mMobileView != null) {
            mMobileView.setEnabled(true);
        }
    }
}
