/*
 * Backs one group's detail screen. It pages through the group's posts and handles joining, leaving
 * and changing the cover, each as a single PostBarNetManager request whose outcome goes to
 * IPostBarDetailView. For post paging, the request's own offset decides the callback: offset 0
 * delivers the whole detail object, and a nonzero offset delivers only its post list for
 * appending. Join, exit and cover changes report plain success, or the error code and message.
 */
package com.melreto.social.main.postbar.createpost.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.postbar.bean.PostBarDetailInfo;
import com.melreto.social.main.postbar.createpost.presenterview.IPostBarDetailView;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 *        说明: 集合详情获取
 */

public class PostBarDetailPresenter extends BasePresenter<IPostBarDetailView>{

    public void getPostList(final int postBarId, final int start, int limit){
        PostBarNetManager.getInstance().getPostList(postBarId, start, limit,new PostUI<PostBarDetailInfo>() {
            @Override
            public void onSucceed(HttpResponseData<PostBarDetailInfo> data) {
                // A first page passes the whole PostBarDetailInfo, and later pages pass only its
                // getList(); for example, start 20 yields just the next posts.
                if (start == 0) {
                    mDataView.onGetPostsSuccess(data.getData());
                    return;
                }
                mDataView.onGetPostsMoreSuccess(data.getData().getList());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Failures are split on start in the same way.
                if (start == 0) {
                    mDataView.onGetPostsFailed(errorCode,errorMsg);
                    return;
                }
                mDataView.onGetPostsMoreFailed(errorCode, errorMsg);
            }
        });
    }

    public void exitPostBar(int postBarId){
        // This is the same leave request that MyPostbarPresenter.exitPostbar makes, reported
        // through this view's own callbacks.
        PostBarNetManager.getInstance().logoutPostbar(postBarId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.onExitPostBarSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onExitPostBarFailed(errorCode, errorMsg);
            }
        });
    }

    public void joinPostBar(int postBarId){
        PostBarNetManager.getInstance().joinPostbar(postBarId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.onJoinPostBarSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onJoinPostBarFailed(errorCode, errorMsg);
            }
        });
    }

    public void modifyPostBarCover(int postBarId, String cover){
        // The cover is sent as the string the caller provides.
        PostBarNetManager.getInstance().modifyPostbarCover(postBarId, cover,new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.onModifyPostCoverSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onModifyPostCoverFailed(errorCode, errorMsg);
            }
        });
    }
}
