/*
 * Shared base for normal and locked posts. The constructor always adds share (id 2), collect adds
 * 1 when the post is already collected or 0 otherwise, and sort adds cancel top (4) or top (3) for
 * managers only.
 */
package com.melreto.social.main.postbar.postDetail.beans;

import android.content.Context;

/**
 * @Description: 拥有置顶等通用操作的Action
 */
public abstract class PostCommonAuthAction extends PostAuthAction{

    protected int sort;
    protected int isCollect;

    public PostCommonAuthAction(Context context, int status, int isManager) {
        super(context, status, isManager);
        result.add(fillAction(PostActionBean.build(2)));//包含一个分享选项
    }

    protected PostCommonAuthAction sort(int sort) {
        this.sort = sort;
        if(isLord()){
            result.add(fillAction(PostActionBean.build(isSort()?4:3)));
        }
        return this;
    }

    protected PostCommonAuthAction collect(int isCollect){
        this.isCollect = isCollect;
        result.add(fillAction(PostActionBean.build(isCollect()?1:0)));
        return this;
    }

    private boolean isNormal(){
        return status == 1;
    }

    protected boolean isSort(){
        // 127 marks a topped post, e.g. sort 127 yields id 4 and any other value yields id 3.
        return sort == 127;
    }

    protected boolean isCollect(){
        return isCollect == 1;
    }
}
