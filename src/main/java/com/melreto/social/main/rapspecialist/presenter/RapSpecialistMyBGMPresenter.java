/*
 * Manages the user's own backing-track list: paged loading and deleting one track, both sent with
 * the uid and token from BaseMainApp. Pages follow the start-offset rule, where 0 is a fresh load
 * and any other offset appends. On a successful delete, the view gets back the same musicId it
 * asked to remove, so it can drop that row without reloading the list.
 */
package com.melreto.social.main.rapspecialist.presenter;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMyBGMBean;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistMyBGMView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;

public class RapSpecialistMyBGMPresenter extends BasePresenter<IRapSpecialistMyBGMView> {
    /**
     * 加载我的伴奏列表
     * @param start
     * @param pageSize
     */
    public void loadMyBGMList(final int start, int pageSize) {
        RapSpecialistManager.getInstance().getMyBGMList(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, start, pageSize, new PostUI<ArrayList<RapSpecialistMyBGMBean>>() {
            @Override
            public void onSucceed(HttpResponseData<ArrayList<RapSpecialistMyBGMBean>> data) {
                if (start == 0) {
                    mDataView.loadMyBGMListFinish(data.getData());
                } else {
                    mDataView.loadMoreMyBGMListFinish(data.getData());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // The second argument is true only when the failed request was a first load at
                // start 0. This lets the view react differently to a failed fresh load and a
                // failed load-more.
                mDataView.loadMyBGMListError(message, start == 0);
            }
        });
    }

    /**
     * 我的伴奏列表删除某一首歌曲
     * @param musicId
     */
    public void deleteMyBGM(final int musicId) {
        RapSpecialistManager.getInstance().deleteBGM(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, musicId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                // musicId comes from the captured method argument, and the String response body is
                // not used.
                mDataView.deleteMusicFinish(musicId);
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.deleteMusicError(message);
            }
        });
    }
}
