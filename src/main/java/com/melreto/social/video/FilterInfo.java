package com.melreto.social.video;

/**
 * A colour filter over part of a video (MelretoVideo.filter): the filter number
 * (SpecialEffectsType.getFilter()) and its start and end in microseconds.
 */
public class FilterInfo {

    private int filter;

    private long startTime;

    private long endTime;

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
