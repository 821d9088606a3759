/*
 * Sends a like request for one song through the shared RapSpecialistManager, using the current uid
 * and token read from the BaseMainApp singleton at call time. A success only signals completion to
 * the attached view, while a failure forwards the server message.
 */
package com.melreto.social.main.rapspecialist.presenter;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.rapspecialist.bean.MusicLikeBean;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.views.IMusicPlayView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class MusicPlayPresenter extends BasePresenter<IMusicPlayView> {

    /**
     * 喜欢歌曲
     * @param musicId
     */
    public void likeMusic(final int musicId) {
        RapSpecialistManager.getInstance().likeMusic(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, musicId, new PostUI<MusicLikeBean>() {
            @Override
            public void onSucceed(HttpResponseData<MusicLikeBean> data) {
                // The returned MusicLikeBean is not used; the view is only told that the like
                // finished.
                mDataView.likeMusicFinish();
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.likeMusicError(message);
            }
        });
    }
}
