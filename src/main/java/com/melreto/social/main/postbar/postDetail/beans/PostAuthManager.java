/*
 * Single shared entry point for a post's actions. Chained setters collect the post's collect flag,
 * status, sort value and id, plus the user's role and a result callback; execute then builds the
 * matching PostAuthAction. Because the instance is shared, values set for one post stay until they
 * are overwritten, so callers should set every field before each execute. Hidden posts get a plain
 * selection list built here, and other statuses go to PostAuthDialog with the caller's params.
 */
package com.melreto.social.main.postbar.postDetail.beans;

import android.content.Context;

import com.melreto.social.main.postbar.postDetail.views.PostAuthDialog;
import com.melreto.social.utils.CommonSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 帖子的权限管理
 */
public class PostAuthManager {

    private int isCollect;//帖子收藏
    private int status;//帖子状态 普贴，已锁定，隐藏
    private int isManager;//用户身份
    private int sort;//帖子排序状态
    private int hidden;
    private PostAuthTask authTask;//操作结果回调
    private PostAuthAction authAction;
    private int postId;

    private PostAuthManager() {
    }

    private static PostAuthManager instance;

    /**
     * The double-checked lock creates the instance once, and later calls return the same object.
     */
    public static PostAuthManager newInstance() {
        if (instance == null) {
            synchronized (PostAuthManager.class) {
                if (instance == null) {
                    instance = new PostAuthManager();
                }
            }
        }
        return instance;
    }

    public PostAuthManager collect(int collect) {
        this.isCollect = collect;
        return this;
    }

    public PostAuthManager status(int status) {
        this.status = status;
        return this;
    }

    public PostAuthManager manager(int isManager) {
        this.isManager = isManager;
        return this;
    }

    public PostAuthManager sort(int sort) {
        this.sort = sort;
        return this;
    }

    public PostAuthManager task(PostAuthTask task){
        this.authTask = task;
        return this;

    }

    public PostAuthManager postId(int postId){
        this.postId = postId;
        return this;
    }

    /**
     * 初始化操作管理对象
     * @param mContext
     */
    private void init(Context mContext){
        // Statuses -2, 10 and 1 select the hidden, locked and normal action. collect runs before
        // sort, so a normal post shown to a manager starts as [2, 0 or 1, 3 or 4]; sortAction then
        // turns e.g. [2, 0, 3] into [0, 2, 3].
        switch (status){
            case -2://已隐藏的帖子
                authAction = new PostHiddenAuthAction(mContext,isManager).postId(postId);
                break;
            case 10://已锁定的帖子
                authAction = new PostLockedAuthAction(mContext,isManager).collect(isCollect).sort(sort).postId(postId);
                break;
            case 1://普贴
                authAction = new PostNormalAuthAction(mContext,isManager).collect(isCollect).sort(sort).postId(postId);
                break;
        }
        authAction.sortAction();
    }

    /**
     * 执行权限操作
     * @param mContext
     * @param params
     */
    public void execute(Context mContext,List<String> params) {
        init(mContext);
        // For a hidden post the list holds only id 9, so the dialog shows one entry. The chosen
        // position maps straight back into actionBeanList, and no params are passed because id 9
        // does not read them.
        if(authAction.isHidden()){
            final List<PostActionBean> actionBeanList = authAction.obtainActions();
            List<String> actionNames = new ArrayList<>();
            for(PostActionBean postActionBean:actionBeanList){
                actionNames.add(postActionBean.getActionName());
            }
            String[] actions = new String[actionNames.size()];
            CommonSelectDialog.show(authAction.mContext.get(), -1, new CommonSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    authAction.execute(actionBeanList.get(position), authTask);
                }
            }, actionNames.toArray(actions));
        }else{
            PostAuthDialog.build(mContext).authAction(authAction).authTask(authTask).params(params);
        }
    }

    /**
     * Receives the action id, so one callback can serve every entry.
     */
    public interface PostAuthTask{

        void onActionSuccess(int actionId);

        void onActionFail(int actionId);
    }



}
