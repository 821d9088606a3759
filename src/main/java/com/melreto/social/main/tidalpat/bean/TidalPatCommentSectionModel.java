/*
 * Marks a section of the comment list as hot comments (0) or all comments (1). Equality and hash
 * depend on sectionType alone, so two models of the same type are interchangeable as map keys or
 * in list comparisons.
 */
package com.melreto.social.main.tidalpat.bean;

import com.melreto.social.bean.AutoType;

/**
 * ClassName:    TidalPatCommentSectionModel
 * Description:  专门给sectionView提供的数据模型
 */
public class TidalPatCommentSectionModel implements AutoType{

    /**
     * 代表热评
     */
    public static final int HOT_COMMENT = 0;

    /**
     * 代表所有评论
     */
    public static final int ALL_COMMENT = 1;

    /** 0：热评  1:所有评论 */
    private int sectionType;

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    /**
     * Any int is accepted; nothing limits it to HOT_COMMENT or ALL_COMMENT.
     */
    public static TidalPatCommentSectionModel createModel(int sectionType){
        TidalPatCommentSectionModel instancce = new TidalPatCommentSectionModel();
        instancce.setSectionType(sectionType);
        return instancce;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TidalPatCommentSectionModel model = (TidalPatCommentSectionModel) o;

        if (sectionType != model.sectionType) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Returns the type itself, consistent with equals, so equal models always share a hash.
        return sectionType;
    }
}
