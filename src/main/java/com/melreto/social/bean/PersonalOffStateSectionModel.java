/*
 * Marks one section of an off-state screen as basic or product. buildBasic and buildProduct each
 * create a model and set sectionType to OFF_STATE_BASIC (0) or OFF_STATE_PRODUCT (1).
 */
package com.melreto.social.bean;

public class PersonalOffStateSectionModel implements AutoType {

    /**
     * The factories read these two fields when called, so a section gets whatever value the field
     * holds at that moment.
     */
    public static int OFF_STATE_BASIC = 0;
    public static int OFF_STATE_PRODUCT = 1;

    private int sectionType;

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public static PersonalOffStateSectionModel buildBasic() {
        PersonalOffStateSectionModel sectionModel = new PersonalOffStateSectionModel();
        sectionModel.setSectionType(OFF_STATE_BASIC);

        return sectionModel;
    }

    public static PersonalOffStateSectionModel buildProduct() {
        PersonalOffStateSectionModel sectionModel = new PersonalOffStateSectionModel();
        sectionModel.setSectionType(OFF_STATE_PRODUCT);

        return sectionModel;
    }
}
