/*
 * Actions for a locked post (status 10): share, collect and top come from the base class, and
 * managers also get unlock (id 6).
 */
package com.melreto.social.main.postbar.postDetail.beans;

import android.content.Context;

import java.util.List;

/**
 * @Description: 锁定帖子所拥有的操作
 */
public class PostLockedAuthAction extends PostCommonAuthAction {

    public PostLockedAuthAction(Context context, int isManager) {
        super(context,10, isManager);
    }

    @Override
    public List<PostActionBean> obtainActions() {

        if(isLord()){
            result.add(fillAction(PostActionBean.build(6)));
        }

        return result;
    }
}
