/*
 * Read-only beat row for the beats ranking: id, title, author, cover, playback url, length, use
 * count and an original flag.
 */
package com.melreto.social.main.rankings.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A beat on the beats ranking: its use count (useTime) and length (formatDuration, ms).
 */
public class RankingsBeatBean implements AutoType, Serializable {

    private int musicId;
    private String name;
    private String author;
    private String cover;
    private String url;
    /**
     * Despite its name it holds a number of ms, not a formatted string; any formatting is left to
     * the caller.
     */
    private long formatDuration;
    /**
     * A long, so very high use counts don't overflow.
     */
    private long useTime;
    private boolean original;

    public int getMusicId() {
        return musicId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public long getFormatDuration() {
        return formatDuration;
    }

    public long getUseTime() {
        return useTime;
    }

    public boolean isOriginal() {
        return original;
    }
}
