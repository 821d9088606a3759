package com.melreto.social.main.lbs.adapter;

import android.content.Context;

import com.melreto.social.customview.FlowTagLayout;

/**
 * The two sex tags of the filter page (man first, then woman). The tag of the gender passed in
 * (1 man, 2 woman) starts out selected.
 */
public class LbsSelectSextAdapter<T> extends TagAdapter<T> implements FlowTagLayout.OnInitSelectedPosition {

    private final int mGender;

    public LbsSelectSextAdapter(Context context, int gender) {
        super(context);
        mGender = gender;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return position == mGender - 1;
    }
}
