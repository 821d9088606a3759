/*
 * Read-only holder for one forum tile on the forums home: id, name, cover image, a sort value and
 * two totals, each with a getter only.
 */
package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A forum on the forums home (app2/pbar_discussion_group/get_discussion_group): a non-zero sort marks it hot.
 */
public class HomePostbarInfo implements AutoType, Serializable {

    private int discussionGroupId;
    private String name;
    private String cover;
    /**
     * Only zero versus non-zero matters for the hot mark; nothing in this class reads the exact
     * number.
     */
    private int sort;
    /**
     * Both totals are long, so counts past the int range still fit.
     */
    private long totalMember;
    private long totalPost;

    public int getDiscussionGroupId() {
        return discussionGroupId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getSort() {
        return sort;
    }

    public long getTotalMember() {
        return totalMember;
    }

    public long getTotalPost() {
        return totalPost;
    }
}
