/*
 * Actions for a hidden post: the status is fixed at -2, and obtainActions adds only id 9, the
 * unhide entry, with no share or collect.
 */
package com.melreto.social.main.postbar.postDetail.beans;

import android.content.Context;

import java.util.List;

/**
 * @Description: 隐藏帖子所拥有的操作
 */
public class PostHiddenAuthAction extends PostAuthAction {

    public PostHiddenAuthAction(Context context, int isManager) {
        super(context, -2, isManager);
    }

    @Override
    public List<PostActionBean> obtainActions() {
        result.add(fillAction(PostActionBean.build(9)));
        return result;
    }
}
