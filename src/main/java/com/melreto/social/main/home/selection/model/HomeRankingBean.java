/*
 * Holds one category's ranking: the parent category id, the category name and its works as
 * HomeRankingDetailBean items. videoList has no setter and may be null, and the works keep the
 * list's own order.
 */
package com.melreto.social.main.home.selection.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

/**
 * A ranking of a category with its works.
 */
public class HomeRankingBean implements AutoType, Serializable {

    private int parentCategoryId;
    private String categoryName;
    private List<HomeRankingDetailBean> videoList;

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<HomeRankingDetailBean> getVideoList() {
        return videoList;
    }
}
