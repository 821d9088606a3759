/*
 * Loads the paged musician list for the current user, sending the uid and token from BaseMainApp.
 * Each page goes to the view, and the start offset separates the first page from later ones.
 */
package com.melreto.social.main.rapspecialist.presenter;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMusicianBean;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistMusicianView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;

public class RapSpecialistMusicianPresenter extends BasePresenter<IRapSpecialistMusicianView> {
    /**
     * 加载音乐人数据
     * @param start
     * @param pageSize
     */
    public void loadMusicianData(final int start, int pageSize) {
        RapSpecialistManager.getInstance().getRapSpecialistMusicianData(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, start, pageSize, new PostUI<ArrayList<RapSpecialistMusicianBean>>() {
            @Override
            public void onSucceed(HttpResponseData<ArrayList<RapSpecialistMusicianBean>> data) {
                // start 0 is a fresh load that replaces the list. Any other offset, for example
                // start 20 with pageSize 20, is delivered as more items to append.
                if (start == 0) {
                    mDataView.loadMusicianDataFinish(data.getData());
                } else {
                    mDataView.loadMusicianDataMoreFinish(data.getData());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // The error callback carries only the message, not whether a first page or a later
                // page failed.
                mDataView.loadMusicianDataError(message);
            }
        });
    }
}
