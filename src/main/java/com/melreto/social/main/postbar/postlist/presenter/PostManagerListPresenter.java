/*
 * Loads pages of manager entries for a single discussion group. The caller passes the group id as
 * the first extra parameter. Unwrapped lists go to refreshData and failures go to loadDataError,
 * both tagged with the loadStatus of that load.
 */
package com.melreto.social.main.postbar.postlist.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.postbar.bean.PostBarListBeanWrapper;
import com.melreto.social.main.postbar.bean.PostManagerListInfo;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class PostManagerListPresenter extends BaseListPresenter<IBaseListView, PostManagerListInfo> {
    @Override
    public void loadPageData(int pageNo, int pageSize, final int loadStatus, Object... extraParameter) {

        // When extraParameter is null, no request is made and neither callback runs.
        if (extraParameter != null) {

            // The cast unboxes an Integer. A null first argument throws NullPointerException, and
            // any other type throws ClassCastException.
            int discussionGroupId = (int) extraParameter[0];

            PostBarNetManager.getInstance().getPostManagerList(discussionGroupId, pageNo, pageSize, new PostUI<PostBarListBeanWrapper<PostManagerListInfo>>() {
                @Override
                public void onSucceed(HttpResponseData<PostBarListBeanWrapper<PostManagerListInfo>> data) {

                    List<PostManagerListInfo> list = null;

                    // A missing response or payload is passed on as a null list.
                    if (data != null && data.getData() != null) {
                        list = data.getData().getList();
                    }

                    refreshData(list, loadStatus);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    loadDataError(errorCode, errorMsg, loadStatus);
                }
            });
        }
    }
}
