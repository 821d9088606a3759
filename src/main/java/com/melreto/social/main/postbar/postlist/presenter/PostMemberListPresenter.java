/*
 * Loads pages of a discussion group's members and lets the view set or cancel a member's manager
 * role. After a successful role call, updateMemberStatus writes the new flag into the loaded list,
 * moves every member with a nonzero flag to the top and notifies. Only after that does the view's
 * success callback run. mDataView must be attached before the role calls, because its context is
 * read when each request is built.
 */
package com.melreto.social.main.postbar.postlist.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.postbar.bean.PostBarListBeanWrapper;
import com.melreto.social.main.postbar.bean.PostbarMemberInfo;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.main.postbar.postlist.postlistviews.IPostbarMemberListView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PostMemberListPresenter extends BaseListPresenter<IPostbarMemberListView, PostbarMemberInfo> {

    @Override
    public void loadPageData(int pageNo, int pageSize, final int loadStatus, Object... parameters) {

        // The group id must be an Integer in the first parameter. With null parameters, no request
        // is sent.
        if (parameters != null) {

            int discussionGroupId = (int) parameters[0];

            PostBarNetManager.getInstance().getPostbarMember(discussionGroupId, pageNo, pageSize, new PostUI<PostBarListBeanWrapper<PostbarMemberInfo>>() {
                @Override
                public void onSucceed(HttpResponseData<PostBarListBeanWrapper<PostbarMemberInfo>> data) {

                    List<PostbarMemberInfo> list = null;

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

    public void cancelGroupManager(int discussionGroupId, int userId) {

        // The local list is updated before the view hears of success, so its callback already sees
        // the new flag and order.
        PostBarNetManager.getInstance().cancelManager(discussionGroupId, userId, new PostUI<String>(mDataView.getContext(), null) {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                updateMemberStatus(userId, 0);
                mDataView.onCancelManagerSucceed();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onCancelManagerFailed(errorCode, errorMsg);
            }
        });

    }

    public void setGroupManager(int discussionGroupId, int userId) {

        // Same ordering as cancelling, but it writes flag 1 for the member.
        PostBarNetManager.getInstance().setManager(discussionGroupId, userId, new PostUI<String>(mDataView.getContext(), null) {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                updateMemberStatus(userId, 1);
                mDataView.onSetManagerSucceed();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onSetManagerFailed(errorCode, errorMsg);
            }
        });

    }

    /**
     * Only the first member whose uid matches is changed. If none matches, the list is still
     * reordered and notified.
     */
    private void updateMemberStatus(int memberId, int status) {

        List<PostbarMemberInfo> dataList = getData();

        // 更新当前manager的状态
        for (PostbarMemberInfo m : dataList) {
            if (m.getUid() == memberId) {
                m.setIsManager(status);
                break;
            }
        }

        // 把管理员放到列表顶部
        List<PostbarMemberInfo> tempList = new ArrayList<>();
        Iterator<PostbarMemberInfo> iterator = dataList.iterator();
        PostbarMemberInfo temp;

        // Removal goes through the iterator, because removing from dataList directly inside the
        // loop would throw ConcurrentModificationException.
        while (iterator != null && iterator.hasNext()) {
            temp = iterator.next();
            if (temp.getIsManager() != 0) {
                tempList.add(temp);

                iterator.remove();
            }
        }

        // Inserting at index 0 puts the collected owner and managers ahead of the remaining
        // members.
        dataList.addAll(0, tempList);

        notifyDataSetChanges();
    }
}
