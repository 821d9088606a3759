package com.melreto.social.main.personalshow.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The speed selector of the video recording screen: the same control as
 * SpeedLevelControllerView (its speed levels, touch lock and OnSpeedLevelChangeListener), under
 * the name the recording screen's layout uses.
 */
public class NewSpeedLevelControllerView extends SpeedLevelControllerView {

    public NewSpeedLevelControllerView(Context context) {
        super(context);
    }

    public NewSpeedLevelControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewSpeedLevelControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
