package com.melreto.social.main.recordingstudio.model.bean;

import java.io.Serializable;

/**
 * One coloured range of the lyric text: characters [from, to) drawn in textColor.
 */
public class LyricSignRangeInfo implements Serializable {

    private int from;
    private int to;
    private int textColor;

    public LyricSignRangeInfo(int from, int to, int textColor) {
        this.from = from;
        this.to = to;
        this.textColor = textColor;
    }

    public int getFrom() {
        return from;
    }

    /**
     * The start boxed, for sorting.
     */
    public Integer getFromInteger() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public int getTextColor() {
        return textColor;
    }
}
