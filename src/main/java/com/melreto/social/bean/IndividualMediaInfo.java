/*
 * Read-only media entry with a cover string and an int like count, media id, media type, status
 * and type; no constants here give the int codes a meaning.
 */
package com.melreto.social.bean;

public class IndividualMediaInfo implements AutoType {
    private String cover;
    private int likeNum;
    private int mediaId;
    private int mediaType;
    private int status;
    private int type;

    public String getCover() {
        return cover;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
