package com.melreto.social.main.user.userupload.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melreto.social.customview.FlowTagLayout;

import java.util.List;

/**
 * Lays the views of its adapter out in rows that wrap, like words. Tapping a tag selects it
 * according to the checked mode: 0 none, 1 single, 2 multiple. The work is FlowTagLayout's;
 * this one tells its listener of itself.
 */
public class TagLayout extends FlowTagLayout {

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told the selected positions after every tap that changes them.
     */
    public interface OnTagSelectListener {
        void onItemSelect(TagLayout parent, List<Integer> selectedList);
    }

    /**
     * An adapter implementing this says which tags start out selected.
     */
    public interface OnInitSelectedPosition extends FlowTagLayout.OnInitSelectedPosition {
    }

    public void setOnTagSelectListener(final OnTagSelectListener onTagSelectListener) {
        setOnTagSelectListener(onTagSelectListener == null ? null : new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                onTagSelectListener.onItemSelect(TagLayout.this, selectedList);
            }
        });
    }
}
