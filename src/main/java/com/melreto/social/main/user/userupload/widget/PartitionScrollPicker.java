package com.melreto.social.main.user.userupload.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melreto.social.main.user.userupload.bean.PartitionInfo;

/**
 * Wheel of the parent partitions.
 */
public class PartitionScrollPicker extends ScrollPickerView<PartitionInfo> {

    public PartitionScrollPicker(Context context) {
        super(context);
    }

    public PartitionScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartitionScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getItemText(PartitionInfo item) {
        return item.getCategoryName();
    }
}
