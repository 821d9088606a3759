package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * Why a post was locked or hidden (app2/pbar_post/get_post_error_info).
 */
public class postBean implements AutoType, Serializable {

    private String desc;

    public String getDesc() {
        return desc;
    }
}
