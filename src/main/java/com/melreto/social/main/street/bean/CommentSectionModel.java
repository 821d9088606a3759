/*
 * Marker entry for a comment list that identifies a section by one of three int constants.
 * Equality and hashing depend only on sectionType, so two models made with the same type are
 * equal.
 */
package com.melreto.social.main.street.bean;

import com.melreto.social.bean.AutoType;

/**
 * 视频讨论  列表中的分区数据类型
 */
public class CommentSectionModel implements AutoType {
    /*分区显示的种类*/
    public static final int HOT_COMMENT = 0;
    public static final int ALL_COMMENT = 1;
    public static final int NONE_COMMENT = 2;

    private int sectionType;

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    /**
     * Factory method; for example, createModel(ALL_COMMENT) equals any other model whose type is
     * 1.
     */
    public static CommentSectionModel createModel(int type) {
        CommentSectionModel model = new CommentSectionModel();
        model.setSectionType(type);
        return model;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this compares getClass(), an instance of a subclass is never equal to a plain
        // CommentSectionModel.
        if (o == null || getClass() != o.getClass()) return false;

        CommentSectionModel that = (CommentSectionModel) o;

        return sectionType == that.sectionType;

    }

    @Override
    public int hashCode() {
        return sectionType;
    }
}
