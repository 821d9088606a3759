/*
 * Fetches a paged rap list from one of two server feeds, chosen by isOriginal at call time:
 * original raps or new raps. Both branches send the same uid, token, start and pageSize, and they
 * use identical callbacks. As a result, the view cannot tell from a result which feed it came
 * from, and it must keep track of isOriginal itself.
 */
package com.melreto.social.main.rapspecialist.presenter;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistNewRapView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;

public class RapSpecialistNewRapPresenter extends BasePresenter<IRapSpecialistNewRapView> {
    /**
     * 获取Rap出品的新rap数据
     * @param start
     * @param pageSize
     */
    public void getNewRapList(boolean isOriginal, final int start, int pageSize) {
        // true calls getRapSpecialistOriginalRapData and false calls getRapSpecialistNewRapData.
        // The request and reply handling is otherwise the same, so a change to one callback should
        // be made to the other as well.
        if (isOriginal) {
            RapSpecialistManager.getInstance().getRapSpecialistOriginalRapData(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, start, pageSize, new PostUI<ArrayList<MusicPlayBean>>() {
                @Override
                public void onSucceed(HttpResponseData<ArrayList<MusicPlayBean>> data) {
                    // start 0 replaces the list. For example, start 10 with pageSize 10 appends
                    // the second page.
                    if (start == 0) {
                        mDataView.loadNewRapDataFinish(data.getData());
                    } else {
                        mDataView.loadNewRapDataMoreFinish(data.getData());
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    // As with the other loaders here, a failure does not say whether a first page
                    // or a later page was being loaded.
                    mDataView.loadNewRapDataError(message);
                }
            });
        } else {
            RapSpecialistManager.getInstance().getRapSpecialistNewRapData(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, start, pageSize, new PostUI<ArrayList<MusicPlayBean>>() {
                @Override
                public void onSucceed(HttpResponseData<ArrayList<MusicPlayBean>> data) {
                    if (start == 0) {
                        mDataView.loadNewRapDataFinish(data.getData());
                    } else {
                        mDataView.loadNewRapDataMoreFinish(data.getData());
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    mDataView.loadNewRapDataError(message);
                }
            });
        }
    }
}
