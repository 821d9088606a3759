/*
 * Read-only holder of one tag name, with no setter.
 */
package com.melreto.social.bean;

public class LbsTagWallInfo implements AutoType {
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
