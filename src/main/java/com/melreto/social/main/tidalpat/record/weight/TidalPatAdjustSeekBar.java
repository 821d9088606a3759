package com.melreto.social.main.tidalpat.record.weight;

public class TidalPatAdjustSeekBar {

    public interface OnAdjustSeekBarScrollListener {
    }
}
