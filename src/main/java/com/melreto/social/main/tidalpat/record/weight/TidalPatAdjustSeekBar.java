package com.melreto.social.main.tidalpat.record.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The volume bars (original sound, background music) of the tidal pat upload screen.
 */
public class TidalPatAdjustSeekBar extends RecordStudioAdjustSeekBar {

    public TidalPatAdjustSeekBar(Context context) {
        super(context);
    }

    public TidalPatAdjustSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
