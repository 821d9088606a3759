package com.melreto.social.main.tidalpat.record.bean;

import java.io.Serializable;

/**
 * A special effect over a time range of the video, in milliseconds, drawn on the effects bar in
 * showColor.
 */
public class SpecialEffectsProgressBean implements Serializable {

    private SpecialEffectsType type;
    private long timeStart;
    private long timeEnd;
    private int showColor;

    public SpecialEffectsType getType() {
        return type;
    }

    public void setType(SpecialEffectsType type) {
        this.type = type;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public int getShowColor() {
        return showColor;
    }

    public void setShowColor(int showColor) {
        this.showColor = showColor;
    }
}
