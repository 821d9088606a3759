/*
 * Holds one plaza theme as a serializable bean. Only followNum and isFollow have setters, so the
 * follow state and its count are the parts a caller can change after loading. Both times are int
 * seconds, so widen them to long before multiplying by 1000 for milliseconds, or the int product
 * overflows.
 */
package com.melreto.social.main.home.plaza.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A theme of the plaza. createTime and updateTime are in seconds.
 */
public class HomePlazaIndexBean implements AutoType, Serializable {

    private int themeId;
    private String name;
    private String cover;
    private String description;
    private int followNum;
    /**
     * Kept apart from followNum: setIsFollow does not touch the count, so a caller toggling follow
     * must also call setFollowNum itself.
     */
    private boolean isFollow;
    private int createTime;
    private int updateTime;

    public int getThemeId() {
        return themeId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public int getCreateTime() {
        return createTime;
    }

    public int getUpdateTime() {
        return updateTime;
    }
}
