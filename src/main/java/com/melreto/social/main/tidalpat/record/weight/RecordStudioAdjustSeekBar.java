package com.melreto.social.main.tidalpat.record.weight;

public class RecordStudioAdjustSeekBar {

    public interface OnAdjustSeekBarScrollListener {
    }
}
