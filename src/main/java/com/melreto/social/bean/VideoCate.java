/*
 * A video category with an id, a name, a file key and a list of child categories. The name and id
 * can be changed, but the child list and file key cannot be set here. Both levels implement
 * Serializable.
 */
package com.melreto.social.bean;

import java.io.Serializable;
import java.util.List;

public class VideoCate implements AutoType, Serializable {
    private int categoryId;
    private String categoryName;
    /**
     * Only one level of nesting: each ChildBean has no child list of its own.
     */
    private List<ChildBean> child;
    private String fileKey;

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

    public List<ChildBean> getChild() {
        return child;
    }

    public String getFileKey() {
        return fileKey;
    }

    public static class ChildBean implements AutoType, Serializable {
        private int categoryId;
        private String categoryName;
        /**
         * The only ChildBean field without a setter.
         */
        private int type;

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

        public int getType() {
            return type;
        }
    }
}
