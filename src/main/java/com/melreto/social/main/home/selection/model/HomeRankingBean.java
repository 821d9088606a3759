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

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<HomeRankingDetailBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<HomeRankingDetailBean> videoList) {
        this.videoList = videoList;
    }
}
