/*
 * Loads the paged discover master list for IMasterView and follows or unfollows a master. Paging
 * goes through BaseListPresenter: loadPageData fetches one page and hands the result and load
 * status to refreshData, or the error to loadDataError. The follow and unfollow calls pass the
 * item's getId() as the target user id and return the same item to the view along with the raw
 * response.
 */
package com.melreto.social.main.discorvery.persenter;

import android.content.Context;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.discorvery.bean.DiscoverMasterInfo;
import com.melreto.social.main.discorvery.net.DiacoverNetManager;
import com.melreto.social.main.discorvery.view.IMasterView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class MasterPresenter extends BaseListPresenter<IMasterView,DiscoverMasterInfo> {
    @Override
    public void loadPageData(int start, int PageSize, final int load_Status, Object... params) {
        DiacoverNetManager.getInstance().getDiscoverMaster(start, PageSize, new PostUI<List<DiscoverMasterInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<DiscoverMasterInfo>> hData) {
                // A missing response and a missing list both become null here, which leaves it to
                // refreshData to decide how a null page is handled for this load_Status.
                List<DiscoverMasterInfo> data = null;
                if (null != hData && null != hData.getData()) {
                    data = hData.getData();
                }
                refreshData(data,load_Status);
            }

            @Override
            public void onFailed(int dataCode, String msg) {
               loadDataError(dataCode,msg,load_Status);
            }
        });
    }


    /**
     * The item is captured as final so the success callback can hand the same object back to the
     * view together with the response string.
     */
    public void getConcerData(Context context, final DiscoverMasterInfo discoverMasterInfo) {
        DiacoverNetManager.getInstance().getNearbyHispterConcernData(discoverMasterInfo.getId(),
                new PostUI<String>(context,"loading") {

            @Override
            public void onSucceed(HttpResponseData<String> hData) {
                mDataView.ConcernSuccess(discoverMasterInfo, hData.getData());
            }

            @Override
            public void onFailed(int dataCode, String msg) {
                mDataView.ConcernFailed(dataCode,msg);
            }
        });
    }

    /**
     * Mirrors getConcerData, but uses the unfollow request and the cancel methods on the view.
     */
    public void getCancelConcernData(Context context, final DiscoverMasterInfo discoverMasterInfo) {
        DiacoverNetManager.getInstance().getNearbyHispterCancelConcernData(discoverMasterInfo.getId(),
                new PostUI<String>(context,"loading") {
            @Override
            public void onSucceed(HttpResponseData<String> hData) {
                mDataView.CancelConcernSuccess(discoverMasterInfo, hData.getData());
            }

            @Override
            public void onFailed(int dataCode, String msg) {
                mDataView.CancleCOncernFailed(dataCode,msg);
            }
        });
    }
}
