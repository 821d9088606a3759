package com.melreto.social.main.user.userupload.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melreto.social.main.user.userupload.bean.PartitionInfo;

/**
 * Wheel of the child partitions of the parent picked.
 */
public class ChildPartitionScrollPicker extends ScrollPickerView<PartitionInfo.ChildBean> {

    public ChildPartitionScrollPicker(Context context) {
        super(context);
    }

    public ChildPartitionScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildPartitionScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getItemText(PartitionInfo.ChildBean item) {
        return item.getCategoryName();
    }
}
