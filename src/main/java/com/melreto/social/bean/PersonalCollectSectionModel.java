/*
 * Marks one section of the collection screen by an int type, meant to be one of the three
 * COLLECTION constants, created through createModel. Equality and hash use only sectionType, so
 * createModel(2) equals any other createModel(2) and both hash to 2. Collections therefore treat
 * sections of the same type as duplicates.
 */
package com.melreto.social.bean;

public class PersonalCollectSectionModel implements AutoType {

    private int sectionType;

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public static final int COLLECTION_PRODUCTS = 0;//收藏的周边
    public static final int COLLECTION_TICKET = 1;//收藏的票务
    public static final int COLLECTION_POST = 2;//收藏的帖子


    public static PersonalCollectSectionModel createModel(int sectionType) {
        PersonalCollectSectionModel collectSectionModel = new PersonalCollectSectionModel();
        collectSectionModel.setSectionType(sectionType);

        return collectSectionModel;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares with getClass rather than instanceof, so a subclass instance is never equal to
        // a base instance even when the types match.
        if (o == null || getClass() != o.getClass()) return false;

        PersonalCollectSectionModel that = (PersonalCollectSectionModel) o;

        return sectionType == that.sectionType;

    }

    @Override
    public int hashCode() {
        return sectionType;
    }
}
