package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.melreto.social.customview.WheelViews.WheelView;
import com.melreto.social.customview.WheelViews.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of strings used by the date and time pickers; setDefault picks the starting item.
 */
public class MscrollerNumberPicker extends WheelView {

    private List<String> mData = new ArrayList<>();

    public MscrollerNumberPicker(Context context) {
        super(context);
    }

    public MscrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        mData = new ArrayList<>(data);
        setViewAdapter(new ArrayWheelAdapter<>(getContext(), mData.toArray(new String[mData.size()])));
    }

    public void setDefault(int index) {
        setCurrentItem(index);
    }

    /**
     * The current item's text, or "" when there is no data.
     */
    public String getSelectedText() {
        int index = getCurrentItem();
        return index >= 0 && index < mData.size() ? mData.get(index) : "";
    }

    /**
     * Told the item text while the picker turns.
     */
    public interface OnSelectListener {
        void selecting(int id, String text);
    }
}
