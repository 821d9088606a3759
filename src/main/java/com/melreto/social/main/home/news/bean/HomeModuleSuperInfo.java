/*
 * One module of the selected section and its items. Every field in both classes is read-only, with
 * getters only. Both classes implement AutoType and Serializable, and the item list is serialized
 * together with its module.
 */
package com.melreto.social.main.home.news.bean;

import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import java.io.Serializable;

/**
 * A module of the selected (best) section with its items. more is where its title leads.
 */
public class HomeModuleSuperInfo implements AutoType, Serializable {

    private int moduleId;
    private String name;
    /**
     * showType is a plain int handed out unchanged; no value is checked or mapped here.
     */
    private int showType;
    private String more;
    /**
     * Null until filled, so check it before walking the items.
     */
    private CustomGroup<HomeModuleInfo> homeModuleInfoList;

    public int getModuleId() {
        return moduleId;
    }

    public String getName() {
        return name;
    }

    public int getShowType() {
        return showType;
    }

    public String getMore() {
        return more;
    }

    public CustomGroup<HomeModuleInfo> getHomeModuleInfoList() {
        return homeModuleInfoList;
    }

    /**
     * An item of a module: what it shows and where it leads (url).
     */
    public static class HomeModuleInfo implements AutoType, Serializable {

        /**
         * Each item holds its own id and a parentId alongside its title, picture, link, add time
         * and counts.
         */
        private int moduleInfoId;
        private int parentId;
        private String title;
        private String picture;
        private String url;
        /**
         * The add time is text, not a number, so it must be parsed before any date comparison.
         */
        private String addTime;
        /**
         * playNum and playNumNew are separate ints and neither is derived from the other here.
         */
        private int playNum;
        private int playNumNew;
        private int likeNumNew;
        private int commentNum;

        public int getModuleInfoId() {
            return moduleInfoId;
        }

        public int getParentId() {
            return parentId;
        }

        public String getTitle() {
            return title;
        }

        public String getPicture() {
            return picture;
        }

        public String getUrl() {
            return url;
        }

        public String getAddTime() {
            return addTime;
        }

        public int getPlayNum() {
            return playNum;
        }

        public int getPlayNumNew() {
            return playNumNew;
        }

        public int getLikeNumNew() {
            return likeNumNew;
        }

        public int getCommentNum() {
            return commentNum;
        }
    }
}
