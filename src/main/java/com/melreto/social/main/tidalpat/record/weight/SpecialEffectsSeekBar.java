package com.melreto.social.main.tidalpat.record.weight;

public class SpecialEffectsSeekBar {

    public interface OnAdjustSeekBarScrollListener {
    }
}
