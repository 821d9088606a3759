package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bottom tab of the older main screen. It is a MyHomeRadioButton, so the main layout serves
 * both main screens, and it also reports check changes to its own listener type.
 */
public class MyRadioButton extends MyHomeRadioButton {

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckChanged(this, isChecked);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckChanged(MyRadioButton btn, boolean isChecked);
    }
}
