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

    // The profile finds the user's age in the list by a probe holding only the tag id.
    @Override
    public boolean equals(Object o) {
        return o instanceof UserAgeInfo && ((UserAgeInfo) o).tagId == tagId;
    }

    @Override
    public int hashCode() {
        return tagId;
    }
}
