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
    private int showType;
    private String more;
    private CustomGroup<HomeModuleInfo> homeModuleInfoList;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public CustomGroup<HomeModuleInfo> getHomeModuleInfoList() {
        return homeModuleInfoList;
    }

    public void setHomeModuleInfoList(CustomGroup<HomeModuleInfo> homeModuleInfoList) {
        this.homeModuleInfoList = homeModuleInfoList;
    }

    /**
     * An item of a module: what it shows and where it leads (url).
     */
    public static class HomeModuleInfo implements AutoType, Serializable {

        private int moduleInfoId;
        private int parentId;
        private String title;
        private String picture;
        private String url;
        private String addTime;
        private int playNum;
        private int playNumNew;
        private int likeNumNew;
        private int commentNum;

        public int getModuleInfoId() {
            return moduleInfoId;
        }

        public void setModuleInfoId(int moduleInfoId) {
            this.moduleInfoId = moduleInfoId;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public int getPlayNum() {
            return playNum;
        }

        public void setPlayNum(int playNum) {
            this.playNum = playNum;
        }

        public int getPlayNumNew() {
            return playNumNew;
        }

        public void setPlayNumNew(int playNumNew) {
            this.playNumNew = playNumNew;
        }

        public int getLikeNumNew() {
            return likeNumNew;
        }

        public void setLikeNumNew(int likeNumNew) {
            this.likeNumNew = likeNumNew;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }
    }
}
