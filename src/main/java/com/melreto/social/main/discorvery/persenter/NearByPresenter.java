/*
 * Loads the paged nearby user list for INearByView, follows or unfollows one of those users, and
 * fetches a location through TidalPatNetManager. loadPageData takes latitude and longitude from
 * its varargs and passes them on with the page offset and size. Results go to refreshData and
 * failures to loadDataError from BaseListPresenter. Follow and unfollow use the item's getUserId()
 * as the target id.
 */
package com.melreto.social.main.discorvery.persenter;

import android.content.Context;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.discorvery.bean.DiscoverNearByInfo;
import com.melreto.social.main.discorvery.net.DiacoverNetManager;
import com.melreto.social.main.discorvery.view.INearByView;
import com.melreto.social.main.lbs.event.GeoIpInfo;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class NearByPresenter extends BaseListPresenter<INearByView,DiscoverNearByInfo> {

    @Override
    public void loadPageData(int start, int pageSize, final int load_Status, Object... params) {
        // params must hold at least two boxed Double values, latitude first and then longitude.
        // Fewer arguments throw ArrayIndexOutOfBoundsException, and any other boxed type, such as
        // Integer, throws ClassCastException.
        DiacoverNetManager.getInstance().getDiscoverNearBy(start, pageSize,
                (double) params[0], (double) params[1], new PostUI<List<DiscoverNearByInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<DiscoverNearByInfo>> hData) {
                // A null response and a null list both collapse to null before refreshData is
                // called.
                List<DiscoverNearByInfo> result = null;
                if (null != hData && null != hData.getData()) {
                    result = hData.getData();
                }
                refreshData(result,load_Status);
            }

            @Override
            public void onFailed(int dataCode, String msg) {
                loadDataError(dataCode,msg,load_Status);
            }
        });
    }

    /**
     * The item is final so the success callback can return the same object with the raw response
     * string.
     */
    public void getConcerData(Context context, final DiscoverNearByInfo discoverMasterInfo) {
        DiacoverNetManager.getInstance().getNearbyHispterConcernData(discoverMasterInfo.getUserId(),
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
     * Same as getConcerData, but through the unfollow request and the cancel callbacks on the
     * view.
     */
    public void getCancelConcernData(Context context, final DiscoverNearByInfo discoverMasterInfo) {
        DiacoverNetManager.getInstance().getNearbyHispterCancelConcernData(discoverMasterInfo.getUserId(),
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

    /**
     * The GeoIpInfo result is only forwarded to the view; this presenter does not start a page
     * load with it.
     */
    public void getLocation() {
        TidalPatNetManager.getInstance().getLocation(new PostUI<GeoIpInfo>() {
            @Override
            public void onSucceed(HttpResponseData<GeoIpInfo> hData) {
                mDataView.getGpsSuccess(hData.getData());
            }

            @Override
            public void onFailed(int dataCode, String msg) {
                mDataView.getGpsFailed(dataCode,msg);
            }
        });
    }
}
