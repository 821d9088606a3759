package com.melreto.social.main.postbar.postDetail.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * One action offered on a post (collect, share, top, lock, hide and their undos): its id, and the
 * name and icon PostAuthAction fills in from the id.
 */
public class PostActionBean implements AutoType, Serializable {

    private int actionId;
    private String actionName;
    private int actionResource;

    public static PostActionBean build(int actionId) {
        PostActionBean bean = new PostActionBean();
        bean.actionId = actionId;
        return bean;
    }

    public int getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getActionResource() {
        return actionResource;
    }

    public void setActionResource(int actionResource) {
        this.actionResource = actionResource;
    }
}
