/*
 * Holds a single tag name; build is the only way in this class to set it.
 */
package com.melreto.social.bean;

public class FriendTag implements AutoType {
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public static FriendTag build(String tagName) {
        FriendTag tag = new FriendTag();
        tag.tagName = tagName;
        return tag;
    }
}
