/*
 * Event carrying a video's media id and its new comment total. It is built in a chain: build()
 * returns a fresh instance, and setMediaId and setTotalCount each return that same instance, so
 * they can follow one another before posting.
 */
package com.melreto.social.main.tidalpat.bean;

/**
 * Posted when the comment count of a tidal pat video changes.
 */
public class TidalPatCommentCountEvent {

    private int mediaId;
    private int totalCount;

    public static TidalPatCommentCountEvent build() {
        return new TidalPatCommentCountEvent();
    }

    public int getMediaId() {
        return mediaId;
    }

    public TidalPatCommentCountEvent setMediaId(int mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public TidalPatCommentCountEvent setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }
}
