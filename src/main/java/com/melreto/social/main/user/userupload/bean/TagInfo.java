package com.melreto.social.main.user.userupload.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * An upload tag: a preset tag has an id, a custom tag only a name. Tags are equal when id and
 * name match, whatever their selection.
 */
public class TagInfo implements AutoType, Serializable {
    private int tagId;
    private String tagName;
    private boolean select;

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TagInfo)) {
            return false;
        }
        TagInfo other = (TagInfo) o;
        return tagId == other.tagId && (tagName == null ? other.tagName == null : tagName.equals(other.tagName));
    }

    @Override
    public int hashCode() {
        return 31 * tagId + (tagName == null ? 0 : tagName.hashCode());
    }
}
