/*
 * Filter options for a selection screen: a constellation key/value list, two lists of descriptions
 * and a CustomGroup of attributes. Each AttributeBean carries a key, select type, sex, display
 * value and three CustomGroup tag lists, and only sex has a setter. TagsBean pairs a tag name with
 * its int id. Every nested class is an AutoType, so each can be an element of a CustomGroup.
 */
package com.melreto.social.bean;

import java.util.List;

public class LbsSelectConditionInfo implements AutoType {
    private List<ConstellationBean> constellation;
    private List<ConstellationManBean> constellationInfo1;
    private List<ConstellationWomanBean> constellationInfo2;
    /**
     * Declared as CustomGroup instead of List, so the attribute list is itself an AutoType and can
     * be passed on whole.
     */
    private CustomGroup<AttributeBean> list;

    public List<ConstellationBean> getConstellation() {
        return constellation;
    }

    public List<ConstellationManBean> getConstellationInfo1() {
        return constellationInfo1;
    }

    public List<ConstellationWomanBean> getConstellationInfo2() {
        return constellationInfo2;
    }

    public CustomGroup<AttributeBean> getList() {
        return list;
    }

    public static class AttributeBean implements AutoType {
        private int key;
        private int selectType;
        private int sex;
        /**
         * Three separate tag lists; nothing in this class links any of them to the sex value, so
         * the caller chooses which one applies.
         */
        private CustomGroup<TagsBean> tags;
        private CustomGroup<TagsBean> tags1;
        private CustomGroup<TagsBean> tags2;
        private String value;

        public int getKey() {
            return key;
        }

        public int getSelectType() {
            return selectType;
        }

        public int getSex() {
            return sex;
        }

        /**
         * The only setter among the nested classes, so sex can be changed per attribute after the
         * object is filled.
         */
        public void setSex(int sex) {
            this.sex = sex;
        }

        public CustomGroup<TagsBean> getTags() {
            return tags;
        }

        public CustomGroup<TagsBean> getTags1() {
            return tags1;
        }

        public CustomGroup<TagsBean> getTags2() {
            return tags2;
        }

        public String getValue() {
            return value;
        }
    }

    public static class ConstellationBean implements AutoType {
        private int key;
        private String value;

        public int getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Same shape as ConstellationWomanBean; the two are distinct types only so the two description
     * lists above keep separate element types.
     */
    public static class ConstellationManBean implements AutoType {
        private String describe;

        public String getDescribe() {
            return describe;
        }
    }

    public static class ConstellationWomanBean implements AutoType {
        private String describe;

        public String getDescribe() {
            return describe;
        }
    }

    public static class TagsBean implements AutoType {
        private String name;
        private int tagId;

        public String getName() {
            return name;
        }

        public int getTagId() {
            return tagId;
        }
    }
}
