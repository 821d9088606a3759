/*
 * Loads a user's products of one type as a paged list and, for type 1, places a local record in
 * front of the server items. loadPageData fetches from IndividualDataManager for the app's current
 * uid and feeds the list base through refreshData or loadDataError. After a successful load with
 * status 1 it calls getDraf, which reads local records through PersonalDaoImpl and wraps the first
 * one in IndividualMediaInfoAdapter. getDraf then refreshes again with that item ahead of the
 * items already held. This order matters because getDraf copies getData(), which only holds the
 * server page after the first refresh has run.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.bean.IndividualMediaInfo;
import com.melreto.social.bean.IndividualMediaInfoAdapter;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.main.user.fragment.IAVProductFragmentView;
import com.melreto.social.main.user.manager.IndividualDataManager;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;
import java.util.List;

public class AVProductPresenter extends BaseListPresenter<IAVProductFragmentView,IndividualMediaInfo> {
    /**
     * The constructor overwrites the initial -1. The value is passed to getUserProducts and also
     * decides whether the local-record merge runs.
     */
    private int mProductType = -1;

    public AVProductPresenter(int productType) {
        mProductType = productType;
    }

    @Override
    public void loadPageData(int startPage, int pageSize, final int loadStatus, Object... params) {
        IndividualDataManager.newInstance().getUserProducts(mProductType, BaseMainApp.getInstance().uid, startPage, pageSize, new PostUI<List<IndividualMediaInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<IndividualMediaInfo>> response) {
                // A fresh list is built so that a null response or null data still refreshes with
                // an empty list rather than null.
                List<IndividualMediaInfo> datas = new ArrayList<IndividualMediaInfo>();
                if (response != null && response.getData() != null) {
                    datas.addAll(response.getData());
                }
                refreshData(datas, loadStatus);


                //个人中心 视频：优先显示本地视频  然后自己上传的 视频
                if (loadStatus == 1 &&
                        mProductType == 1) {
                    getDraf(BaseMainApp.getInstance().uid);
                }
            }

            @Override
            public void onFailed(int errCode, String message) {
                loadDataError(errCode,message,loadStatus);
            }
        });
    }

    public void getDraf(final String uid){
        PersonalDaoImpl.newIntance().getLocalTidalRecords(uid, new PersonalDaoImpl.PersonalTask<List<UserPeronalProductionInfo.MediaInfoBean>>() {
            @Override
            public void success(List<UserPeronalProductionInfo.MediaInfoBean> mediaInfos) {
                if (mediaInfos == null || mediaInfos.isEmpty()) {
                    return;
                }
                List<IndividualMediaInfo> datas = new ArrayList<IndividualMediaInfo>();
                IndividualMediaInfo adapter = new IndividualMediaInfoAdapter(mediaInfos.get(0));

                datas.add(adapter);
                // For example, one local record plus ten held server items gives an eleven-item
                // list with the local record first, pushed with status 1.
                datas.addAll(getData());
                refreshData(datas, 1);
            }

            @Override
            public void fail() {

            }
        });
    }

}
