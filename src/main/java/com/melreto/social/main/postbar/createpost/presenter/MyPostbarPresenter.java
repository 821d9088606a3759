/*
 * Backs the my-groups screens. It sends PostBarNetManager requests to check create permission,
 * list created groups, list joined groups, leave a group and delete a group, and passes each
 * result to the attached IMyPostbarView. The two paging methods choose a callback by the offset
 * they were called with. Offset 0 is a full load and goes to the plain Success and Failed
 * callbacks, and any other offset is a next page and goes to the More callbacks. Because the
 * offset is captured as a final parameter, the choice follows each request's own offset.
 */
package com.melreto.social.main.postbar.createpost.presenter;

import android.content.Context;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.postbar.bean.CreateAccessInfo;
import com.melreto.social.main.postbar.bean.MyPostbarInfo;
import com.melreto.social.main.postbar.createpost.presenterview.IMyPostbarView;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class MyPostbarPresenter extends BasePresenter<IMyPostbarView> {


    public void getCreateAccessInfo(Context context){
        // This is the only request here that gives PostUI a context and an empty string; the
        // others use the no-argument form.
        PostBarNetManager.getInstance().isHasAccessToCreate(new PostUI<CreateAccessInfo>(context, "") {
            @Override
            public void onSucceed(HttpResponseData<CreateAccessInfo> data) {
                mDataView.onCheckCreatePemissionSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onCheckCreatePemissionFail(errorCode, errorMsg);
            }
        });
    }

    public void getMyCreatePostbarInfo(final int start, int limit){
        PostBarNetManager.getInstance().getCreatePostbar(start, limit,new PostUI<List<MyPostbarInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<MyPostbarInfo>> data) {
                // For example, (0, 20) reports through onGetMyCreatePostbarSuccess, while (20, 20)
                // reports through the More variant.
                if (start == 0) {
                    mDataView.onGetMyCreatePostbarSuccess(data.getData());
                    return;
                }
                mDataView.onGetMyCreatePostbarMoreSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (start == 0) {
                    mDataView.onGetMyCreatePostbarFailed(errorCode, errorMsg);
                    return;
                }
                mDataView.onGetMyCreatePostbarMoreFailed(errorCode, errorMsg);
            }
        });
    }

    public void getMyjoinedPostbarInfo(final int start, int limit){
        // MyJoinedPostparFragment passes its start field here, so its replace-or-append handling
        // follows from this split.
        PostBarNetManager.getInstance().getJoinedPostbar(start, limit,new PostUI<List<MyPostbarInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<MyPostbarInfo>> data) {
                if (start == 0) {
                    mDataView.onGetMyJoinPostbarSuccess(data.getData());
                    return;
                }
                mDataView.onGetMyJoinPostbarMoreSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Failures are split the same way, so the view can tell a failed first load from a
                // failed next page.
                if (start == 0) {
                    mDataView.onGetMyJoinPostbarFailed(errorCode, errorMsg);
                    return;
                }
                mDataView.onGetMyJoinPostbarMoreFailed(errorCode, errorMsg);
            }
        });
    }

    public void exitPostbar(int postbarId){
        PostBarNetManager.getInstance().logoutPostbar(postbarId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                // Leaving a group sends no response data to the view, only the success signal.
                mDataView.onExitPostbarSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onExitPostbarFailed(errorCode, errorMsg);
            }
        });
    }
    public void deletePostbar(int postbarId){
        PostBarNetManager.getInstance().deletePostbar(postbarId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                // Deletion reports through its own pair of callbacks, separate from leaving.
                mDataView.onDeletePostbarSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onDeletePostbarFailed(errorCode, errorMsg);
            }
        });
    }


}
