package com.melreto.social.main.user.userupload.bean;

import com.melreto.social.bean.AutoType;

import java.util.List;

/**
 * A parent partition of the upload categories with its child partitions.
 */
public class PartitionInfo implements AutoType {
    private int categoryId;
    private String categoryName;
    private List<ChildBean> child;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    public static class ChildBean implements AutoType {
        private int categoryId;
        private String categoryName;

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
