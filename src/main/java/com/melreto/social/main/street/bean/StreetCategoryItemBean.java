/*
 * Holds one street category, its id and name, and the list of StreetChildItemBean children under
 * it.
 */
package com.melreto.social.main.street.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A street category with its child categories.
 */
public class StreetCategoryItemBean implements Serializable {

    private int categoryId;
    private String categoryName;
    private String fileKey;
    private List<StreetChildItemBean> child;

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

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    /**
     * Returns the stored list itself, or null if none was set, so changes made through it change
     * this category.
     */
    public List<StreetChildItemBean> getChild() {
        return child;
    }

    public void setChild(List<StreetChildItemBean> child) {
        this.child = child;
    }
}
