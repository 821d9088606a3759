/*
 * Tag settings: constellation key/value options, the user's constellation as an int, a customTags
 * string, the selected tag ids as integers, and groups of tags. Each ListBean pairs a display
 * value and a select type with its own list of TagsBean, each holding a name and an id. Every
 * field is read-only.
 */
package com.melreto.social.bean;

import java.util.List;

public class LbsSelfdomTagInfo implements AutoType {
    private List<ConstellationBean> constellation;
    private String customTags;
    private List<ListBean> list;
    /**
     * Boxed Integer ids rather than TagsBean objects; a null element throws NullPointerException
     * if it is unboxed to int.
     */
    private List<Integer> tags;
    private int userConstellation;

    public List<ConstellationBean> getConstellation() {
        return constellation;
    }

    public String getCustomTags() {
        return customTags;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public int getUserConstellation() {
        return userConstellation;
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

    public static class ListBean implements AutoType {
        private int selectType;
        private List<TagsBean> tags;
        private String value;

        public int getSelectType() {
            return selectType;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public String getValue() {
            return value;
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
