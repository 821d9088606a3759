/*
 * Marks one section of the follow screen, FOLLOWED_USERS or FOLLOWED_SUJECTS, by an int type set
 * through createModel. Unlike the collection section model, it keeps Object's identity equality,
 * so two models with the same type are not equal.
 */
package com.melreto.social.bean;

public class PersonalFollowSectionModel implements AutoType {

    private int sectionType;



    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public static final int FOLLOWED_USERS = 0;//我关注的人
    public static final int FOLLOWED_SUJECTS = 1;//我关注的话题


    public static PersonalFollowSectionModel createModel(int sectionType) {
        PersonalFollowSectionModel followSectionModel = new PersonalFollowSectionModel();
        followSectionModel.setSectionType(sectionType);

        return followSectionModel;
    }




}
