/*
 * Describes one video found in the device's MediaStore, and also carries a selection flag.
 * fromCursor reads a single row into a new instance. equals and hashCode compare only videoId and
 * videoPath, so a video can be found in a list or set no matter its selection state or the other
 * fields.
 */
package com.melreto.social.bean;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Project melreto
 * Class  LiveViedeoSourceInfo
 */
public class LiveViedeoSourceInfo implements AutoType {

    private static final String TAG = "MyCollectionVideoInfo";

    /**
     * A selection flag that equals and hashCode ignore, so selecting a video does not change how
     * it matches.
     */
    private boolean isChoosed = false;

    private int videoId;

    private String mimeType;

    private String videoPath;

    private String videoName;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * Size in bytes as read from MediaStore; it stays 0 when the object is built by hand.
     */
    private long size;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LiveViedeoSourceInfo that = (LiveViedeoSourceInfo) o;

        // Two objects are equal only when the ids match and the paths are both null or equal by
        // String.equals.
        if (videoId != that.videoId) return false;
        return videoPath != null ? videoPath.equals(that.videoPath) : that.videoPath == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. For example, path "a" (hash 97) and id 5 give 31 *
        // 97 + 5 = 3012.
        int result = videoPath != null ? videoPath.hashCode() : 0;
        result = 31 * result + videoId;
        return result;
    }

    /**
     * The cursor must already be on a row, and its projection must include _ID, MIME_TYPE, TITLE,
     * DATA and SIZE. The cursor is only read here, so moving and closing it are left to the
     * caller.
     */
    public static LiveViedeoSourceInfo fromCursor(Cursor cursor) {
        LiveViedeoSourceInfo result = new LiveViedeoSourceInfo();
        result.setVideoId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
        result.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
        result.setVideoName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
        result.setVideoPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
        result.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
        return result;
    }


}
