/*
 * Read-only record of one uploaded beat: its id, title, author, cover, file address, length,
 * review state and an original flag. It has no setters or constructor, so its values come only
 * from deserialization.
 */
package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A beat the user uploaded (app/rap/my_bgm). verify: 1 waiting for review, 2 online, 3 refused.
 * formatDuration is the length in ms.
 */
public class RapSpecialistMyBGMBean implements AutoType, Serializable {

    private int musicId;
    private String name;
    private String author;
    private String cover;
    private String url;
    /**
     * Stored as a float although it counts ms: 185000 is 185 s, or 3 min 5 s.
     */
    private float formatDuration;
    private int verify;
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

    public float getFormatDuration() {
        return formatDuration;
    }

    public int getVerify() {
        return verify;
    }

    public boolean isOriginal() {
        return original;
    }
}
