package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A forum category to create a forum in (app2/pbar_discussion_group/get_pbar_category).
 */
public class PostbarClassifyInfo implements AutoType, Serializable {

    private int pbarCategoryId;
    private String name;

    public int getPbarCategoryId() {
        return pbarCategoryId;
    }

    public String getName() {
        return name;
    }
}
