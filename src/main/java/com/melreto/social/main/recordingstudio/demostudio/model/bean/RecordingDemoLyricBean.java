package com.melreto.social.main.recordingstudio.demostudio.model.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A ready-made lyric offered to demo recordings (app/rap/lrc_list).
 */
public class RecordingDemoLyricBean implements AutoType, Serializable {

    private int id;
    private String name;
    // The lyric text
    private String lrc;

    public String getName() {
        return name;
    }

    public String getLrc() {
        return lrc;
    }
}
