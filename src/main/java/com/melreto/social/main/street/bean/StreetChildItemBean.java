/*
 * Serializable entry for one video tag. Its image comes either from a remote fileKey or from a
 * local resource id. The three-argument constructor is for entries built on the device, such as
 * CategoryLayout's "more" entry, and leaves fileKey null.
 */
package com.melreto.social.main.street.bean;

import java.io.Serializable;

/**
 * 街边页面视频标签条目bean
 */
public class StreetChildItemBean implements Serializable {
    private int categoryId;
    private String categoryName;
    private String fileKey;
    /**
     * CategoryLayout treats 0 as "no local image" and loads it only when fileKey is null.
     */
    private int localResId;

    public StreetChildItemBean() {

    }

    /**
     * Leaves fileKey null, so CategoryLayout loads localResId instead of a remote image.
     */
    public StreetChildItemBean(int categoryId, String categoryName, int localResId) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.localResId = localResId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public int getLocalResId() {
        return localResId;
    }

    public void setLocalResId(int localResId) {
        this.localResId = localResId;
    }
}
