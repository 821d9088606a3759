package com.melreto.social.bean;

public class UserAgeInfo implements AutoType {
    private String name;
    private int tagId;

    public String getName() {
        return name;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
