/*
 * Single-field holder for the reason text; nothing in the class writes it.
 */
package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * Why a forum was hidden (app2/pbar_discussion_group/hide_desc).
 */
public class PostBarBean implements AutoType, Serializable {

    private String desc;

    public String getDesc() {
        return desc;
    }
}
