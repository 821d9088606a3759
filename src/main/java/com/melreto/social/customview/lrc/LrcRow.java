package com.melreto.social.customview.lrc;

/**
 * One line of lyrics and the playback time (ms) at which it starts; untimed lines have time 0.
 */
public class LrcRow implements Comparable<LrcRow> {

    public long time;
    public String content;

    public LrcRow(long time, String content) {
        this.time = time;
        this.content = content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }
}
