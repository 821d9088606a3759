/*
 * Holds one response of the user's activity data: a group of banner entries, a group of activity
 * entries, and two counts, total and nearBy. It has only getters and setters with no logic between
 * fields, and the two group fields stay null until set.
 */
package com.melreto.social.bean;

/**
 * Description:我的活动
 */
public class MyActionInfo implements AutoType {
    private CustomGroup<ActionBannerInfo> banner;
    private int total;
    private int nearBy;
    private CustomGroup<ActionInfo> list;

    public CustomGroup<ActionBannerInfo> getBanner() {
        return banner;
    }

    public void setBanner(CustomGroup<ActionBannerInfo> banner) {
        this.banner = banner;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getNearBy() {
        return nearBy;
    }

    public void setNearBy(int nearBy) {
        this.nearBy = nearBy;
    }

    public CustomGroup<ActionInfo> getList() {
        return list;
    }

    public void setList(CustomGroup<ActionInfo> list) {
        this.list = list;
    }
}
