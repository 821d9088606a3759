/*
 * Mutable holder for three strings: a name, a display name and a path. Each stays null until its
 * setter runs, and no values are checked.
 */
package com.melreto.social.main.personalshow.model;

public class RemixManagerInfo {
    private String mName, mShowName, mPath;

    public void setName(String name) {
        this.mName = name;
    }

    public void setShowName(String showName) {
        this.mShowName = showName;
    }

    public String getName() {
        return mName;
    }

    public String getShowName() {
        return mShowName;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
