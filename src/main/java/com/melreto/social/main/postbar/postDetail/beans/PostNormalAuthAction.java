/*
 * Actions for a normal post (status 1): besides the base share, collect and top entries, managers
 * get lock (id 5) and hide (id 7), appended in that order.
 */
package com.melreto.social.main.postbar.postDetail.beans;

import android.content.Context;

import java.util.List;

/**
 * @Description: 普通状态下所拥有的操作
 */
public class PostNormalAuthAction extends PostCommonAuthAction {


    public PostNormalAuthAction(Context context,  int isManager) {
        super(context,1, isManager);
    }

    @Override
    public List<PostActionBean> obtainActions() {

        if(isLord()){
            result.add(fillAction(PostActionBean.build(5)));
            result.add(fillAction(PostActionBean.build(7)));
        }

        return result;
    }


}
