package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A tidal pat topic (challenge): its name, description, cover and number of works.
 */
public class TidalPatTopicDescBean implements Serializable {

    private String name;
    private String describe;
    private String cover;
    private int showNum;

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getCover() {
        return cover;
    }

    public int getShowNum() {
        return showNum;
    }
}
