/*
 * Bean describing one post bar the user belongs to. It holds the bar's status, category,
 * introduction, discussion group id and name, and cover. It also carries the user's manager flag
 * and the member and post counts. Each field has a plain getter and setter and nothing is checked,
 * so values such as the 1/0 manager flag are stored exactly as set.
 */
package com.melreto.social.main.postbar.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization. Every field is a
 * primitive or a String, so nothing else needs to be serializable.
 */
public class MyPostbarInfo implements Serializable {

    //状态
    private int status;

    //分类ID
    private int pbarCategoryId;

    //简介
    private String introduction;

    //讨论组ID（帖的id）
    private int discussionGroupId;

    //讨论组昵称
    private String discussionGroupName;

    //是否管理员  1：是  0：不是
    private int isManager;

    //封面
    private String cover;

    //贴吧成员数
    private int totalMember;

    //帖子数
    private int totalPost;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPbarCategoryId() {
        return pbarCategoryId;
    }

    public void setPbarCategoryId(int pbarCategoryId) {
        this.pbarCategoryId = pbarCategoryId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getDiscussionGroupId() {
        return discussionGroupId;
    }

    public void setDiscussionGroupId(int discussionGroupId) {
        this.discussionGroupId = discussionGroupId;
    }

    public String getDiscussionGroupName() {
        return discussionGroupName;
    }

    public void setDiscussionGroupName(String discussionGroupName) {
        this.discussionGroupName = discussionGroupName;
    }

    /**
     * Returns the raw int; per the field comment, 1 means manager and 0 means not.
     */
    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }

    public int getTotalPost() {
        return totalPost;
    }

    public void setTotalPost(int totalPost) {
        this.totalPost = totalPost;
    }
}
